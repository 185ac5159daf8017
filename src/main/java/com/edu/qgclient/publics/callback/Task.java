/*
 * Parameterless action that CallbackRegistry collects and later runs in registration order.
 */
package com.edu.qgclient.publics.callback;

public interface Task {
    void run();
}
