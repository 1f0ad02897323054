package com.talletia.camera.device;

import android.content.Context;
import android.hardware.Camera;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;

import com.talletia.camera.util.LogExt;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Reflective access to Camera.Parameters, StorageManager and Settings.System members that only
 * some builds provide. Each feature is looked up once, cached in static fields, and turned into a
 * silent no-op or a null/false/0 result when absent.
 */
public class CameraFeatures {
	///set_nsl_num_buffers
	private static Method METHOD_SET_NSL_NUM_BUFFERS = null;
	
	/**
	 * Each feature has a SUPPORT/CHECKED/Method triple. CHECKED is set even when the lookup fails,
	 * so a missing member is searched for only once and later calls return the cached false.
	 */
	private static boolean SET_BURST_COUNT_SUPPORT = false;
	private static boolean SET_BURST_COUNT_CHECKED = false;
	private static Method METHOD_SET_BURST_COUNT = null;

	private static boolean SET_NSL_SKIP_COUNT_SUPPORT = false;
	private static boolean SET_NSL_SKIP_COUNT_CHECKED = false;
	private static Method METHOD_SET_NSL_SKIP_COUNT = null;

	private static boolean GET_VOLUME_STATE_SUPPORT = false;
	private static boolean GET_VOLUME_STATE_CHECKED = false;
	private static Method  METHOD_GET_VOLUME_STATE = null;
	
	private static Method  METHOD_GET_VOLUME_LIST = null;
	private static boolean GET_VOLUME_LIST_CHECKED = false;
	private static boolean GET_VOLUME_LIST_SUPPORT = false;
	
	private static boolean SAVE_LOCATION_SETTING_SUPPORTED = false;
	private static boolean SAVE_LOCATION_SETTING_CHECKED = false;
	private static Field FIELD_SAVE_LOCATION = null;


