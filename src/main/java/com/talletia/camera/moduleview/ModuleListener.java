/*
 * Defines the integer codes that camera modules and their controller exchange: command codes,
 * message segment bases for module views, recording status values, and picture callback types and
 * purposes. It also declares a callback interface for handing a finished video file or captured
 * picture bytes to a controller. The class holds no state and no logic; all members are
 * compile-time constants apart from the nested interface.
 */
package com.talletia.camera.moduleview;

import android.content.ContentValues;
import android.location.Location;

public class ModuleListener {
	/**
	 * Command codes run in order from 0 to 16 and then continue at 19 and 20, so a new command
	 * needs a value that none of these already uses.
	 */
	public static final int MODULE_COMMAND_START_PREVIEW = 0;
	public static final int MODULE_COMMAND_STOP_PREVIEW = 1;
	public static final int MODULE_COMMAND_CAPTURE_START_SENSOR_CONFIG = 2;
	public static final int MODULE_COMMAND_CAPTURE_STOP_SENSOR_CONFIG = 3;
	public static final int MODULE_COMMAND_NONZSL_TO_ZSL = 4;
	public static final int MODULE_COMMAND_ZSL_TO_NONZSL = 5;
	public static final int MODULE_COMMAND_SET_FOCUS = 6;
	public static final int MODULE_COMMAND_ADD_NEW_MEIDA = 7;
	public static final int MODULE_COMMAND_SHOW_COMMON_WIDGET = 8;
	public static final int MODULE_COMMAND_CAPTURE_MODE_BEGIN = 9;
	public static final int MODULE_COMMAND_CAPTURE_MODE_OVER = 10;
	public static final int MODULE_COMMAND_CHANGE_PHOTO_BUTTON_PIC = 11;
	public static final int MODULE_COMMAND_REFREASH_STATUS_UI = 12;
	public static final int MODULE_COMMAND_UPDATE_THUMBNAIL_BUTTON = 13;
	public static final int MODULE_COMMAND_CHECK_PICTURE_SAVE_OVER = 14;
	public static final int MODULE_COMMAND_GET_SUPPORT_ZSL_FUNC = 15;
	public static final int MODULE_COMMAND_RESET_GROUP_ID_FOR_CONTINUE_CAPTURE = 16;
	public static final int MODULE_COMMAND_ENTER_DUALCAMERA = 19;
	public static final int MODULE_COMMAND_LEAVE_DUALCAMERA = 20;

	/**
	 * These two commands use large values that sit well outside the small numbered range above.
	 */
	public static final int MODULE_COMMAND_RESTART_PREVIEW_FOR_AUTO_LOW_LIGHT = 10086;
	public static final int MODULE_COMMAND_LEAVE_DOCPANAROMA = 10115;
	
	/**
	 * Each segment below is this base plus an offset. For example, smile is 90 + 5 = 95, group is
	 * 90 + 30 = 120 and smart select is 90 + 45 = 135.
	 */
	public static final int MODULE_MESSAGE_MODULEVIEW_BASE_SEGMENT = 90;
	public static final int MODULE_MESSAGE_MODULEVIEW_SMILE_SEGMENT = MODULE_MESSAGE_MODULEVIEW_BASE_SEGMENT + 5;
	/**
	 * Blink works out to 91, which is lower than smile even though it is declared after it.
	 */
	public static final int MODULE_MESSAGE_MODULEVIEW_BLINK_SEGMENT = MODULE_MESSAGE_MODULEVIEW_BASE_SEGMENT + 1;
	public static final int MODULE_MESSAGE_MODULEVIEW_CONTINUE_SEGMENT = MODULE_MESSAGE_MODULEVIEW_BASE_SEGMENT + 10;
	public static final int MODULE_MESSAGE_MODULEVIEW_PANORAMA_SEGMENT = MODULE_MESSAGE_MODULEVIEW_BASE_SEGMENT + 15;
	public static final int MODULE_MESSAGE_MODULEVIEW_GROUP_SEGMENT = MODULE_MESSAGE_MODULEVIEW_BASE_SEGMENT + 30;
	public static final int MODULE_MESSAGE_MODULEVIEW_INTERVAL_SEGMENT = MODULE_MESSAGE_MODULEVIEW_BASE_SEGMENT + 35;
	public static final int MODULE_MESSAGE_MODULEVIEW_PHOTOCLEAR_SEGMENT = MODULE_MESSAGE_MODULEVIEW_BASE_SEGMENT + 40;
	public static final int MODULE_MESSAGE_MODULEVIEW_SMARTSELECT_SEGMENT = MODULE_MESSAGE_MODULEVIEW_BASE_SEGMENT + 45;
	
	
	public static final int MODULE_STATUS_RECORD_STARTED = 100;
	public static final int MODULE_STATUS_RECORD_FAILED = 101;
	public static final int MODULE_STATUS_RECORD_STOPED = 102;
	
	public static final int PIC_CALLBACK_TYPE_POSTVIEW = 0;
	public static final int PIC_CALLBACK_TYPE_JPEG = 1;
	public static final int PIC_CALLBACK_TYPE_PREVIEW = 2;
	public static final int PIC_CALLBACK_TYPE_RAW = 3;
	
	/**
	 * The nonzero purposes are separate bits, so combining save and group id as 2 | 4 gives 6, and
	 * both flags can still be read back from that value.
	 */
	public static final int PIC_PURPOSE_TYPE_NONE = 0;
	public static final int PIC_PURPOSE_TYPE_THUMBNAIL = 1;
	public static final int PIC_PURPOSE_TYPE_SAVE = 2;
	public static final int PIC_PURPOSE_TYPE_SET_GROUP_ID = 4;
	
	public interface ModuleDataCallBack{
		public boolean sendVideoToControler(String videofile, ContentValues values);
		public boolean sendPictureToControler(byte[] data, int width, int height, Location loc, int type, int iPurpose); 
	}
	
}
