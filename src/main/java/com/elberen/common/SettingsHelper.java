/*
 * Static shortcuts to the app's default SharedPreferences for string and boolean values. Getters
 * return the given default when the key is absent, and setters write through commit.
 */
package com.elberen.common;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes values in the app's default shared preferences.
 */
public class SettingsHelper
{
	public static String getString(Context context, String key, String defaultValue)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
	}

	public static void setString(Context context, String key, String value)
	{
		// commit writes synchronously on the caller's thread, so a getString right after this
		// returns the new value.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
	}

	public static void setBoolean(Context context, String key, boolean value)
	{
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}
}
