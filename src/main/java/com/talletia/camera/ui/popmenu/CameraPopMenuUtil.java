/*
 * Holds the static lookup tables for the pop-up menus: which preference a menu type edits, which
 * style and gravity it uses by default, and the FrameLayout parameters for a gravity.
 * CameraPopMenuManager calls getDefaultMenuPopType when no style is given. Keys are plain
 * preference key strings read through SettingProvider. Sizes depend on the current
 * OrientationParam value: orientations 0 and 180 fix one axis, and all others fix the other.
 */
package com.talletia.camera.ui.popmenu;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.talletia.camera.adapter.AdapterSingleton;
import com.talletia.camera.setting.SettingProvider;
import com.talletia.camera.util.UiUtil;
import com.talletia.camera.util.data.OrientationParam;
import com.talletia.camera.util.preference.CameraPreference;
import com.talletia.camera.util.preference.PreferenceList;

public class CameraPopMenuUtil {

    // Indexed by PopMenuType ordinal; FILTER_SETTING_ROW is resolved separately
    private static String[] MENU_KEYS = { null, "pref_camera_snapmode_key", "pref_menu_pro_photo_setting_key",
            "pref_menu_pro_video_setting_key", "pref_menu_simple_setting_key", null, "pref_camera_filters_key",
            "pref_camera_gradienter_key", "pref_camera_focus_mode_key", "pref_camera_metering_mode_key",
            "pref_camera_iso_key", "pref_camera_exposure_key", "pref_camera_white_balance_key",
            "pref_camera_manual_white_balance_key", "pref_camera_intervalmode_key", "pref_camera_contrast_key",
            "pref_camera_saturation_key", "pref_camera_sharpness_key" };

    /**
     * Children of the PRO_SETTING list, in the order they are added.
     */
    private static String[] CAMERA_VIDEO_SETTING_KEYS = { "pref_menu_pro_photo_setting_key",
            "pref_menu_pro_video_setting_key", "pref_menu_pro_common_setting_key" };

    /**
     * Order matters because the ordinal indexes MENU_KEYS, so inserting or reordering constants
     * needs MENU_KEYS changed to match.
     */
    public static enum PopMenuType {
        SUB_SETTING, SNAP_SETTING, CAMERA_SETTING, VIDEO_SETTING, SIMPLE_SETTING, PRO_SETTING, FILTER_SETTING, 
        GRADIENTER_SETTING, FOCUS_SETTING, METERING_SETTING, ISO_SETTING, EXPOSURE_SETTING, WHITE_BALANCE_SETTING,
        MANUAL_WHITE_BALANCE_SETTING, INTERVAL_SETTING, CONTRAST_SETTING, SATURATION_SETTING, SHARPNESS_SETTING,
        FILTER_SETTING_ROW
    }

    public static enum PopStyleType {
        LIST, GRID, TAB_LIST, LINE, STACK, PROGRESS, ROW
    }
    
    public static enum PopGravityType {
        CENTER, LEFT, PARENT_RIGHT, PARENT_BOTTOM, PARENT_SUB, PARENT_TOP
    }

    /**
     * PRO_SETTING gets a PreferenceList of three child lists. Both filter types read the advanced
     * filter key when the adapter supports it, else the plain filter key. Every other type reads
     * MENU_KEYS by ordinal; for example, ISO_SETTING has ordinal 10 and gets
     * "pref_camera_iso_key".
     */
    public static CameraPreference getSettingParamForMenuType(PopMenuType menuType) {
        CameraPreference pref = null;
        switch (menuType) {
        case PRO_SETTING:
            pref = new PreferenceList();
            for (String key : CAMERA_VIDEO_SETTING_KEYS) {
                ((PreferenceList) pref).addChild(SettingProvider.getListPreference(key));
            }
            break;

        case FILTER_SETTING:
        case FILTER_SETTING_ROW:
            pref = AdapterSingleton.getInstance().isSupportAdvancedFilter() ? SettingProvider
                    .getListPreference("pref_camera_advance_filters_key") : SettingProvider
                    .getListPreference("pref_camera_filters_key");
            break;
                
        default:
            pref = SettingProvider.getListPreference(MENU_KEYS[menuType.ordinal()]);
            break;
        }

        return pref;
    }

    /**
     * equals is called on the literal, so a null key is allowed. A null key, or any key not listed
     * here (such as the snap, interval or filter keys), falls through to GRADIENTER_SETTING.
     */
    public static PopMenuType getPopMenuTypeForKey(String key) {
        return "pref_camera_gradienter_key".equals(key) ? PopMenuType.GRADIENTER_SETTING
                : ("pref_camera_focus_mode_key".equals(key) ? PopMenuType.FOCUS_SETTING
                        : ("pref_camera_metering_mode_key".equals(key) ? PopMenuType.METERING_SETTING
                                : ("pref_camera_iso_key".equals(key) ? PopMenuType.ISO_SETTING
                                        : ("pref_camera_exposure_key".equals(key) ? PopMenuType.EXPOSURE_SETTING
                                                : ("pref_camera_white_balance_key".equals(key) ? PopMenuType.WHITE_BALANCE_SETTING
                                                        : ("pref_camera_manual_white_balance_key".equals(key) ? PopMenuType.MANUAL_WHITE_BALANCE_SETTING
                                                                : ("pref_camera_contrast_key".equals(key) ? PopMenuType.CONTRAST_SETTING
                                                                        : ("pref_camera_saturation_key".equals(key) ? PopMenuType.SATURATION_SETTING
                                                                                : ("pref_camera_sharpness_key".equals(key) ? PopMenuType.SHARPNESS_SETTING
                                                                                        : PopMenuType.GRADIENTER_SETTING)))))))));
    }

