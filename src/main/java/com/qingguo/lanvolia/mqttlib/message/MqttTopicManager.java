/*
 * Tracks the classroom topics this client is subscribed to, so they can all be dropped together,
 * and which topic was subscribed last, which sendMessage and MessageBuilder address. Every method
 * is synchronized on the class and passes the actual subscribe or unsubscribe to
 * MqttClientManager.
 */
package com.qingguo.lanvolia.mqttlib.message;

import com.qingguo.lanvolia.mqttlib.client.MqttClientManager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One topic per classroom, "classroom/<classroomId>": the students and the teacher of a classroom
 * all publish and listen there.
 */
public class MqttTopicManager {
    /**
     * Keeps insertion order with no duplicates; subscribing the same classroom twice keeps one
     * entry but asks the broker twice.
     */
    private static final Set<String> topics = new LinkedHashSet<>();
    private static String currentTopic;

    static String topicOf(String classroomId) {
        return "classroom/" + classroomId;
    }

    /** The topic subscribed last, or null when none is subscribed. */
    public static synchronized String currentTopic() {
        return currentTopic;
    }

    public static synchronized void subscribe(String classroomId) {
        currentTopic = topicOf(classroomId);
        topics.add(currentTopic);
        MqttClientManager.getInstance().subscribe(currentTopic);
    }

    public static synchronized void unsubscribe(String classroomId) {
        String topic = topicOf(classroomId);
        topics.remove(topic);
        // Subscribe A, then B: unsubscribing A leaves the current topic at B, while unsubscribing
        // B sets it to null even though A is still subscribed.
        if (topic.equals(currentTopic)) {
            currentTopic = null;
        }
        MqttClientManager.getInstance().unsubscribe(topic);
    }

    public static synchronized void unsubscribeAll() {
        for (String topic : topics) {
            MqttClientManager.getInstance().unsubscribe(topic);
        }
        // The set is cleared even when there is no client and the unsubscribes were skipped.
        topics.clear();
        currentTopic = null;
    }
}
