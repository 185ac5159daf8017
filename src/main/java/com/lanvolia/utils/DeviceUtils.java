/*
 * Bases every layout question on one screen-size test: isTablet, and the several aliases that
 * return it or its negation, all read the configuration's screen size class. The rest are small
 * helpers for the keyboard, the app's version and meta-data, and a User-Agent string built from
 * that version.
 */
package com.lanvolia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Device facts. A tablet (large or bigger screen) is the "landscape device": its screens are
 * locked to landscape and use the landscape layouts.
 */
public class DeviceUtils {

    public static boolean isTablet(Context context) {
        // Masks out the size class and counts large and xlarge as tablets; small and normal
        // screens fall below SCREENLAYOUT_SIZE_LARGE.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isPad(Context context) {
        return isTablet(context);
    }

    public static boolean isLandscape(Context context) {
        return isTablet(context);
    }

    public static boolean isLandscapeDevice(Context context) {
        return isTablet(context);
    }

    /**
     * Tablets show question HTML as it comes; phones wrap it in a device-width viewport.
     */
    public static boolean keepRawHtml(Context context) {
        return isTablet(context);
    }

    /**
     * Phones keep the status bar; tablets run the classroom screens full screen.
     */
    public static boolean isStatusBarShown(Context context) {
        return !isTablet(context);
    }

    public static boolean keepsStatusBar(Context context) {
        return isStatusBarShown(context);
    }

    public static boolean shouldShowStatusBar(Context context) {
        return isStatusBarShown(context);
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to hide from, so nothing happens.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The application meta-data value under key, or null when there is none.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString also returns null when the value under key is not a string, such as
            // a numeric meta-data entry.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The User-Agent the app sends to host: platform, model and app version.
     */
    public static String getUserAgent(Context context, String host) {
        // Made of the OS release and device model from Build, then host, then qgclient/ and the
        // versionName, which is empty when the package lookup fails.
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") "
                + host + " qgclient/" + getAppVersion(context);
    }
}
