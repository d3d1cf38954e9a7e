package common.backflip.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Locale;

/**
 * App information for the ad library: manifest meta-data and locale.
 */
public final class AppUtils {

	private AppUtils() {/* do nothing */}

	/**
	 * The application info with its meta-data, or null if it cannot be read.
	 */
	public static ApplicationInfo getApplicationInfo(Context context) {
		try {
			// Without GET_META_DATA, metaData would stay null.
			return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		}
		catch (PackageManager.NameNotFoundException ex) {
			return null;
		}
	}

	/**
	 * The application meta-data; an empty Bundle when there is none.
	 */
	public static Bundle getMetaData(Context context) {
		ApplicationInfo info = getApplicationInfo(context);
		// Every getter below reads the manifest again, since nothing is cached here.
		return info == null || info.metaData == null ? new Bundle() : info.metaData;
	}

	/** The device locale, e.g. "ja_JP". */
	public static String getLocale() {
		// Gives only the language, such as "en", when the locale has no country.
		return Locale.getDefault().toString();
	}

	/**
	 * The action that starts the screen after the splash: meta-data "launch_action", else
	 * "<package>.action.LAUNCH".
	 */
	public static String getLaunchAction(Context context) {
		// Example: package com.example.app with no meta-data gives
		// "com.example.app.action.LAUNCH".
		return getMetaData(context).getString("launch_action", context.getPackageName() + ".action.LAUNCH");
	}

	/** Whether Backflip ads are on: meta-data "backflip_enabled", true by default. */
	public static boolean isEnabled(Context context) {
		return getMetaData(context).getBoolean("backflip_enabled", true);
	}

	/** Whether the access log is sent: meta-data "backflip_accesslog", true by default. */
	public static boolean isAccessLogEnabled(Context context) {
		return getMetaData(context).getBoolean("backflip_accesslog", true);
	}
}
