/*
 * Hub between the MQTT client and the screens. MqttClientManager passes each raw payload to
 * dispatch, which parses the JSON on Paho's thread and posts one task to the main thread. That
 * task gives the message to every registered listener in registration order.
 */
package com.qingguo.lanvolia.mqttlib.client;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qingguo.lanvolia.mqttlib.manager.MqttMessageListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Parses the classroom messages and hands them to the registered listeners on the main thread.
 */
public class MqttManager {
    private static final MqttManager instance = new MqttManager();
    /**
     * Copy-on-write, so a listener may add or remove listeners inside its callback; the loop in
     * progress goes on over the list as it was when the loop began.
     */
    private final List<MqttMessageListener> listeners = new CopyOnWriteArrayList<>();
    private Handler mainHandler;

    public static MqttManager getInstance() {
        return instance;
    }

    public void addListener(MqttMessageListener listener) {
        // A listener equal to one already registered is not added again, so each listener gets a
        // message only once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MqttMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Called on Paho's thread with a payload in the format of MqttConfig.buildMessage. Payloads
     * that are not such a JSON object, or have no action, are dropped.
     */
    void dispatch(final String topic, String payload) {
        final String action, classId, sender, content;
        try {
            // For example, {"action":"T_ASK","sender":"t1","content":"x"} gives action "T_ASK",
            // sender "t1", content "x" and classId "" because that field is missing.
            JsonObject json = JsonParser.parseString(payload).getAsJsonObject();
            action = field(json, "action");
            classId = field(json, "classid");
            sender = field(json, "sender");
            content = field(json, "content");
        } catch (RuntimeException e) {
            return;
        }
        // A payload of {} parses but has an empty action and is dropped here.
        if (action.isEmpty()) {
            return;
        }
        if (mainHandler == null) {
            // Created on first use and tied to the main looper, so the posted task always runs on
            // the main thread.
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (MqttMessageListener listener : listeners) {
                    // Every listener gets the generic call, and MessageListener subclasses then
                    // get the routed call as well.
                    listener.onMessageArrived(topic, action, content);
                    if (listener instanceof MessageListener) {
                        // "T_ASK" goes to onTeacherMessage with the sender as teacher id; an
                        // action such as "ANSWER" goes to onClassMessage with the sender and
                        // classId.
                        if (action.startsWith("T_")) {
                            ((MessageListener) listener).onTeacherMessage(sender, action, content);
                        } else {
                            ((MessageListener) listener).onClassMessage(sender, classId, action, content);
                        }
                    }
                }
            }
        });
    }

    private static String field(JsonObject json, String name) {
        JsonElement element = json.get(name);
        // Missing fields and JSON nulls become "", so listeners never receive null; a number comes
        // back as its text, for example 5 gives "5".
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }
}
