package com.edu.qgclient.publics.callback;

/**
 * 带数据的回调
 */
public interface DataCallback<E> {
    void onData(E data, Object obj);
}
