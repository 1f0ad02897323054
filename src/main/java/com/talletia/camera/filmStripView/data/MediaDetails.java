/*
 * Collects an item's details in a TreeMap keyed by the INDEX constants. Iteration therefore always
 * yields them in index order, title first and path last, whatever order they were added in. Adding
 * the same index twice keeps only the later value.
 */
package com.talletia.camera.filmStripView.data;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * The details of one media item, kept in the order of their indexes for DetailsDialog.
 */
public class MediaDetails implements Iterable<Map.Entry<Integer, Object>> {
    public static final int INDEX_TITLE = 1;
    public static final int INDEX_DATETIME = 2;
    public static final int INDEX_WIDTH = 3;
    public static final int INDEX_HEIGHT = 4;
    public static final int INDEX_ORIENTATION = 5;
    public static final int INDEX_DURATION = 6;
    public static final int INDEX_MIMETYPE = 7;
    public static final int INDEX_SIZE = 8;
    public static final int INDEX_PATH = 9;

    private final TreeMap<Integer, Object> mDetails = new TreeMap<Integer, Object>();

    public void addDetail(int index, Object value) {
        mDetails.put(index, value);
    }

    @Override
    public Iterator<Map.Entry<Integer, Object>> iterator() {
        return mDetails.entrySet().iterator();
    }
}
