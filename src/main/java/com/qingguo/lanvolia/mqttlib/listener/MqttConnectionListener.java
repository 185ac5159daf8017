package com.qingguo.lanvolia.mqttlib.listener;

/**
 * Connection events of MqttClientManager. They arrive on Paho's threads, not the main thread.
 */
public interface MqttConnectionListener {
    /** The first connection after connect() is up. */
    void onConnectSuccess();

    /** The connection came back after it was lost; subscriptions must be made again. */
    void onReconnectSuccess();

    /** The connection dropped; Paho keeps trying to reconnect. */
    void onConnectionLost();

    /** No client could be made from MqttConfig, or the first connection failed. */
    void onInitFailed();

    /** The broker refused the keys; the cached secret key is cleared so new keys are fetched. */
    void onLogoutRequired();

    /** disconnect() has finished: the classroom connection is closed. */
    void onFinishRequired();
}
