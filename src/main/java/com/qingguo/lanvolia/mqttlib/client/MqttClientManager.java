/*
 * Owns the single Paho async client. init builds the client with a client id stamped with the
 * current time. connect signs the login with MqttConfig's keys. Paho's callbacks come back to this
 * object, which turns them into MqttConnectionListener events and passes payloads to MqttManager.
 * Calls must go init, then setConnectionListener, then connect, because init clears the listener
 * through destroy. Methods that change the client are synchronized on the instance, and the
 * listener and connectWanted are volatile because Paho's threads read them.
 */
package com.qingguo.lanvolia.mqttlib.client;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.qingguo.lanvolia.mqttlib.config.MqttConfig;
import com.qingguo.lanvolia.mqttlib.listener.MqttConnectionListener;
import com.qingguo.lanvolia.mqttlib.message.MqttTopicManager;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The one MQTT connection of the app, to the broker and with the keys in MqttConfig. Paho
 * reconnects by itself after a lost connection.
 */
public class MqttClientManager implements MqttCallbackExtended {
    private static final MqttClientManager instance = new MqttClientManager();
    /**
     * Null before init, after a failed init and after destroy; every method that uses it checks
     * for null first.
     */
    private MqttAsyncClient client;
    private volatile MqttConnectionListener connectionListener;
    /**
     * Set by connect even when that attempt fails, and cleared by disconnect and destroy;
     * reconnect() acts only while it is true.
     */
    private volatile boolean connectWanted;

    public static MqttClientManager getInstance() {
        return instance;
    }

    /**
     * Makes a new client for this student from MqttConfig; a client made earlier is closed first.
     * The context is not needed by Paho's client.
     */
    public synchronized void init(Context context, String userId) {
        // Closes any earlier client and drops its listener first, so setConnectionListener has to
        // be called after init, not before.
        destroy();
        MqttConfig.userId = userId;
        try {
            // The client id is the user id plus the current time in hex: for user "s1" at 255 ms
            // it would be "s1_ff", so a new init does not reuse the previous id. MemoryPersistence
            // keeps in-flight QoS 1 state in this process only.
            client = new MqttAsyncClient(MqttConfig.brokerUrl, userId + "_" + Long.toHexString(System.currentTimeMillis()), new MemoryPersistence());
            client.setCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure leaves client null, and a later connect() then reports onInitFailed.
            client = null;
        }
    }

    public void setConnectionListener(MqttConnectionListener listener) {
        connectionListener = listener;
    }

