/*
 * Supplies the rows of an inline pop menu from a ListPreference, one row per entry with its text,
 * an optional icon and a green background on the current index. The selected index is cached in
 * mIndex and re-read on each notifyDataSetChanged. setOrientation also calls notifyDataSetChanged,
 * so visible rows are rebound with the new rotation.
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
import com.talletia.camera.adapter.AdapterSingleton;
import com.talletia.camera.ui.RotateLayout;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.data.AdvancedFilterBitmap;
import com.talletia.camera.util.preference.ListPreference;

public class PopMenuLineAdapter extends BaseAdapter {
    private final String TAG = "CAM_PopMenuLineAdapter";
    private LayoutInflater mInflater;
    private ListPreference mListPreference;
    /**
     * Holds a cached copy of the preference's selected index; getView compares each row against
     * it.
     */
    private int mIndex = 0;
    private int mOrientation = 0;

    public PopMenuLineAdapter(Context context, ListPreference preference) {
        this.mInflater = LayoutInflater.from(context);
        this.mListPreference = preference;
        mIndex = mListPreference.getIndex();
    }

    public int getCount() {
        return this.mListPreference.getEntries().length;
    }

    public Object getItem(int position) {
        return this.mListPreference.getEntries()[position];
    }

    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout is picked only when a row is first inflated. Recycled rows keep that layout,
        // so they rely on the advanced-filter flag staying the same while the adapter is in use.
        if (convertView == null) {
            if(AdapterSingleton.getInstance().isSupportAdvancedFilter()){
                convertView = mInflater.inflate(R.layout.c_in_line_advancefilter_setting_item, parent, false);
            }else {
                convertView = mInflater.inflate(R.layout.c_in_line_setting_item, parent, false);
            }
        }
        ((RotateLayout) convertView.findViewById(R.id.setting_item_rotate))
                .setOrientation(mOrientation, true);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        String t = mListPreference.getEntries()[position].toString();
        title.setText(t);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
        int[] icon = mListPreference.getListIcons();
        // With no icon array the image is hidden. The plain path reads icon[position] directly, so
        // the array needs at least as many items as there are entries.
        if (icon != null) {
            if(AdapterSingleton.getInstance().isSupportAdvancedFilter()){
                AdvancedFilterBitmap.addAdvancedFilterImageView(imageView, position);
                imageView.setImageBitmap(AdvancedFilterBitmap.getAdvancedFilterBitmap(position));
            }else {
                imageView.setBackgroundResource(icon[position]);
            }
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        // Both branches set a colour because rows are recycled. With mIndex 2, a view that showed
        // row 2 in green and is reused for row 5 must be reset to transparent.
        if (mIndex == position) {
            convertView.setBackgroundColor(Color.GREEN);
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Refreshed before the redraw so the highlight follows the preference's current value.
        mIndex = mListPreference.getIndex();
        LogExt.e(TAG, "notifyDataSetChanged mIndex " + mIndex);
        super.notifyDataSetChanged();
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
        LogExt.e(TAG, "setOrientation mOrientation " + mOrientation);
        notifyDataSetChanged();
    }

}
