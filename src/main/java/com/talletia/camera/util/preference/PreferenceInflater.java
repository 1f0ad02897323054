/*
 * Builds preference trees from R.xml resources. Each element names a class of this package and is
 * created through its (Context, AttributeSet) constructor; the children of an element are added to
 * it, so only a PreferenceGroup may hold children. Every ListPreference gets the setting listener.
 */
package com.talletia.camera.util.preference;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import com.talletia.camera.setting.OnPreferenceSettingListener;
import com.talletia.camera.util.LogExt;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

public class PreferenceInflater {
    private static final String TAG = "CAM_PreferenceInflater";
    private static final String PACKAGE_NAME = PreferenceInflater.class.getPackage().getName();

    private Context mContext;
    private OnPreferenceSettingListener mListener;

    public PreferenceInflater(Context context, OnPreferenceSettingListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * The first resource gives the root. The children of each later resource's root are added to
     * that same root, so a device file replaces a preference by repeating its key with a title and
     * drops it by repeating the key without one. An id of 0 is skipped.
     */
    public CameraPreference inflate(int[] resIds) {
        CameraPreference root = null;
        for (int resId : resIds) {
            if (resId != 0) {
                root = inflate(resId, root);
            }
        }
        return root;
    }

    private CameraPreference inflate(int resId, CameraPreference root) {
        XmlResourceParser parser = mContext.getResources().getXml(resId);
        AttributeSet attrs = Xml.asAttributeSet(parser);
        ArrayList<CameraPreference> stack = new ArrayList<CameraPreference>();
        CameraPreference pref = root;
        try {
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    pref = (stack.isEmpty() && root != null) ? root
                            : newPreference(parser.getName(), attrs);
                    if (!stack.isEmpty()) {
                        ((PreferenceGroup) stack.get(stack.size() - 1)).addChild(pref);
                    }
                    stack.add(pref);
                } else if (type == XmlPullParser.END_TAG) {
                    pref = stack.remove(stack.size() - 1);
                }
            }
        } catch (Exception e) {
            throw new InflateException(parser.getPositionDescription() + ": " + e, e);
        } finally {
            parser.close();
        }
        return pref;
    }

    private CameraPreference newPreference(String name, AttributeSet attrs) throws Exception {
        CameraPreference pref = (CameraPreference) Class.forName(PACKAGE_NAME + "." + name)
                .getConstructor(Context.class, AttributeSet.class).newInstance(mContext, attrs);
        if (pref instanceof ListPreference) {
            ((ListPreference) pref).setPreferenceSettingListener(mListener);
        }
        LogExt.v(TAG, "inflate " + name + " key=" + pref.getKey());
        return pref;
    }
}
