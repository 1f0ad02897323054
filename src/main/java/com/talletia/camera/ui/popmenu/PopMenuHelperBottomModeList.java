/*
 * Shows a bottom-panel grid of mode icons, one column per entry of the list preference, and
 * applies the entry the user taps. initLayout inflates the panel, sizes the grid to the bottom
 * panel height and attaches a ModeAdapter, which draws the selected entry with its grid icon and
 * the others with list icons. A tap dismisses the menu through the CameraPopMenuManager singleton,
 * then sets the preference. Dismissal detaches the popup from the root view after a delay.
 * Orientation changes are stored in the adapter before the menu is refreshed.
 */
package com.talletia.camera.ui.popmenu;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.talletia.camera.R;
import com.talletia.camera.ui.RotateImageView;
import com.talletia.camera.ui.popmenu.CameraPopMenuUtil.PopStyle;
import com.talletia.camera.ui.popmenu.CameraPopMenuUtil.PopType;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.UiUtil;
import com.talletia.camera.util.preference.CameraPreference;
import com.talletia.camera.util.preference.ListPreference;

public class PopMenuHelperBottomModeList extends PopMenuHelper{

    public static final String TAG = "PopMenuHelperModeList";
    private GridView mGridView;
    private static int RES_ID = R.layout.c_bottom_panel_mode_list;

    /**
     * initLayout and ModeAdapter both cast mPreference to ListPreference, so the preference behind
     * this menu must be one.
     */
    PopMenuHelperBottomModeList(Context context, ViewGroup rootView,PopType popMenuType,
            PopStyle popStyleType) {
        super(context, rootView, null, popMenuType, popStyleType, null);
    }

    @Override
    protected View initLayout(boolean isDoubleTitle) {
        View modeListLayout = mLayoutInflater.inflate(RES_ID, null);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        modeListLayout.setLayoutParams(param);

        mGridView = (GridView) modeListLayout.findViewById(R.id.bottom_panel_mode_grid);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mGridView.getLayoutParams();
        // The grid is exactly as tall as each square cell built in getView, so the entries fit in
        // a single row.
        lp.height = UiUtil.getBottomPanelDown();
        mGridView.setLayoutParams(lp);
        // One column per entry puts every mode in that one row; for example, four entries give
        // four columns.
        mGridView.setNumColumns(((ListPreference) mPreference).getEntries().length);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	// Taps are ignored while the preference is disabled, or when neither this menu nor
            	// a submenu is showing.
            	if (((ListPreference) mPreference).isEnable())
            	{
                    if (CameraPopMenuManager.getInstance() != null
                            && (CameraPopMenuManager.getInstance().isPopMenuShowing(mPopType) ||
                                    CameraPopMenuManager.getInstance().isSubMenuShowing())) {
                        // Grid positions match entry indexes one to one, so the tapped position
                        // can be passed straight to preferenceSet after the menu is told to close.
                        CameraPopMenuManager.getInstance().dismissPopMenu(false, true, mPopType);
                        ((ListPreference) mPreference).preferenceSet(position);
                    }
            	}
            }
        });

         ModeAdapter adapter = new ModeAdapter(mContext, mPreference);
        mGridView.setAdapter(adapter);
        mAdapter = adapter;
        return modeListLayout;
    }

    @Override
    protected void dismissPopMenu() {
    	// The no-argument Handler binds to the calling thread's Looper, so this method must run on
    	// a thread that has one, such as the UI thread.
    	final Handler handler = new Handler();
        Runnable runnable = new Runnable(){
        	@Override
            public void run() {
    	        // The fields are checked when the task runs, not when it is posted, because they
    	        // may be cleared during the delay.
    	        if (mMenuSettingPopup == null || mRootView == null) {
    	            return;
    	        }
    	        ViewGroup v = (ViewGroup) mMenuSettingPopup.getParent();
    	        // The popup is removed only if it is still a child of mRootView, so a popup that
    	        // was already detached is left alone.
    	        if (v == mRootView) {
    	        	LogExt.w(TAG, "popButtonOnClick dismissPopMenu  removeView(mMenuSettingPopup)");
    	            mRootView.removeView(mMenuSettingPopup);
    	        }
            }
        };    	
        handler.postDelayed(runnable, 300);
    }
    
    @Override
    public void setOrientation(int orientation, boolean animation) {
        ModeAdapter adapter = (ModeAdapter) mAdapter;
        // The adapter starts with orientation 0, so only a real change triggers a redraw through
        // updatePopMenu.
        if (orientation !=  adapter.getOrientation()) {
            adapter.setOrientation(orientation);
            updatePopMenu();
        }
    }

    private class ModeAdapter extends BaseAdapter {
        private ListPreference mPref;
        private Context mContext;
        private int mOrientation;

        public ModeAdapter(Context context, CameraPreference pref) {
            mContext = context;
            mPref = (ListPreference) pref;
        }

        @Override
        public int getCount() {
            return mPref.getEntries().length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new RotateImageView(mContext);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(UiUtil.getBottomPanelDown(), UiUtil.getBottomPanelDown());
                convertView.setLayoutParams(lp);
                int w = UiUtil.dpToPixel(46);
                // The 46 dp icon is centred in the square cell. For example, a 100 px cell with 46
                // dp equal to 92 px gives p = 4, which is then raised to the minimum margin if
                // smaller.
                int p = (UiUtil.getBottomPanelDown() - w)/2;
                if (p < UiUtil.BOTTOM_MODE_LIST_MARGIN_MIN){
                    p = UiUtil.BOTTOM_MODE_LIST_MARGIN_MIN;
                }
                // Adding 1 dp to the top padding and removing 1 dp from the bottom shifts the icon
                // down without changing its size.
                convertView.setPadding(p, p + UiUtil.dpToPixel(1), p, p - UiUtil.dpToPixel(1));
                ((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            RotateImageView im = (RotateImageView) convertView;
            // Only the currently selected index gets the grid icon, so the highlight follows the
            // preference each time the grid is redrawn.
            if (position == mPref.getIndex()) {
                im.setImageResource(mPref.getGridIcons()[position]);
            }
            else {
                im.setImageResource(mPref.getListIcons()[position]);
            }
            // Recycled views are set to the adapter's orientation on every bind, so each cell
            // matches after updatePopMenu.
            im.setOrientation(mOrientation, true);
            return im;
        }

        public void setOrientation(int orientation) {
            mOrientation = orientation;
        }

        public int getOrientation() {
            return mOrientation;
        }
    }
}
