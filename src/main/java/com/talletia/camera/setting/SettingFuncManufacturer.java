/*
 * Static checks that compare a manufacturer name with a string resource, one resource per method,
 * and report whether the two match. Each method returns false when the context or the name is
 * null. Otherwise it returns an exact, case-sensitive equals between the resource text and the
 * name.
 */
package com.talletia.camera.setting;

import android.content.Context;

import com.talletia.camera.R;

public class SettingFuncManufacturer {

    public static boolean isZte(Context context, String manufacturer) {
        // The null checks run first, so getString is never called without a context. An empty
        // manufacturer string gets no special case and is simply compared.
        if (context == null || manufacturer == null) {
            return false;
        }
        return context.getString(R.string.manufacturer_zte).equals(manufacturer);
    }

    public static boolean isDoc(Context context, String manufacturer) {
        if (context == null || manufacturer == null) {
            return false;
        }
        return context.getString(R.string.manufacturer_doc).equals(manufacturer);
    }

    public static boolean isQlcomm(Context context, String manufacturer) {
        if (context == null || manufacturer == null) {
            return false;
        }
        return context.getString(R.string.manufacturer_qlcomm).equals(manufacturer);
    }

    public static boolean isAccess(Context context, String manufacturer) {
        if (context == null || manufacturer == null) {
            return false;
        }
        return context.getString(R.string.manufacturer_access).equals(manufacturer);
    }

}
