/*
 * A process-wide singleton that turns network changes into Boolean events on a private EventBus
 * and fans them out through one Relay per registered listener. register and unregister keep the
 * relay map and the bus registrations in step under the instance lock.
 */
package com.lanvolia.utils.event;

import com.lanvolia.utils.network.NetworkListener;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Carries network lost/available events to registered NetworkListeners. It uses a bus of its
 * own, because the listeners (activities) are already registered on the default bus, and
 * EventBus refuses a second registration.
 */
public class EventBusHelper {

    private static final EventBusHelper instance = new EventBusHelper();

    private final EventBus bus = new EventBus();
    /**
     * Maps each listener to its relay, so a repeated register is ignored and unregister can find
     * the exact subscriber to remove.
     */
    private final Map<NetworkListener, Relay> relays = new HashMap<>();

    public static EventBusHelper getInstance() {
        return instance;
    }

    public synchronized void register(NetworkListener listener) {
        if (!relays.containsKey(listener)) {
            Relay relay = new Relay(listener);
            relays.put(listener, relay);
            bus.register(relay);
        }
    }

    public synchronized void unregister(NetworkListener listener) {
        Relay relay = relays.remove(listener);
        if (relay != null) {
            bus.unregister(relay);
        }
    }

    public void onNetworkLost() {
        // Every Relay on the bus receives each posted value, so all registered listeners hear
        // every change.
        bus.post(Boolean.FALSE);
    }

    public void onNetworkAvailable() {
        bus.post(Boolean.TRUE);
    }

    /**
     * The subscriber EventBus sees; it hands each event to one listener.
     */
    public static class Relay {
        private final NetworkListener listener;

        Relay(NetworkListener listener) {
            this.listener = listener;
        }

        public void onEvent(Boolean available) {
            // EventBus finds this method by its onEvent name and Boolean parameter; renaming it or
            // changing the type stops delivery.
            if (available) {
                listener.onNetworkRecovered();
            } else {
                listener.onNetworkError();
            }
        }
    }
}
