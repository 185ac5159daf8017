/*
 * Answers whether the device has a connected active network, as ConnectivityManager reports it.
 */
package com.lanvolia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionUtils {

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null info, treated as not connected.
        return info != null && info.isConnected();
    }
}
