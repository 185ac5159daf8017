/*
 * Sends to a classroom by its id through the shared client at QoS 1, whether or not that classroom
 * is subscribed; nothing is sent before init.
 */
package com.qingguo.lanvolia.mqttlib.message;

import com.qingguo.lanvolia.mqttlib.client.MqttClientManager;

public class MqttPublisher {
    /** Publishes a message made by MqttConfig.buildMessage to the classroom's topic, QoS 1. */
    public static void publish(String message, String classroomId) {
        MqttClientManager.getInstance().publish(MqttTopicManager.topicOf(classroomId), message, 1);
    }
}
