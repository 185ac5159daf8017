/*
 * Joins the latest classroom topic and a JSON message into one string with "@=@" between them; if
 * no topic is subscribed, the string starts with "null@=@".
 */
package com.qingguo.lanvolia.mqttlib.util;

import com.qingguo.lanvolia.mqttlib.config.MqttConfig;
import com.qingguo.lanvolia.mqttlib.message.MqttTopicManager;

public class MessageBuilder {
    /**
     * Returns "topic@=@message": the classroom topic subscribed last and the message in the format
     * of MqttConfig.buildMessage.
     */
    public static String build(String action, String classId, String content) {
        return MqttTopicManager.currentTopic() + "@=@" + MqttConfig.buildMessage(action, classId, content);
    }
}
