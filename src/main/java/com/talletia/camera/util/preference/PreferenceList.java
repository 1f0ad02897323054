/*
 * Ordered container of child preferences. Unlike PreferenceGroup, it keeps insertion order and
 * duplicates, and its reload and enable hooks do nothing.
 */
package com.talletia.camera.util.preference;

import java.util.ArrayList;

public class PreferenceList extends CameraPreference {

    public void addChild(CameraPreference pref) {
        list.add(pref);
    }

    public int size() {
        return list.size();
    }

    /**
     * Returns the backing list itself, so changes made by the caller alter this container.
     */
    public ArrayList<CameraPreference> getList() {
        return list;
    }

    public PreferenceList() {
    }

    private ArrayList<CameraPreference> list = new ArrayList<CameraPreference>();

    @Override
    public void reloadValue() {
    }

    @Override
    public void reSetEnable() {
    }
}
