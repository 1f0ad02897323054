/*
 * Adapts a ListPreference's entries into a stacked carousel of grid-style items. Each item is
 * faded and shrunk according to its cyclic distance from the front child, mWhichChild, and the
 * entry at mIndex is highlighted. The two notifyDataSetChanged overloads update different state:
 * the no-argument one re-reads the selected index, while the int one moves the front child and
 * leaves mIndex unchanged.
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

public class PopMenuStackAdapter extends BaseAdapter {
    private final String TAG = "CAM_PopMenuNormalAdapter";
    private int mIndex = 0;
    private LayoutInflater mInflater;
    private ListPreference mListPreference;
    private Context mContext;
    /**
     * Position of the item treated as the front of the stack; alpha and zoom are measured from it.
     */
    private int mWhichChild = 0;
    public PopMenuStackAdapter(Context context, ListPreference listPreference, int whichChild) {
        mInflater = LayoutInflater.from(context);
        mListPreference = listPreference;
        mIndex = mListPreference.getIndex();
        mWhichChild = whichChild;
        mContext = context;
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
        // A new view is inflated on every call and convertView is ignored, so alpha and scale set
        // for another position never carry over to this one.
        convertView = mInflater.inflate(R.layout.c_in_stack_setting_item, null);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        String value = mListPreference.getEntries()[position].toString();
        title.setText(value);

        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        ImageView imageFocus = (ImageView) convertView.findViewById(R.id.image_focus);

        int[] icons = null;
        // The stack always uses the grid icon set. When that array is present, it must have an
        // element for every entry.
        icons = mListPreference.getGridIcons();
        if (icons != null) {
            image.setBackgroundResource(icons[position]);
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }

        if (mIndex == position) {
            imageFocus.setBackgroundResource(R.drawable.c_snapmode_grid_focus);
            title.setTextColor(mContext.getResources().getColor(R.color.text_focus));
        } else {
            imageFocus.setBackgroundResource(android.R.color.transparent);
            title.setTextColor(mContext.getResources().getColor(R.color.c_primary_text));
        }
        // For the front item, position equals mWhichChild and alpha is exactly 1.0f, so it keeps
        // the default alpha and scale of 1. Every other item is faded and also scaled by getZoom.
        float alpah = getAlpha(position);
        if (alpah != 1.0f) {
            convertView.setAlpha(alpah);
            float zoom = getZoom(position);
            convertView.setScaleX(zoom);
            convertView.setScaleY(zoom);
        }
        return convertView;
    }

    // Items fade by their cyclic distance from the front child.
    private float getAlpha (int position) {
        LogExt.e(TAG, "getAlpha position " + position  + " mWhichChild " + mWhichChild);
        float alpha;
        // Positions before the front wrap around the end. With 5 entries and mWhichChild 3,
        // position 1 gives index 5-3+1=3 and alpha 1-0.6=0.4, while position 4 gives alpha
        // 1-0.2=0.8.
        if (position < mWhichChild) {
            int index = getCount() - mWhichChild + position;
            alpha = 1 - index * 0.2f;
        } else {
            alpha = 1 - (position - mWhichChild) * 0.2f;
        }
        LogExt.e(TAG, "getAlpha position " + position  + " alpha " + alpha);
        return alpha;
    }

    private float getZoom (int position) {
        float zoom;
        // Uses the same wrap-around distance as getAlpha, with an extra 0.9 factor. With 5 entries
        // and mWhichChild 3, position 4 gives (1-0.1)*0.9=0.81, and position 1 (distance 3) gives
        // 0.7*0.9=0.63.
        if (position < mWhichChild) {
            int index = getCount() - mWhichChild + position;
            zoom = (1 - index * 0.1f) * 0.9f;
        } else {
            zoom = (1 - (position - mWhichChild) * 0.1f) * 0.9f;
        }
        LogExt.e(TAG, "dbgtag getZoom position " + position  + " zoom " + zoom);
        return zoom;
    }

    public void notifyDataSetChanged(){
        mIndex = mListPreference.getIndex();
        LogExt.e(TAG, "notifyDataSetChanged mIndex " + mIndex);
        super.notifyDataSetChanged();
    }
    /**
     * Only the front child is changed and the selected index is not re-read. Call the no-argument
     * overload as well if the selection may also have changed.
     */
    public void notifyDataSetChanged(int whichChild){
        mWhichChild = whichChild;
        LogExt.e(TAG, "notifyDataSetChanged mWhichChild " + mWhichChild);
        super.notifyDataSetChanged();
    }
    /**
     * Returns null only when there is no preference. Otherwise the describe-info array must have
     * an entry at position.
     */
    public String getDescribeInfoValue(int position) {
        String value = null;
        if (mListPreference != null) {
            value = mListPreference.getDescribeInfos()[position].toString();
        }
        return value;
    }

}
