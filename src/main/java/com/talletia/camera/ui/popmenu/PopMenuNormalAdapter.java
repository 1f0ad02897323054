/*
 * Adapts a ListPreference's entries into either list rows or grid cells, chosen once by the isGrid
 * flag given to the constructor. getView binds each entry's title and icon and highlights the
 * entry whose position equals mIndex. mIndex is a cached copy of the preference's selected index,
 * re-read only in the constructor and in notifyDataSetChanged, so the owner must call
 * notifyDataSetChanged after the selection changes.
 */
package com.talletia.camera.ui.popmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.camera.R;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.preference.ListPreference;

public class PopMenuNormalAdapter extends BaseAdapter {
    private final String TAG = "CAM_PopMenuNormalAdapter";
    /**
     * Cached selected position; it can fall behind the preference until notifyDataSetChanged runs.
     */
    private int mIndex = 0;
    private LayoutInflater mInflater;
    private ListPreference mListPreference;
    private Context mContext;
    /**
     * Stays false when the two-argument constructor is used, which gives list rows.
     */
    private boolean isGrid;
    public PopMenuNormalAdapter(Context context, ListPreference listPreference) {
        mInflater = LayoutInflater.from(context);
        mListPreference = listPreference;
        mContext = context;
        mIndex = mListPreference.getIndex();
    }

    public PopMenuNormalAdapter(Context context,ListPreference listPreference,boolean bgrid ) {
        this(context,listPreference);
        isGrid = bgrid;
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
        // isGrid never changes after construction, so a recycled convertView always has the layout
        // this adapter inflates.
        if (convertView == null) {
            if(isGrid){
                convertView = mInflater.inflate(R.layout.c_in_grid_setting_item, parent, false);
            }else{
                convertView = mInflater.inflate(R.layout.c_in_line_setting_normal, parent, false);
            }
        }

        TextView title = (TextView) convertView.findViewById(R.id.title);
        String value = mListPreference.getEntries()[position].toString();
        title.setText(value);

        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        ImageView imageFocus = null;
        // image_focus is looked up only in grid mode; list rows show selection through the row
        // background instead.
        if(isGrid){
            imageFocus = (ImageView) convertView.findViewById(R.id.image_focus);
        }

        int[] icons = null;
        if(isGrid){
            icons = mListPreference.getGridIcons();
        }else{
            icons = mListPreference.getListIcons();
        }
        // When the icon array is present, it must have at least as many elements as getEntries(),
        // because it is indexed by the same position.
        if (icons != null) {
            image.setBackgroundResource(icons[position]);
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }

        // Both branches reset the highlight state, because a recycled view may still carry the
        // highlight of a position it showed earlier.
        if (mIndex == position) {
            if(isGrid){
                imageFocus.setBackgroundResource(R.drawable.c_snapmode_grid_focus);
                title.setTextColor(mContext.getResources().getColor(R.color.text_focus));
            }else{
                convertView.setBackgroundResource(R.drawable.c_list_pressed_holo_light);
            }
        } else {
            if(isGrid){
                imageFocus.setBackgroundResource(android.R.color.transparent);
                title.setTextColor(mContext.getResources().getColor(R.color.c_primary_text));
            }else{
                convertView.setBackgroundResource(android.R.color.transparent);
            }
        }
        return convertView;
    }

    /**
     * The index is re-read before the superclass notifies observers. If the preference's index
     * moves from 0 to 2, the redraw already highlights row 2 and clears row 0.
     */
    public void notifyDataSetChanged(){
        mIndex = mListPreference.getIndex();
        LogExt.e(TAG, "notifyDataSetChanged mIndex " + mIndex);
        super.notifyDataSetChanged();
    }

}
