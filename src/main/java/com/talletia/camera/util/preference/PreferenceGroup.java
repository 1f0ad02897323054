/*
 * Keeps child preferences in a map keyed by preference key and forwards reloadValue and
 * reSetEnable to every child. Lookup by key can pass through nested groups, and this is how
 * MenuPreference.filterUnsupported decides whether a value is supported.
 */
package com.talletia.camera.util.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.talletia.camera.util.LogExt;

import java.util.HashMap;

public class PreferenceGroup extends CameraPreference {

    public PreferenceGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * A child with a null title counts as a removal: it is not stored, and any child already under
     * its key is dropped. A titled child replaces an existing one with the same key.
     */
    public void addChild(CameraPreference pref) {
        if (pref.getTitle() != null) {
            list.put(pref.getKey(), pref);
            LogExt.i(TAG, "PreferenceGroup  addChild  " + pref.getKey());
        } else if (list.containsKey(pref.getKey())) {
            LogExt.i(TAG, "PreferenceGroup  removeChild  " + pref.getKey());
            list.remove(pref.getKey());
        }
    }

    public void removePreference(String key) {
        if (list.containsKey(key)) {
            list.remove(key);
        }
    }

    public CameraPreference get(String key) {
        return list.containsKey(key) ? list.get(key) : null;
    }

    public int size() {
        return list.size();
    }

    @Override
    public void reloadValue() {
        // Iterates over a snapshot of the keys. HashMap gives no order, so children are reloaded
        // in no fixed sequence.
        String keys[] = getKeys();
        for (String key : keys) {
            list.get(key).reloadValue();
        }
    }

    @Override
    public void reSetEnable() {
        String keys[] = getKeys();
        for (String key : keys) {
            list.get(key).reSetEnable();
        }
    }

    public String[] getKeys() {
        String[] array = new String[list.keySet().size()];
        return list.keySet().toArray(array);
    }

    public boolean containsKey(String key) {
        return list.containsKey(key);
    }

    private HashMap<String, CameraPreference> list = new HashMap<String, CameraPreference>();

    private static final String TAG = "CAM_PreferenceGroup";

    /**
     * Returns the MenuPreference stored under key. If that key holds a group, the same key is
     * searched again inside it; anything else, including a missing key, gives null.
     */
    public MenuPreference findPreference(String key) {
        CameraPreference cameraPref;
        MenuPreference filterListPref;
        cameraPref = get(key);
        if(cameraPref instanceof MenuPreference) {
            filterListPref = (MenuPreference) cameraPref;
        } else if(cameraPref instanceof PreferenceGroup) {
            PreferenceGroup preferenceGroup = (PreferenceGroup) cameraPref;
            filterListPref = preferenceGroup.findPreference(key);
        } else {
            filterListPref = null;
        }
        return filterListPref;
    }
}
