/*
 * Generic callback that hands over a typed result together with an extra untyped object.
 */
package com.edu.qgclient.publics.callback;

/**
 * 带数据的回调
 */
public interface DataCallback<E> {
    void onResult(E data, Object obj);
}
