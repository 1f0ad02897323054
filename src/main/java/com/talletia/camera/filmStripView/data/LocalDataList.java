/*
 * Holds film strip items in a plain ArrayList, with positions, insertion and sorting as that list
 * gives them, plus a linear search by content Uri.
 */
package com.talletia.camera.filmStripView.data;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A list of LocalData that can also be searched by content Uri.
 */
public class LocalDataList {
    private ArrayList<LocalData> mList = new ArrayList<LocalData>();

    public int size() {
        return mList.size();
    }

    public LocalData get(int pos) {
        return mList.get(pos);
    }

    public LocalData remove(int pos) {
        return mList.remove(pos);
    }

    public void set(int pos, LocalData data) {
        mList.set(pos, data);
    }

    public void add(LocalData data) {
        mList.add(data);
    }

    public void add(int pos, LocalData data) {
        mList.add(pos, data);
    }

    public void sort(Comparator<LocalData> comparator) {
        // Collections.sort is stable, so items that compare equal keep their relative order, for
        // example two items with the same date taken under NewestFirstComparator.
        Collections.sort(mList, comparator);
    }

    /** Returns -1 when no item has this content Uri. */
    public int indexOf(Uri uri) {
        // The scan starts at the front and returns the first match, so when Uris are duplicated
        // the lowest position wins.
        for (int i = 0; i < mList.size(); i++) {
            if (uri.equals(mList.get(i).getContentUri())) {
                return i;
            }
        }
        return -1;
    }
}
