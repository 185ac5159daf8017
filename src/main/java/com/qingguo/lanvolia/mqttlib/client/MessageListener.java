/*
 * Adapter over MqttMessageListener with empty callbacks, so a subclass overrides only what it
 * needs. MqttManager calls onMessageArrived, which passes the message to onMessage, and then
 * MqttManager itself chooses onTeacherMessage or onClassMessage for instances of this class.
 */
package com.qingguo.lanvolia.mqttlib.client;

import com.qingguo.lanvolia.mqttlib.manager.MqttMessageListener;

/**
 * Override the callbacks needed; all run on the main thread. Each message reaches onMessage, and
 * then onTeacherMessage when its action starts with "T_", otherwise onClassMessage.
 */
public abstract class MessageListener implements MqttMessageListener {
    @Override
    public void onMessageArrived(String topic, String action, String content) {
        onMessage(topic, action, content);
    }

    public void onMessage(String topic, String action, String content) {
    }

    /**
     * userId receives the message's sender field; a field missing from the message arrives as an
     * empty string, never null.
     */
    public void onClassMessage(String userId, String classId, String action, String content) {
    }

    public void onTeacherMessage(String teacherId, String action, String content) {
    }
}
