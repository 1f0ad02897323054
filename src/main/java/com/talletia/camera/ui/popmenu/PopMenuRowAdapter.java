/*
 * Adapts a ListPreference's entries into a horizontal row of items, each inside a RotateLayout
 * that follows mOrientation. Icons come either from the preference's list icons or, when the
 * AdapterSingleton reports advanced-filter support, from AdvancedFilterBitmap by position. The
 * selected entry, cached in mIndex, is marked with a focus image and green title text. Both
 * notifyDataSetChanged and setOrientation trigger a redraw that rebinds every visible item with
 * the current index and orientation.
 */
package com.talletia.camera.ui.popmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.camera.R;
import com.talletia.camera.adapter.Adapter8926T50;
import com.talletia.camera.adapter.AdapterSingleton;
import com.talletia.camera.ui.RotateLayout;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.UiUtil;
import com.talletia.camera.util.data.AdvancedFilterBitmap;
import com.talletia.camera.util.preference.ListPreference;

public class PopMenuRowAdapter extends BaseAdapter {
    private final String TAG = "CAM_PopMenuRowAdapter";
    private int mIndex = 0;
    /**
     * Set only through setOrientation and applied to every item's RotateLayout during getView.
     */
    private int mOrientation = 0;
    private LayoutInflater mInflater;
    private ListPreference mListPreference;

    public PopMenuRowAdapter(Context context, ListPreference listPreference) {
        mInflater = LayoutInflater.from(context);
        mListPreference = listPreference;
        mIndex = mListPreference.getIndex();
    }

    @Override
    public int getCount() {
        return mListPreference.getEntries().length;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout is chosen from the singleton's support flag when a view is first
            // inflated, and a recycled view keeps that layout.
            if (AdapterSingleton.getInstance().isSupportAdvancedFilter()) {
                convertView = mInflater.inflate(R.layout.c_in_row_advancefilter_setting_item, parent, false);
            } else {
                convertView = mInflater.inflate(R.layout.c_in_row_setting_item, parent, false);
            }
        }

        RotateLayout rotateViewFocus = (RotateLayout)convertView.findViewById(R.id.setting_item_rotate);
        // The orientation is reapplied on every bind so a recycled view picks up the latest
        // orientation.
        rotateViewFocus.setOrientation(mOrientation, true);

        TextView title = (TextView) convertView.findViewById(R.id.title);
        String value = mListPreference.getEntries()[position].toString();
        title.setText(value);
        if(AdapterSingleton.getInstance() instanceof Adapter8926T50){
            title.setTextSize( UiUtil.dpToPixel(4.0f));
        }

        ImageView image = (ImageView) convertView.findViewById(R.id.image);

        // A null list-icon array hides the image even on the advanced-filter path, so list icons
        // must be set for filter thumbnails to appear.
        int[] icons = mListPreference.getListIcons();
        if (icons != null) {
            if (AdapterSingleton.getInstance().isSupportAdvancedFilter()) {
                // The image view is registered with AdvancedFilterBitmap under its position before
                // the current bitmap for that position is shown.
                AdvancedFilterBitmap.addAdvancedFilterImageView(image, position);
                image.setImageBitmap(AdvancedFilterBitmap.getAdvancedFilterBitmap(position));
            } else {
                image.setBackgroundResource(icons[position]);

            }
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }
        ImageView itemFocus = (ImageView)convertView.findViewById(R.id.item_focus_img);
        // Both branches set the focus image and text colour, because a recycled view may have been
        // the selected item before.
        if (mIndex == position) {
            itemFocus.setBackgroundResource(R.drawable.ic_filter_focus);
            title.setTextColor(Color.GREEN);
        } else {
            itemFocus.setBackground(null);
            title.setTextColor(Color.WHITE);
        }
        return convertView;
    }

    /**
     * The selected index is refreshed before observers are told, so the redraw marks the current
     * selection.
     */
    public void notifyDataSetChanged(){
        mIndex = mListPreference.getIndex();
        LogExt.e(TAG, "notifyDataSetChanged mIndex " + mIndex);
        super.notifyDataSetChanged();
    }

    /**
     * Goes through notifyDataSetChanged so every visible item is rebound and rotated, and the
     * selected index is refreshed at the same time.
     */
    public void setOrientation (int orientation) {
        mOrientation = orientation;
        LogExt.e(TAG, "setOrientation mOrientation " + mOrientation);
        notifyDataSetChanged();
    }
}
