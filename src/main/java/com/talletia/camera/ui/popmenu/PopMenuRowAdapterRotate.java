/*
 * Turns a ListPreference's entries into rows of FilterRotateImageView, each showing the entry's
 * title and, when the preference has icons, the icon at the same position. The selected position
 * is read from the preference at construction and read again in notifyDataSetChanged.
 * setOrientation stores the angle and then calls notifyDataSetChanged, so every rebind both
 * rotates each row to the latest orientation and marks the current choice.
 */
package com.talletia.camera.ui.popmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talletia.camera.R;
import com.talletia.camera.adapter.AdapterSingleton;
import com.talletia.camera.ui.FilterRotateImageView;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.preference.ListPreference;

public class PopMenuRowAdapterRotate extends BaseAdapter {
    private final String TAG = "PopMenuRowAdapterRotate";
    private ListPreference mListPreference;
    private LayoutInflater mInflater;
    /**
     * Position of the preference's selected entry, compared with each row's position to set its
     * click state; it only changes when notifyDataSetChanged runs.
     */
    private int mIndex = 0;

    private int mOrientation = 0;

    public PopMenuRowAdapterRotate(Context context, ListPreference listPreference) {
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
    public View getView(int position, View contentView, ViewGroup parent) {

        // The layout is picked only on first inflation, so a recycled row keeps the layout it was
        // created with; both layouts must hold a FilterRotateImageView with id filter_item_image
        // for the cast below.
        if (contentView == null) {
            if (AdapterSingleton.getInstance().isSupportAdvancedFilter()){
                contentView = mInflater.inflate(R.layout.c_in_row_advancefilter_setting_item, parent, false);
            } else {
                contentView = mInflater.inflate(R.layout.c_in_row_setting_item_rotate, parent, false);
            }
        }

        FilterRotateImageView filterRotateImageView = (FilterRotateImageView)contentView.findViewById(R.id.filter_item_image);
        String title = mListPreference.getEntries()[position].toString();
        filterRotateImageView.setTitle(title);

        int[] entryIconRotates = mListPreference.getListIcons();
        // Icons are looked up by the same position as entries, so the icon array needs at least as
        // many items as there are entries.
        if (entryIconRotates != null) {
            filterRotateImageView.setImageResource(entryIconRotates[position]);
            filterRotateImageView.setVisibility(View.VISIBLE);
        } else {
            filterRotateImageView.setVisibility(View.GONE);
        }

        if (mIndex == position) {
            filterRotateImageView.setClickState(true);
        } else {
            filterRotateImageView.setClickState(false);
        }

        // Applied on every bind so recycled rows also take the newest orientation.
        filterRotateImageView.setOrientation(mOrientation,true);

        return contentView;
    }

    @Override
    public void notifyDataSetChanged() {
        // will notify adapter how to display the focus item.
        mIndex = mListPreference.getIndex();
        LogExt.e(TAG, "notifyDataSetChanged mIndex " +  mIndex);
        // mIndex is refreshed first so the redraw started here marks the new selection.
        super.notifyDataSetChanged();
    }

    public void setOrientation(int orientation) {
        this.mOrientation = orientation;
        LogExt.e(TAG, "setOrientation mOrientation " +  mOrientation);
        // An orientation change goes through notifyDataSetChanged, which also rereads the selected
        // index.
        notifyDataSetChanged();
    }

}
