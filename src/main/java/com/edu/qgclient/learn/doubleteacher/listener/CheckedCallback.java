/*
 * Declares a single callback that hands one item of type T to its listener.
 */
package com.edu.qgclient.learn.doubleteacher.listener;

public interface CheckedCallback<T> {
    void onChecked(T item);
}
