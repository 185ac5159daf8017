/*
 * Callback type stored by MqttManager; dispatch calls onMessageArrived from a main-thread task
 * with the parsed action and content.
 */
package com.qingguo.lanvolia.mqttlib.manager;

/**
 * Receives every classroom message on the main thread: the topic it came on, its action and its
 * content.
 */
public interface MqttMessageListener {
    void onMessageArrived(String topic, String action, String content);
}
