/*
 * Reports connectivity: a yes/no check that delegates to ConnectionUtils, and a label for the
 * current network.
 */
package com.lanvolia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.edu.qgclient.R;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return ConnectionUtils.isConnected(context);
    }

    /**
     * The active network's type name (e.g. "WIFI"), or the network_not_connected text when there
     * is none.
     */
    public static String getNetworkStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            // Localized text from resources, unlike the two fixed labels below.
            return context.getString(R.string.network_not_connected);
        }
        // Only Wi-Fi is told apart; every other connected type is labelled MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}
