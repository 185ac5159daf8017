/*
 * Keeps a connectivity receiver active for as long as the service exists: it is registered in
 * onCreate and removed in onDestroy. Each connectivity broadcast that finds an active, connected
 * network calls MqttClientManager.reconnect, which does nothing unless a connection is wanted and
 * currently down.
 */
package com.qingguo.lanvolia.mqttlib.connectstatus;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;

import com.qingguo.lanvolia.mqttlib.client.MqttClientManager;

/**
 * Bound by the classroom while it is connected. When the device's network comes back, it asks the
 * MQTT client to reconnect at once instead of waiting for Paho's next retry.
 */
public class MqttConnectionStatusService extends Service {
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            // A broadcast for a lost network, or one with no active network, does nothing here.
            if (info != null && info.isConnected()) {
                MqttClientManager.getInstance().reconnect();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws.
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A plain Binder with no methods: binding only keeps the service, and with it the
        // receiver, alive.
        return new Binder();
    }
}
