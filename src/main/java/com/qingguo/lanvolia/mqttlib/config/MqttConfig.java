/*
 * Process-wide connection settings kept as static fields, which the caller fills in and
 * MqttClientManager reads; also builds the single JSON shape of every outgoing message.
 */
package com.qingguo.lanvolia.mqttlib.config;

import com.google.gson.JsonObject;

/**
 * Broker address and keys, filled in by the caller from the server's access key answer before
 * MqttClientManager.init, and the one message format of the classroom.
 */
public class MqttConfig {
    /** e.g. "tcp://host:1883". */
    public static String brokerUrl;
    public static String accessKey;
    /**
     * MqttClientManager clears this when the broker refuses the login, which turns off signing
     * until it is set again.
     */
    public static String secretKey;
    public static String instanceId;
    /** The signed-in student, set by MqttClientManager.init; sent as the sender of each message. */
    public static String userId;

    public static String buildMessage(String action, String classId) {
        // The content defaults to an empty string.
        return buildMessage(action, classId, "");
    }

    /**
     * A message is a JSON object {"action":..., "classid":..., "sender":..., "content":...}; the
     * sender is the uid of the student (or the id of the teacher) who sent it.
     */
    public static String buildMessage(String action, String classId, String content) {
        // With userId "s1", buildMessage("ASK","c1","hi") gives
        // {"action":"ASK","classid":"c1","sender":"s1","content":"hi"}; MqttManager.dispatch reads
        // back these same four keys.
        JsonObject json = new JsonObject();
        json.addProperty("action", action);
        json.addProperty("classid", classId);
        json.addProperty("sender", userId);
        json.addProperty("content", content);
        return json.toString();
    }
}
