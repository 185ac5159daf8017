/*
 * Holds the state every classroom test shares: a broker, one teacher MqttClient subscribed to the
 * classroom topic, the heard list of every payload on that topic, and the controllers of every
 * screen started. A test calls login first, which starts the broker and the teacher client once,
 * opens screens with enterClassroom, start or next, sends with teacher, publish or raw, waits on
 * the app with heardFromApp, and calls cleanup afterwards. The client and broker are static and
 * outlive a test; heard is emptied at each login and the started screens at each cleanup.
 */
package com.edu.qgclient.doubleteacher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.doubleteacher.activity.ClassRoomActivity;
import com.edu.qgclient.learn.doubleteacher.activity.DTMainActivity;
import com.edu.qgclient.learn.main.activity.MainActivity;
import com.edu.qgclient.main.MainTestSupport;
import com.google.gson.JsonObject;

import io.moquette.broker.Server;

import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Shared steps of the classroom tests: the stand-in, a real MQTT broker (moquette on
 * 127.0.0.1:1883, the address the stand-in's getaccessidkey gives), and the teacher's side, which
 * publishes its messages on the classroom topic and hears what the app publishes.
 */
final class DtSupport {
    /**
     * ROOM is the topic suffix, CLASS goes into every payload's classid and into the intents, and
     * TEACHER is the sender uid of teacher messages.
     */
    static final String ROOM = "101";
    static final String CLASS = "11";
    static final String TEACHER = "900001";
    /** Every message the app or the teacher published on the classroom topic, as JSON text. */
    static final List<String> heard = new CopyOnWriteArrayList<>();
    private static MqttClient teacher;
    /**
     * Filled by start and emptied by cleanup; only screens started here are destroyed.
     */
    private static final List<ActivityController<?>> started = new CopyOnWriteArrayList<>();

    private DtSupport() {
    }

    /** Fresh stand-in state, the broker, then the seed account logs in through the app's login call. */
    static void login(String phone) {
        MainTestSupport.login(phone);
        // The broker starts after the app's login and before any screen, so it is listening when
        // the classroom connects.
        startBroker();
        // Emptying heard keeps messages from an earlier test from satisfying this test's
        // heardFromApp.
        heard.clear();
    }

    /**
     * Synchronized so that the null check and the creation of the client happen once. A successful
     * connection to the port means a broker is already listening, so only a refused connection
     * starts a new Server.
     */
    private static synchronized void startBroker() {
        try {
            if (teacher == null) {
                try (Socket s = new Socket("127.0.0.1", 1883)) {
                    // a broker already runs (another test class's class loader started it)
                } catch (java.io.IOException notRunning) {
                    Properties p = new Properties();
                    p.setProperty("host", "127.0.0.1");
                    p.setProperty("port", "1883");
                    p.setProperty("allow_anonymous", "true");
                    p.setProperty("persistence_enabled", "false");
                    p.setProperty("telemetry_enabled", "false");
                    new Server().startServer(p);
                }
                // The client id gets nanoTime so that two clients, one per class loader, do not
                // share an id; under MQTT a broker drops the older connection when a new one uses
                // the same id.
                teacher = new MqttClient("tcp://127.0.0.1:1883", "teacher-" + System.nanoTime(), new MemoryPersistence());
                teacher.connect();
                // The subscription is on the same topic the teacher publishes to, so heard also
                // collects the teacher's own messages.
                teacher.subscribe("classroom/" + ROOM, (topic, m) -> heard.add(new String(m.getPayload(), StandardCharsets.UTF_8)));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The teacher (or a classmate, by its uid) publishes a classroom message. */
    static void publish(String sender, String action, String content) {
        // The payload carries the four fields that the classroom handler needs.
        JsonObject json = new JsonObject();
        json.addProperty("action", action);
        json.addProperty("classid", CLASS);
        json.addProperty("sender", sender);
        json.addProperty("content", content);
        raw(json.toString());
    }

    /** Publishes any payload on the classroom topic. */
    static void raw(String payload) {
        try {
            // QoS 1 and retained false: the message is delivered at least once and is not kept for
            // clients that subscribe later.
            teacher.publish("classroom/" + ROOM, payload.getBytes(StandardCharsets.UTF_8), 1, false);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void teacher(String action, String content) {
        publish(TEACHER, action, content);
    }

    /** Waits until the app has published a message with this action. */
    static void heardFromApp(String action) {
        // Matches the text "action":"X" with no space after the colon, so only payloads written in
        // that compact form are found.
        TestSupport.waitUntil(() -> heard.stream().anyMatch(m -> m.contains("\"action\":\"" + action + "\"")));
    }

    /** Taps the classroom tile of the main menu and starts the classroom list. */
    static DTMainActivity openList() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.dt_view).performClick();
        return next(main);
    }

    /** From the main menu into classroom 101: join, connect, subscribe, the arrival announced. */
    static ClassRoomActivity enterClassroom() {
        DTMainActivity list = openList();
        // The first row of the list is the classroom that is entered; the screen it leads to may
        // start only after a delay, so the test waits until a start has been requested.
        TestSupport.row(list.findViewById(R.id.recyclerview), 0).findViewById(R.id.item_layout).performClick();
        TestSupport.waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        ClassRoomActivity room = next(list);
        // The room is returned only after the app has announced its arrival, so it is connected
        // before the test's first teacher message.
        heardFromApp("S_COMEIN_CLASSROOM");
        return room;
    }

    /** Starts the screen the given one asked for last, with its intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        Intent intent = MainTestSupport.nextStarted(from);
        try {
            // The class comes from the intent's component name; the unchecked cast means a caller
            // expecting the wrong screen type fails with a ClassCastException where it uses the
            // result.
            return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the screen through create, start and resume, and recording the controller
        // lets cleanup tear it down later.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    /** Destroys the screens a test started, so their MQTT listeners and the connection go. */
    static void cleanup() {
        // Each screen goes through pause, stop and destroy; a RuntimeException from one that the
        // app already finished is ignored so the rest are still torn down.
        for (ActivityController<?> c : started) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished by the app itself
            }
        }
        started.clear();
    }

    static void count(RecyclerView list, int n) {
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        // After the wait, the assert states the expected and actual counts if they still differ.
        assertEquals(n, list.getAdapter().getItemCount());
    }
}
