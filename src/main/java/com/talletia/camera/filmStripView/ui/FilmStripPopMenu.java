/*
 * Builds a popup list menu of strings whose placement follows the device orientation. Items go
 * into itemList, which the inner adapter reads directly for count and row text. showAsDropDown
 * builds a fresh PopupWindow around the inflated view and shows it at a corner chosen from the
 * orientation. Tapping a row dismisses the popup, then passes the row index to the registered
 * listener.
 */
package com.talletia.camera.filmStripView.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talletia.camera.R;
import com.talletia.camera.ui.Rotatable;
import com.talletia.camera.util.LogExt;

import java.util.ArrayList;

public class FilmStripPopMenu implements AdapterView.OnItemClickListener {
	/**
	 * Backs both the adapter and getItem; the position given to the listener indexes into this
	 * list.
	 */
	private ArrayList<String> itemList;

	private Context mContext;
	private ListView listView;
	private PopupWindow popupWindow;
	private onPopMenuItemClickListener mListener;
	private String TAG = "CAM_FilmStripPopMenu";
	private Rotatable popMenuLayout;
    View view;
	/**
	 * 1、作文本内容的显示菜单 2、需要事件监听
	 */
	public FilmStripPopMenu(Context context) {
		this.mContext = context;
		this.mListener = null;

		// Inflated once with no parent, so every PopupWindow created later wraps this same view.
		view = LayoutInflater.from(context).inflate(
				R.layout.c_film_strip_popmenu, null);
        this.popMenuLayout = (Rotatable)view.findViewById(R.id.filmStripPopMenuListLayout);

        this.itemList = new ArrayList<String>();
		listView = (ListView) view.findViewById(R.id.filmStripPopMenuList);
		listView.setOnItemClickListener(this);
		listView.setAdapter(new PopAdapter());

	}

	public interface onPopMenuItemClickListener {
		public abstract void onItemClickListener(int position);
	}

	public void setPopMenuItemClickListener(onPopMenuItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * 设置Pop菜单属性
	 */
	private void setPopLay() {
		// A new window wraps the same view on each show, so settings from an earlier show do not
		// carry over.
		this.popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);// 设置悬浮窗的宽和高
		// 设置Pop菜单的背景为透明
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.update();
	}

	/**
	 * 设置PopMenu的显示行
	 */
	public void addItems(String[] items) {
		// A null array throws NullPointerException; duplicate strings are kept.
		for (String item : items) {
			itemList.add(item);
		}
	}

	/**
	 * 设置PopMenu的显示行
	 */
	public void addItem(String item) {
		itemList.add(item);
	}

	/**
	 * 获取PopMenu中的操作项
	 */
	public Object getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside 0 to size-1.
		return itemList.get(position);
	}

	/**
	 * 清空Pop菜单
	 */
	public void clearItem() {
		itemList.clear();
	}

	/**
	 * 按方向显示Pop菜单
	 */
	public void showAsDropDown(View anchor, int orientation, int topPanelHeight) {
        LogExt.w(TAG, "showAsDropDown orient: " + orientation);
        setPopLay();
        popupWindow.setAnimationStyle(R.style.AnimationPopup);
        // Only 0, 90, 180 and 270 show the popup; any other value leaves the new window unshown
        // while the calls below still run. Sideways orientations put topPanelHeight on the x
        // offset, e.g. 90 places the menu topPanelHeight pixels in from the left at the top.
        switch (orientation) {
            case 0:
                this.popupWindow.showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP, 0, topPanelHeight);
                break;
            case 180:
                this.popupWindow.showAtLocation(anchor, Gravity.LEFT | Gravity.BOTTOM, 0, topPanelHeight);
                break;
            case 90:
                this.popupWindow.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, topPanelHeight, 0);
                break;
            case 270:
                this.popupWindow.showAtLocation(anchor, Gravity.RIGHT | Gravity.BOTTOM, topPanelHeight, 0);
                break;
        }
		// Focus and outside touch are set after showing, so the update call below is what applies
		// them to the visible window.
		this.popupWindow.setFocusable(true);// 取得焦点

		// 注意 要是点击外部空白处弹框消息
		// 那么必须给弹框设置一个背景色 不然是不起作用的
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.update();
	}

    /**
     * popupWindow exists only after showAsDropDown, so calling this first throws
     * NullPointerException.
     */
    public void dismiss() {
        this.popupWindow.dismiss();
    }

    /**
     * Reports false before the first show, when no window exists yet.
     */
    public boolean isShowing(){
        return popupWindow != null ? popupWindow.isShowing() : false;
    }

    public void setOrientation(int orientation) {
        popMenuLayout.setOrientation(orientation, true);
    }

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The popup closes before the listener receives the position.
        dismiss();
        if (mListener != null) {
            mListener.onItemClickListener(position);
        }

    }

	/**
	 * 内部PopMenu的列表适配器
	 *
	 */
	private final class PopAdapter extends BaseAdapter {

		/**
		 * 数量
		 */
		@Override
		public int getCount() {
			return itemList.size();
		}

		/**
		 * 获取选项
		 */
		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		/**
		 * 获取编号
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 生成并获取单项视图
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and ignores convertView, so rows are never
			// recycled.
			View view = LayoutInflater.from(mContext)
					.inflate(R.layout.c_film_strip_pomenu_item, null);
			TextView groupItem = (TextView) view
					.findViewById(R.id.filmStripPopMenuTextViews);
			groupItem.setText(itemList.get(position));
			return view;
		}
	}

}
