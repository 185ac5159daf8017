/*
 * Callback pair for connectivity changes, one method per direction, with no arguments.
 */
package com.lanvolia.utils.network;

/**
 * Told by EventBusHelper when the network goes away or comes back. Called on the thread that
 * noticed the change, not necessarily the main thread.
 */
public interface NetworkListener {
    void onNetworkError();

    void onNetworkRecovered();
}