    /**
     * Connects in the background; the outcome comes to the connection listener. With keys, the
     * login is the hosted broker's signature mode: user name "Signature|accessKey|instanceId",
     * password Base64(HmacSHA1(clientId) keyed with secretKey).
     */
    public synchronized void connect() {
        connectWanted = true;
        MqttConnectOptions options = new MqttConnectOptions();
        // Automatic reconnect lets Paho retry after a loss and report the result through
        // connectComplete. A clean session means the broker keeps no subscriptions from one
        // connection to the next. The connect timeout is 10 seconds.
        options.setAutomaticReconnect(true);
        options.setCleanSession(true);
        options.setConnectionTimeout(10);
        try {
            if (client == null) {
                // A missing client takes the same failure path as a refused connection; its reason
                // code is not an authentication code, so the listener hears onInitFailed.
                throw new MqttException(MqttException.REASON_CODE_CLIENT_EXCEPTION);
            }
            // Unless both keys are set, the connection is made with no user name or password.
            if (!TextUtils.isEmpty(MqttConfig.accessKey) && !TextUtils.isEmpty(MqttConfig.secretKey)) {
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(new SecretKeySpec(MqttConfig.secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
                // The signed text is the client id made in init, so the password changes with
                // every init; HmacSHA1 always gives 20 bytes.
                byte[] signature = mac.doFinal(client.getClientId().getBytes(StandardCharsets.UTF_8));
                options.setUserName("Signature|" + MqttConfig.accessKey + "|" + MqttConfig.instanceId);
                // Twenty bytes become 28 Base64 characters ending in one '='; NO_WRAP keeps line
                // breaks out of the password.
                options.setPassword(Base64.encodeToString(signature, Base64.NO_WRAP).toCharArray());
            }
            // Success is reported through connectComplete rather than this callback, so the first
            // connection and Paho's later reconnects go through one path.
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    // connectComplete tells the listener.
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    onConnectFailed(e);
                }
            });
        } catch (Exception e) {
            // Errors thrown before Paho takes over, such as no client, no HmacSHA1 provider or a
            // rejected connect call, end here; unless they carry an authentication reason code,
            // the result is onInitFailed.
            onConnectFailed(e);
        }
    }

    private void onConnectFailed(Throwable e) {
        MqttConnectionListener listener = connectionListener;
        // Only an MqttException carries a reason code; any other throwable is treated as -1, a
        // general failure.
        int reason = e instanceof MqttException ? ((MqttException) e).getReasonCode() : -1;
        if (reason == MqttException.REASON_CODE_FAILED_AUTHENTICATION || reason == MqttException.REASON_CODE_NOT_AUTHORIZED) {
            // Clearing the secret key makes the next connect() skip signing until the caller
            // stores new keys in MqttConfig.
            MqttConfig.secretKey = null;
            if (listener != null) {
                listener.onLogoutRequired();
            }
        } else if (listener != null) {
            listener.onInitFailed();
        }
    }

    /** Reconnects at once when a connection is wanted but down. */
    public synchronized void reconnect() {
        // Does nothing before connect(), after disconnect or destroy, without a client, or while
        // connected, so a network change then has no effect.
        if (connectWanted && client != null && !client.isConnected()) {
            try {
                client.reconnect();
            } catch (MqttException e) {
                // already connecting, or closed
            }
        }
    }

    /** Closes the connection; onFinishRequired follows, also when there was none. */
    public synchronized void disconnect() {
        // Cleared before disconnecting, so a network change during the disconnect cannot start a
        // reconnect.
        connectWanted = false;
        try {
            if (client != null && client.isConnected()) {
                // Allows 1000 ms for pending work. Success and failure both lead to
                // onDisconnected, so onFinishRequired arrives once either way.
                client.disconnect(1000, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken token) {
                        onDisconnected();
                    }

                    @Override
                    public void onFailure(IMqttToken token, Throwable e) {
                        onDisconnected();
                    }
                });
                // Returning here skips the direct call below, which would otherwise report the
                // finish a second time.
                return;
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
        // Reached when there is no client, when the client is not connected, or when disconnect
        // threw at once.
        onDisconnected();
    }

    private void onDisconnected() {
        MqttConnectionListener listener = connectionListener;
        if (listener != null) {
            listener.onFinishRequired();
        }
    }

    /** Drops the connection listener and closes the client without further callbacks. */
    public synchronized void destroy() {
        // The listener is dropped before closing, so the forced disconnect and close cannot send
        // callbacks to it.
        connectionListener = null;
        connectWanted = false;
        if (client == null) {
            return;
        }
        try {
            if (client.isConnected()) {
                // Zero quiesce time and 1000 ms to send the disconnect; close(true) then releases
                // the client even if work is still pending.
                client.disconnectForcibly(0, 1000);
            }
            client.close(true);
        } catch (MqttException e) {
            e.printStackTrace();
        }
        // Set to null even when closing threw, so the next init always starts from a new client.
        client = null;
    }

    /**
     * Message listeners are kept in MqttManager, not here, so init and destroy leave them
     * registered.
     */
    public void addListener(MessageListener listener) {
        MqttManager.getInstance().addListener(listener);
    }

    public void removeListener(MessageListener listener) {
        MqttManager.getInstance().removeListener(listener);
    }

    /** Sends a message made by MqttConfig.buildMessage to the current classroom; QoS 1 if reliable. */
    public void sendMessage(String message, boolean reliable) {
        // If no classroom is subscribed, the message is dropped without any error.
        String topic = MqttTopicManager.currentTopic();
        if (topic != null) {
            publish(topic, message, reliable ? 1 : 0);
        }
    }

    public synchronized void publish(String topic, String message, int qos) {
        try {
            if (client != null) {
                // The payload is sent as UTF-8, which matches the decoding in messageArrived;
                // messages are never retained, and a null client drops the message.
                client.publish(topic, message.getBytes(StandardCharsets.UTF_8), qos, false);
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    public synchronized void subscribe(String topic) {
        try {
            if (client != null) {
                // Every subscription uses QoS 1. Because sessions are clean, subscriptions made
                // here do not carry over a reconnect, and the caller makes them again.
                client.subscribe(topic, 1);
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    public synchronized void unsubscribe(String topic) {
        try {
            if (client != null) {
                client.unsubscribe(topic);
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        MqttConnectionListener listener = connectionListener;
        // Events that arrive before setConnectionListener, or after destroy, are dropped.
        if (listener == null) {
            return;
        }
        // Paho passes true when it restored a lost connection rather than made the first one after
        // connect().
        if (reconnect) {
            listener.onReconnectSuccess();
        } else {
            listener.onConnectSuccess();
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        MqttConnectionListener listener = connectionListener;
        if (listener != null) {
            listener.onConnectionLost();
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // Runs on Paho's thread. The payload is decoded as UTF-8 to mirror publish, and dispatch
        // does the parsing and the hop to the main thread.
        MqttManager.getInstance().dispatch(topic, new String(message.getPayload(), StandardCharsets.UTF_8));
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
