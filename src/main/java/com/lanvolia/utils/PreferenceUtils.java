/*
 * Stores and reads single values in SharedPreferences, using the file "pref_app" unless a file
 * name is given. putToFile picks the file, then writes with the editor method for the value's
 * runtime type and commits synchronously. getFromFile reads the whole map and casts the stored
 * value to the caller's type, falling back to the default.
 */
package com.lanvolia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Map;

public class PreferenceUtils {

    public static <T> boolean put(Context context, String key, T value) {

        return putToFile(context, "pref_app", key, value);
    }

    public static <T> boolean putToFile(Context context, String fileName, String key, T value) {
        boolean success = false;
        SharedPreferences prefs = null;
        // A null file name selects the app's default preferences file.
        if (fileName == null) {
            prefs = getDefaultPreferences(context);
        } else {
            prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
        // Each matching branch uses its own editor and blocking commit. A value of any other type,
        // such as a Double or null, matches no branch, so nothing is written and false is
        // returned.
        if (value instanceof Boolean) {
            success = prefs.edit().putBoolean(key, (Boolean) value).commit();
        }
        if (value instanceof String) {
            success = prefs.edit().putString(key, (String) value).commit();
        }
        if (value instanceof Integer) {
            success = prefs.edit().putInt(key, (Integer) value).commit();
        }
        if (value instanceof Float) {
            success = prefs.edit().putFloat(key, (Float) value).commit();
        }
        if (value instanceof Long) {
            success = prefs.edit().putLong(key, (Long) value).commit();
        }
        return success;
    }

    public static <T> T get(Context context, String key, T defaultValue) {

        return getFromFile(context, "pref_app", key, defaultValue);
    }

    public static <T> T getFromFile(Context context, String fileName,
                                    String key, T defaultValue) {
        SharedPreferences sharedPrefs = null;
        // Both null and empty names select the default preferences here.
        if (TextUtils.isEmpty(fileName)) {
            sharedPrefs = getDefaultPreferences(context);

        } else {
            sharedPrefs = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE);
        }
        Map<String, ?> allEntries = sharedPrefs.getAll();
        if (allEntries == null) {
            return defaultValue;
        }

        // A missing key returns defaultValue, so a stored value equal to the default is
        // indistinguishable from no entry.
        if (allEntries.get(key) == null) {
            return defaultValue;
        }

        // Unchecked cast: if the stored type differs from T, for example an Integer read with a
        // String default, a ClassCastException is thrown where the caller uses the result.
        return (T) allEntries.get(key);

    }

    private static SharedPreferences getDefaultPreferences(Context context) {

        return PreferenceManager.getDefaultSharedPreferences(context);

    }
}