    /**
     * Unlisted types such as FOCUS_SETTING or ISO_SETTING get PARENT_RIGHT. PARENT_SUB is never
     * returned here.
     */
    public static PopGravityType getDefaultMenuGravity(PopMenuType menuType) {
        PopGravityType gravity = PopGravityType.PARENT_RIGHT;

        switch (menuType) {
        case SNAP_SETTING:
        case SIMPLE_SETTING:
        case PRO_SETTING:
            gravity = PopGravityType.CENTER;            
            break;
            
        case FILTER_SETTING:
            gravity = PopGravityType.LEFT;
            break;
            
        case FILTER_SETTING_ROW:
            gravity = PopGravityType.PARENT_BOTTOM;            
            break;  
            
        case INTERVAL_SETTING:
            gravity = PopGravityType.PARENT_TOP;
            break;
            
        default:
            break;
        }

        return gravity;
    }

    /**
     * Unlisted types get LIST. STACK is never a default, so it appears only when a caller passes
     * it explicitly.
     */
    public static PopStyleType getDefaultMenuPopType(PopMenuType menuType) {
        PopStyleType style = PopStyleType.LIST;

        switch (menuType) {
        case PRO_SETTING:
        case SIMPLE_SETTING:
            style = PopStyleType.TAB_LIST;
            break;
            
        case SNAP_SETTING:
            style = PopStyleType.GRID;
            break;

        case MANUAL_WHITE_BALANCE_SETTING:
        case EXPOSURE_SETTING:
        case CONTRAST_SETTING:
        case SATURATION_SETTING:
        case SHARPNESS_SETTING:
            style = PopStyleType.PROGRESS;
            break;
            
        case FILTER_SETTING:
            style = PopStyleType.LINE;
            break;
            
        case FILTER_SETTING_ROW:
            style = PopStyleType.ROW;
            break;
            

        default:
            break;
        }

        return style;
    }

    /**
     * Both sides start as WRAP_CONTENT, and each case fixes at most one of them, leaving the other
     * to wrap.
     */
    public static FrameLayout.LayoutParams getPopLayoutParamsForGravity(View view, PopMenuType menuType,
            PopGravityType gravityType, PopStyleType popType) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);      

       switch (gravityType) {
        case CENTER:{
            layoutParams.gravity = Gravity.CENTER;  
            
            // For the snap grid at orientation 0 or 180, the height is fixed to 320dp and the
            // width wraps; in other orientations the width is fixed instead.
            if(PopMenuType.SNAP_SETTING == menuType && PopStyleType.GRID == popType) {
                if(OrientationParam.getOrientation() ==  OrientationParam.ORIENTATION_0
                        || OrientationParam.getOrientation() ==  OrientationParam.ORIENTATION_180) {
                    layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = UiUtil.dpToPixel(320);
                }else{
                    layoutParams.width = UiUtil.dpToPixel(320);
                    layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                }
            }
            
            break;
        }

        case LEFT: {
            layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            break;
        }

        // No gravity is set, so the default gravity of FrameLayout.LayoutParams applies. The 212dp
        // goes to the width when the orientation is neither 0 nor 180, and to the height when it
        // is.
        case PARENT_RIGHT: {
            if(OrientationParam.getOrientation() !=  OrientationParam.ORIENTATION_0
                    && OrientationParam.getOrientation() !=  OrientationParam.ORIENTATION_180) {                
                layoutParams.width = UiUtil.dpToPixel(212);
            } else {
                layoutParams.height = UiUtil.dpToPixel(212);
            }        

            break;
        }    
        
        case PARENT_BOTTOM:{
            layoutParams.gravity = Gravity.BOTTOM;
            break;
        }
            
        // Uses the same axis rule as PARENT_RIGHT, with 174dp.
        case PARENT_SUB: {
            if(OrientationParam.getOrientation() !=  OrientationParam.ORIENTATION_0
                    && OrientationParam.getOrientation() !=  OrientationParam.ORIENTATION_180) {
                layoutParams.width = UiUtil.dpToPixel(174);
            } else {
                layoutParams.height = UiUtil.dpToPixel(174);
            }
            
            break;
        }   
        // The axes are swapped compared with PARENT_RIGHT: at 0 or 180 the width is fixed to
        // 190dp, otherwise the height.
        case PARENT_TOP: {
            if(OrientationParam.getOrientation() !=  OrientationParam.ORIENTATION_0
                    && OrientationParam.getOrientation() !=  OrientationParam.ORIENTATION_180) {
                layoutParams.height = UiUtil.dpToPixel(190);  
            } else {
                layoutParams.width = UiUtil.dpToPixel(190);
            }
            
            break;
        }   
            
        default:
            break;
        }

        return layoutParams;
    }
}
