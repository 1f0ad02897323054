/*
 * Shows a ListPreference's template choices as image tiles, with a focus overlay on the selected
 * one. getCount reports one fewer tile than there are entries. The angle given to setOrientation
 * switches tiles between 75x100 dp and 100x75 dp. At 90 or 270 it also shifts the icon lookup by
 * getCount, so each orientation draws from its own part of the icon array. The selected index is
 * reread in notifyDataSetChanged, which setOrientation calls.
 */
package com.talletia.camera.ui.popmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talletia.camera.R;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.UiUtil;
import com.talletia.camera.util.preference.CameraPreference;
import com.talletia.camera.util.preference.ListPreference;

public class PopMenuTemplateListAdapter extends BaseAdapter {
    private final String TAG = "CAM_PopMenuTemplateListAdapter";
    private ListPreference mListPreference;
    private LayoutInflater mInflater;
    private int mIndex = 0;
    private Context mContext;
    private int SETTING_ITEM_LAYOUT = R.layout.c_in_list_template_setting_item;

    private int mOrientation = 0;

    public PopMenuTemplateListAdapter(Context context, CameraPreference preference) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mListPreference = (ListPreference) preference;
        mIndex = mListPreference.getIndex();
    }

    @Override
    public int getCount() {
        // The preference's last entry is never shown as a tile.
        return mListPreference.getEntries().length -1;
    }

    @Override
    public Object getItem(int position) {
        return mListPreference.getEntries()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {

        if (contentView == null) {
            contentView = mInflater.inflate(SETTING_ITEM_LAYOUT, parent, false);
        }

        // For any angle other than 0, 90, 180 or 270, the offset stays 0 and the recycled size is
        // left as it was.
        int offset = 0;
        // The size is set on every bind because a recycled tile may still have the other
        // orientation's size.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        if (mOrientation == 0 || mOrientation == 180) {
            layoutParams.width = UiUtil.dpToPixel(75);
            layoutParams.height = UiUtil.dpToPixel(100);
            offset = 0;
        } else if (mOrientation == 270 || mOrientation == 90) {
            layoutParams.width = UiUtil.dpToPixel(100);
            layoutParams.height = UiUtil.dpToPixel(75);
            // Example with 5 entries: getCount is 4, so at 90 degrees position 0 uses icon 4 and
            // position 3 uses icon 7, and the icon array needs at least 8 items.
            offset = getCount();
        }
        contentView.setLayoutParams(layoutParams);

        ImageView imageView = (ImageView) contentView.findViewById(R.id.image);
        ImageView focusImageView = (ImageView) contentView.findViewById(R.id.image_focus);

        int[] entryIcons = mListPreference.getListIcons();
        if (entryIcons != null) {
            imageView.setBackgroundResource(entryIcons[position + offset]);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // Selection is matched on position alone, so the offset does not change which tile is
        // focused.
        if (mIndex == position) {
            focusImageView.setBackgroundResource(R.drawable.c_template_item_focus);
        } else {
            focusImageView.setBackgroundResource(android.R.color.transparent);
        }
        return contentView;
    }

    @Override
    public void notifyDataSetChanged() {
        // will notify adapter how to display the focus item.
        mIndex = mListPreference.getIndex();
        LogExt.e(TAG, "notifyDataSetChanged mIndex " + mIndex);
        super.notifyDataSetChanged();
    }

    public void setOrientation(int orientation) {
        this.mOrientation = orientation;
        LogExt.e(TAG, "setOrientation mOrientation " + mOrientation);
        // Rebinding rereads the selected index and resizes every visible tile for the new angle.
        notifyDataSetChanged();
    }
}