	/**
	 * Guarded by isSupportSetNSLNumBuffers. Failures inside invoke are printed and otherwise
	 * ignored, so the caller never learns whether the value was applied.
	 */
	public static void setNSLNumBuffers(Object objParams, int n) {

		if(isSupportSetNSLNumBuffers()){
			try {
				LogExt.e("ZTE_CAM_CameraFeatures", "setNSLNumBuffers.");
				METHOD_SET_NSL_NUM_BUFFERS.invoke(objParams, n);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * getMethod finds only public methods, inherited ones included. A build without
	 * setBurstCount(int) yields false permanently for this process.
	 */
	public static boolean isSupportSetBurstCount(){
		if(SET_BURST_COUNT_CHECKED){
			return SET_BURST_COUNT_SUPPORT;
		}
		
		try{
			METHOD_SET_BURST_COUNT = Camera.Parameters.class.getMethod("setBurstCount", int.class);
			if(null != METHOD_SET_BURST_COUNT && !METHOD_SET_BURST_COUNT.isAccessible()){
				METHOD_SET_BURST_COUNT.setAccessible(true);
			}
			
		}catch(NoSuchMethodException nsme){
			nsme.printStackTrace();
		}
		
		SET_BURST_COUNT_CHECKED = true;
		SET_BURST_COUNT_SUPPORT = (null == METHOD_SET_BURST_COUNT) ? false : true;
		
		return SET_BURST_COUNT_SUPPORT;
	}
	
	/**
	 * para must be a Camera.Parameters instance, otherwise invoke throws IllegalArgumentException,
	 * which is printed and nothing is set. A null para makes invoke throw NullPointerException,
	 * which is not caught here.
	 */
	public static void setBurstCount(Object para, int n){
		if(isSupportSetBurstCount()){
			try{
                LogExt.e("ZTE_CAM_CameraFeatures", "setBurstCount.");
				METHOD_SET_BURST_COUNT.invoke(para, n);			
			}catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}     
		}
	}

	/**
	 * Looks up setNSLBurstCount(int), and setNSLSkipCount invokes that method.
	 */
	public static boolean isSupportSetNSLSkiptCount(){
		if(SET_NSL_SKIP_COUNT_CHECKED){
	        return SET_NSL_SKIP_COUNT_SUPPORT;	
		}
		
		try{
			METHOD_SET_NSL_SKIP_COUNT = Camera.Parameters.class.getMethod("setNSLBurstCount", int.class);
			if(null != METHOD_SET_NSL_SKIP_COUNT && !METHOD_SET_NSL_SKIP_COUNT.isAccessible()){
				METHOD_SET_NSL_SKIP_COUNT.setAccessible(true);
			}
		}catch(NoSuchMethodException nsme){
			nsme.printStackTrace();
		}

		SET_NSL_SKIP_COUNT_CHECKED = true;
		SET_NSL_SKIP_COUNT_SUPPORT = (null == METHOD_SET_NSL_SKIP_COUNT) ? false : true;
		
		return SET_NSL_SKIP_COUNT_SUPPORT;
	
	}
	
	/**
	 * Same failure handling as setBurstCount, but without a log line.
	 */
	public static void setNSLSkipCount(Object para, int n){
		if(isSupportSetNSLSkiptCount()){
			try{
				METHOD_SET_NSL_SKIP_COUNT.invoke(para, n);			
			}catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}  
		
		}
	}

	/**
	 * The lookup needs an exact String parameter type, so an overload taking other types does not
	 * match.
	 */
	public static boolean checkGetVolumeStateSupport(){
		if(GET_VOLUME_STATE_CHECKED){
			return GET_VOLUME_STATE_SUPPORT;
		}
		
		try{
			METHOD_GET_VOLUME_STATE = StorageManager.class.getMethod("getVolumeState", new Class[]{String.class});
			if(null != METHOD_GET_VOLUME_STATE){
				METHOD_GET_VOLUME_STATE.setAccessible(true);
			}
		}catch(NoSuchMethodException nsme){
			nsme.printStackTrace();
		}

		GET_VOLUME_STATE_CHECKED = true;
		GET_VOLUME_STATE_SUPPORT = (null == METHOD_GET_VOLUME_STATE) ? false : true;
		
		return GET_VOLUME_STATE_SUPPORT;
		
	}
	
	/**
	 * Returns null when getVolumeState is unavailable or the reflective call fails. The secure
	 * space shortcut is taken only when the reflective method exists.
	 */
	public static String getVolumeState(Object objStorageManager, String path){
		String strState = null;
		
		if(checkGetVolumeStateSupport()){
			try {
				// In secure space mode every volume is reported as mounted
				if(CameraFeatures.isInSecureSpaceMode() != null)
				{
					LogExt.e("ZTE_CAM_CameraFeatures","getVolumeState " + path + "return MEDIA_MOUNTED");
					strState = Environment.MEDIA_MOUNTED;
					return strState;
				}
				strState = (String)METHOD_GET_VOLUME_STATE.invoke(objStorageManager, path);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		
		return strState;
	}
	
	/**
	 * Unlike the other checks, the null assignment in the catch makes the failed state explicit
	 * before SUPPORT is derived.
	 */
	public static boolean checkGetVolueListSupport(){
		if(GET_VOLUME_LIST_CHECKED){
			return GET_VOLUME_LIST_SUPPORT;
		}

		try {
			METHOD_GET_VOLUME_LIST = StorageManager.class.getMethod("getVolumeList");
					
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			METHOD_GET_VOLUME_LIST = null;
		}
		
		if(null != METHOD_GET_VOLUME_LIST){
			METHOD_GET_VOLUME_LIST.setAccessible(true);
		}
		
		GET_VOLUME_LIST_CHECKED = true;
		GET_VOLUME_LIST_SUPPORT = (null != METHOD_GET_VOLUME_LIST);
		return GET_VOLUME_LIST_SUPPORT;
	}
	
	
	/**
	 * Returns null when getVolumeList is unavailable or the call fails. Callers treat null as
	 * having no volumes.
	 */
	public static StorageVolume[] getVolumeList(Object objStorageManager){
		StorageVolume[] volumes = null;
		
		if(checkGetVolueListSupport()){
			try {
				volumes = (StorageVolume[])METHOD_GET_VOLUME_LIST.invoke(objStorageManager);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

		}

		return volumes;
	}
	
	
	/**
	 * Returns the path of the first removable volume in list order, mounted or not, or null if
	 * there is none.
	 */
	public static String getExternalStoragePath(Context context) {
		String directory = null;
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		
		StorageVolume[] volumes = getVolumeList(storageManager);
		if(null == volumes){
			return directory;
		}
		
		for (StorageVolume stV : volumes)
		{
			if (stV.isRemovable())
			{
				LogExt.e("ZTE_CAM_CameraFeatures", "external volume support");
				directory = stV.getPath();
				return directory;
			}
		}

		return directory;
	}
	
	/**
	 * Uses the first non-removable volume in list order. The secure space path is returned only if
	 * such a volume exists.
	 */
	public static String getInternalStoragePath(Context context) {
		String directory = null;
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		
		StorageVolume[] volumes = getVolumeList(storageManager);
		
		if(null == volumes){
			return directory;
		}
		
		for (StorageVolume stV : volumes)
		{
			if (!stV.isRemovable())
			{
				LogExt.e("ZTE_CAM_CameraFeatures", "internal volume support");
				// In secure space mode its path replaces the internal volume
				directory = isInSecureSpaceMode();
				if(directory != null)
				{
					LogExt.e("ZTE_CAM_CameraFeatures", "getInternalStoragePath return" + directory);
					return directory;
				}
				
				directory = stV.getPath();
				return directory;
			}
		}

		return directory;
	}
	
	/**
	 * True as soon as any removable volume reports MEDIA_MOUNTED. In secure space mode every
	 * removable volume counts as mounted, because getVolumeState short-circuits.
	 */
	public static boolean isExternalStorageMounted(Context context) {
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		
		StorageVolume[] volumes = getVolumeList(storageManager);
		if(null != volumes){
			for (StorageVolume stV : volumes) {

				if (stV.isRemovable()){
					String strPath = stV.getPath();
					String volumeState = CameraFeatures.getVolumeState(storageManager, strPath);
					if(Environment.MEDIA_MOUNTED.equals(volumeState)){
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Mirrors isExternalStorageMounted, but for non-removable volumes.
	 */
	public static boolean isInternalVolumeSupported(Context context){
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		
		StorageVolume[] volumes = getVolumeList(storageManager);
		if(null != volumes){
			for (StorageVolume stV : volumes) {

				if (!stV.isRemovable()){
					String strPath = stV.getPath();
					String volumeState = CameraFeatures.getVolumeState(storageManager, strPath);
					if(Environment.MEDIA_MOUNTED.equals(volumeState)){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Throws only when no non-removable volume is listed or the volume list is unavailable. In
	 * secure space mode the secure space path is measured instead of the internal volume.
	 */
	public static boolean isSupport8G(Context context) throws Exception{
		String szIntPath = getInternalStoragePath(context);
	    LogExt.e("ZTE_CAM_CameraFeatures", "internalPath==" + szIntPath);
	    if(null == szIntPath){
	    	throw new Exception("No internal storage.");
	    }
	    
	    File file = new File(szIntPath);
	    
	    // The cast to long comes before the multiplications. In int arithmetic 8*1024*1024*1024 is
	    // 2^33, which wraps to 0. As a long it is 8,589,934,592 bytes.
	    long lenfthOf8G = (long)8 * 1024 * 1024 * 1024;
	    
	    
	    // getTotalSpace returns 0 for a path that names no partition, so such a path reports false
	    // rather than throwing.
	    return file.getTotalSpace() >= lenfthOf8G;
	}
	
	
	public static boolean isSaveLocationSettingSupport(){
		if(SAVE_LOCATION_SETTING_CHECKED){
			return SAVE_LOCATION_SETTING_SUPPORTED;
		}
		
		try {
			// getDeclaredField searches only fields declared on Settings.System itself, including
			// non-public ones. Inherited fields are not found.
			FIELD_SAVE_LOCATION = Settings.System.class.getDeclaredField("SAVE_LOCATION");
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			FIELD_SAVE_LOCATION = null;
		}
		
		SAVE_LOCATION_SETTING_CHECKED = true;
		SAVE_LOCATION_SETTING_SUPPORTED = (null == FIELD_SAVE_LOCATION) ? false : true;
		
		return SAVE_LOCATION_SETTING_SUPPORTED;
	}
	
	public static String getSaveLocationSettingName(){
		String strSettingName = null;
		if(isSaveLocationSettingSupport()){
			try {
				// The field is static, so the object argument to get is ignored. A non-public
				// field throws IllegalAccessException here, and the name stays null.
				strSettingName = (String)FIELD_SAVE_LOCATION.get(Settings.System.class);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		
		return strSettingName;
	}
	
	
	/**
	 * Returns 0 when the setting key is unavailable or has never been written.
	 */
	public static int getLocationSetting(Context context){
		int value = 0;
		
		if(isSaveLocationSettingSupport()){
			String strSettingName = getSaveLocationSettingName();
			if(null != strSettingName){
				value = Settings.System.getInt(context.getContentResolver(), strSettingName, 0);	
			}
		}
		
		return value;
	}
	

	
	// Solid mode
	private static boolean SET_ZTE_PHOTO_SOLID_MODE_SUPPORT = false;
	private static boolean SET_ZTE_PHOTO_SOLID_MODE_CHECKED = false;
	private static Method METHOD_SET_ZTE_PHOTO_SOLID_MODE = null;	
	
	private static boolean GET_ZTE_PHOTO_SOLID_MODE_SUPPORT = false;
	private static boolean GET_ZTE_PHOTO_SOLID_MODE_CHECKED = false;
	private static Method METHOD_GET_ZTE_PHOTO_SOLID_MODE = null;
	
	
	private static boolean GET_SUPPORTED_ZTE_PHOTO_SOLID_MODES_SUPPORT = false;
	private static boolean GET_SUPPORTED_ZTE_PHOTO_SOLID_MODES_CHECKED = false;
	private static Method METHOD_GET_SUPPORTED_ZTE_PHOTO_SOLID_MODES = null;
	
	private static boolean SET_ZTE_MOVIE_SOLID_MODE_SUPPORT = false;
	private static boolean SET_ZTE_MOVIE_SOLID_MODE_CHECKED = false;
	private static Method METHOD_SET_ZTE_MOVIE_SOLID_MODE = null;
	
	
	private static boolean GET_ZTE_MOVIE_SOLID_MODE_SUPPORT = false;
	private static boolean GET_ZTE_MOVIE_SOLID_MODE_CHECKED = false;
	private static Method METHOD_GET_ZTE_MOVIE_SOLID_MODE = null;
	
	/**
	 * Looks up setZTEPhotoSolidMode(String). The String parameter type must match exactly.
	 */
	public static boolean isSupportSetZTEPhotoSolidMode() {
		if(SET_ZTE_PHOTO_SOLID_MODE_CHECKED){
			return SET_ZTE_PHOTO_SOLID_MODE_SUPPORT;
		}
		
		try{
			METHOD_SET_ZTE_PHOTO_SOLID_MODE = Camera.Parameters.class.getMethod("setZTEPhotoSolidMode", String.class);
			if(null != METHOD_SET_ZTE_PHOTO_SOLID_MODE && !METHOD_SET_ZTE_PHOTO_SOLID_MODE.isAccessible()){
				METHOD_SET_ZTE_PHOTO_SOLID_MODE.setAccessible(true);
			}
			
		}catch(NoSuchMethodException nsme){
			nsme.printStackTrace();
		}
		
		SET_ZTE_PHOTO_SOLID_MODE_CHECKED = true;
		SET_ZTE_PHOTO_SOLID_MODE_SUPPORT = (null == METHOD_SET_ZTE_PHOTO_SOLID_MODE) ? false : true;
		
		return SET_ZTE_PHOTO_SOLID_MODE_SUPPORT;
	}
	
	/**
	 * Errors from the camera parameters are wrapped in InvocationTargetException, printed and
	 * swallowed.
	 */
	public static void setZTEPhotoSolidMode(Object para, String solid_mode){
		if(isSupportSetZTEPhotoSolidMode()){
			try{
				LogExt.i("ZTE_CAM_CameraFeatures", "setZTEPhotoSolidMode.");
			    LogExt.i("ZTE_CAM_CameraFeatures", "CameraFeatures:setZTEPhotoSolidMode, METHOD_SET_ZTE_PHOTO_SOLID_MODE=" + METHOD_SET_ZTE_PHOTO_SOLID_MODE);
			    LogExt.i("ZTE_CAM_CameraFeatures", "CameraFeatures:setZTEPhotoSolidMode, obj=" + para);
				METHOD_SET_ZTE_PHOTO_SOLID_MODE.invoke(para, solid_mode);			
			}catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}     
		}
	}
	
	
	/**
	 * Looks up the no-argument getZTEPhotoSolidMode.
	 */
	public static boolean isSupportGetZTEPhotoSolidMode() {
		if(GET_ZTE_PHOTO_SOLID_MODE_CHECKED){
			return GET_ZTE_PHOTO_SOLID_MODE_SUPPORT;
		}
		
		try{
			METHOD_GET_ZTE_PHOTO_SOLID_MODE = Camera.Parameters.class.getMethod("getZTEPhotoSolidMode");
			if(null != METHOD_GET_ZTE_PHOTO_SOLID_MODE && !METHOD_GET_ZTE_PHOTO_SOLID_MODE.isAccessible()){
				METHOD_GET_ZTE_PHOTO_SOLID_MODE.setAccessible(true);
			}
			
		}catch(NoSuchMethodException nsme){
			nsme.printStackTrace();
		}
		
		GET_ZTE_PHOTO_SOLID_MODE_CHECKED = true;
		GET_ZTE_PHOTO_SOLID_MODE_SUPPORT = (null == METHOD_GET_ZTE_PHOTO_SOLID_MODE) ? false : true;
		
		return GET_ZTE_PHOTO_SOLID_MODE_SUPPORT;
	}	
	
	/**
	 * Returns null when unsupported or when the call fails, as well as when the underlying getter
	 * returns null.
	 */
	public static String getZTEPhotoSolidMode(Object para){
		String solid_mode = null;
		if(isSupportGetZTEPhotoSolidMode()){
			try{
				LogExt.e("ZTE_CAM_CameraFeatures", "getZTEPhotoSolidMode.");
				solid_mode = (String)METHOD_GET_ZTE_PHOTO_SOLID_MODE.invoke(para);			
			}catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}     
		}
		return solid_mode;
	}	

	
	/**
	 * Looks up the no-argument getSupportedZTEPhotoSolidModes.
	 */
	public static boolean isSupportGetSupportZTEPhotoSolidModes() {
		if(GET_SUPPORTED_ZTE_PHOTO_SOLID_MODES_CHECKED){
			return GET_SUPPORTED_ZTE_PHOTO_SOLID_MODES_SUPPORT;
		}
		
		try{
			METHOD_GET_SUPPORTED_ZTE_PHOTO_SOLID_MODES = Camera.Parameters.class.getMethod("getSupportedZTEPhotoSolidModes");
			if(null != METHOD_GET_SUPPORTED_ZTE_PHOTO_SOLID_MODES && !METHOD_GET_SUPPORTED_ZTE_PHOTO_SOLID_MODES.isAccessible()){
				METHOD_GET_SUPPORTED_ZTE_PHOTO_SOLID_MODES.setAccessible(true);
			}
			
		}catch(NoSuchMethodException nsme){
			nsme.printStackTrace();
		}
		
		GET_SUPPORTED_ZTE_PHOTO_SOLID_MODES_CHECKED = true;
		GET_SUPPORTED_ZTE_PHOTO_SOLID_MODES_SUPPORT = (null == METHOD_GET_SUPPORTED_ZTE_PHOTO_SOLID_MODES) ? false : true;
		
		return GET_SUPPORTED_ZTE_PHOTO_SOLID_MODES_SUPPORT;
	}	
	
	
	/**
	 * The List cast is unchecked, so element types are not verified here. Returns null when
	 * unsupported or on failure, which callers must tell apart from an empty list.
	 */
	public static List<String> getSupportedZTEPhotoSolidModes(Object para){
		List<String> modes = null;
		if(isSupportGetSupportZTEPhotoSolidModes()){
			try{
				LogExt.e("ZTE_CAM_CameraFeatures", "getSupportedZTEPhotoSolidModes.");
				modes = (List<String>)METHOD_GET_SUPPORTED_ZTE_PHOTO_SOLID_MODES.invoke(para);			
			}catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}     
		}
		return modes;
	}
	
	/**
	 * Looks up setZTEMovieSolidMode(String), cached like the photo variant.
	 */
	public static boolean isSupportSetZTEMovieSolidMode() {
		if(SET_ZTE_MOVIE_SOLID_MODE_CHECKED){
			return SET_ZTE_MOVIE_SOLID_MODE_SUPPORT;
		}
		
		try{
			METHOD_SET_ZTE_MOVIE_SOLID_MODE = Camera.Parameters.class.getMethod("setZTEMovieSolidMode", String.class);
			if(null != METHOD_SET_ZTE_MOVIE_SOLID_MODE && !METHOD_SET_ZTE_MOVIE_SOLID_MODE.isAccessible()){
				METHOD_SET_ZTE_MOVIE_SOLID_MODE.setAccessible(true);
			}
			
		}catch(NoSuchMethodException nsme){
			nsme.printStackTrace();
		}
		
		SET_ZTE_MOVIE_SOLID_MODE_CHECKED = true;
		SET_ZTE_MOVIE_SOLID_MODE_SUPPORT = (null == METHOD_SET_ZTE_MOVIE_SOLID_MODE) ? false : true;
		
		return SET_ZTE_MOVIE_SOLID_MODE_SUPPORT;
	}
	
	/**
	 * para and solid_mode are passed through unchanged. Failures are printed and ignored.
	 */
	public static void setZTEMovieSolidMode(Object para, String solid_mode){
		if(isSupportSetZTEMovieSolidMode()){
			try{
				LogExt.e("ZTE_CAM_CameraFeatures", "setZTEPhotoSolidMode.");
				METHOD_SET_ZTE_MOVIE_SOLID_MODE.invoke(para, solid_mode);			
			}catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}     
		}
	}
	
	
	/**
	 * Looks up the no-argument getZTEMovieSolidMode.
	 */
	public static boolean isSupportGetZTEMovieSolidMode() {
		if(GET_ZTE_MOVIE_SOLID_MODE_CHECKED){
			return GET_ZTE_MOVIE_SOLID_MODE_SUPPORT;
		}
		
		try{
			METHOD_GET_ZTE_MOVIE_SOLID_MODE = Camera.Parameters.class.getMethod("getZTEMovieSolidMode");
			if(null != METHOD_GET_ZTE_MOVIE_SOLID_MODE && !METHOD_GET_ZTE_MOVIE_SOLID_MODE.isAccessible()){
				METHOD_GET_ZTE_MOVIE_SOLID_MODE.setAccessible(true);
			}
			
		}catch(NoSuchMethodException nsme){
			nsme.printStackTrace();
		}
		
		GET_ZTE_MOVIE_SOLID_MODE_CHECKED = true;
		GET_ZTE_MOVIE_SOLID_MODE_SUPPORT = (null == METHOD_GET_ZTE_MOVIE_SOLID_MODE) ? false : true;
		
		return GET_ZTE_MOVIE_SOLID_MODE_SUPPORT;
	}	
}
