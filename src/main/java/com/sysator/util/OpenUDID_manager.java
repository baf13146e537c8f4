/*
 * Keeps one device ID per install. sync reads the ID from private preferences, or, when none is
 * stored, saves a new random UUID with its dashes removed (32 hex characters). The getters serve
 * the cached copy, which is null until sync runs.
 */
package com.sysator.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * @brief 唯一ID，首次生成后保存
 */
public class OpenUDID_manager {
	private static final String PREFS_NAME = "openudid_prefs";
	private static final String PREF_KEY = "openudid";
	private static String OpenUDID = null;

	public static void sync(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		OpenUDID = prefs.getString(PREF_KEY, null);
		if (OpenUDID == null) {
			OpenUDID = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(PREF_KEY, OpenUDID).commit();
		}
	}

	public static boolean isInitialized() {
		return OpenUDID != null;
	}

	public static String getOpenUDID() {
		return OpenUDID;
	}
}
