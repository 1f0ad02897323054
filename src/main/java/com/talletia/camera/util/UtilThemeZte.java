/*
 * Detects through reflection whether a vendor theme is present and looks up style resource ids by
 * field name. getZTEThemeLevel returns 1 when a vendor R class loads, 2 when android.R$style has
 * the vendor light theme field, and -1 otherwise. isSupportZTETheme and getZTEThemeStyle each call
 * it afresh, so detection repeats on every call.
 */
package com.talletia.camera.util;

import java.lang.reflect.Field;

public class UtilThemeZte {

	private static int getZTEThemeLevel() {
		try {
			Class.forName("androidzte.R");
			return 1;
		} catch (ClassNotFoundException e) {
		}

		try {
			Class<?> r = Class.forName("android.R$style");
			Field f = r.getField("Theme_ZTE_Light");
			if (f != null) {
				return 2;
			}
		} catch (SecurityException e) {
		} catch (NoSuchFieldException e) {
		} catch (ClassNotFoundException e) {
		}
		return -1;
	}

	public static boolean isSupportZTETheme() {
		return getZTEThemeLevel() > 0;
	}

	/**
	 * Returns the static int value of the named style field from the class matching the detected
	 * level, -2 when that lookup fails, and -1 when no vendor theme is detected.
	 */
	public static int getZTEThemeStyle(String sname) {
		int level = getZTEThemeLevel();
		if (level == 1) {
			try {
				Class<?> r = Class.forName("androidzte.R$style");
				Field f = r.getField(sname);
				f.setAccessible(true);
				return f.getInt(null);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			return -2;
		} else if (level == 2) {
			try {
				Class<?> r = Class.forName("android.R$style");
				Field f = r.getField(sname);
				f.setAccessible(true);
				return f.getInt(null);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			return -2;
		}
		return -1;
	}
}
