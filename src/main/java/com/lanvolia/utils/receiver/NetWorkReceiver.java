/*
 * Turns each connectivity broadcast into exactly one EventBusHelper call.
 */
package com.lanvolia.utils.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvolia.utils.ConnectionUtils;
import com.lanvolia.utils.event.EventBusHelper;

/**
 * CONNECTIVITY_ACTION receiver used below Android N; passes the new state to EventBusHelper.
 */
public class NetWorkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reads the current state instead of the intent's extras, so a broadcast that changes
        // nothing still posts an event and listeners may hear the same state twice.
        if (ConnectionUtils.isConnected(context)) {
            EventBusHelper.getInstance().onNetworkAvailable();
        } else {
            EventBusHelper.getInstance().onNetworkLost();
        }
    }
}
