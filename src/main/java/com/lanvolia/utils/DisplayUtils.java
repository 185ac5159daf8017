/*
 * Static shortcuts that forward screen width and height requests to the ScreenUtils instance for
 * the given context.
 */
package com.lanvolia.utils;

import android.content.Context;

public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getInstance(context).getScreenWidth();
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtils.getInstance(context).getScreenHeight();
    }
}
