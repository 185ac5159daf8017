package com.edu.qgclient.publics.callback;

/**
 * 键值对回调
 */
public interface KeyValueCallback<T> {
    /**
     * 返回键值对
     * @param key 键
     * @param value 值
     */
    void onCallback(String key, T value);
}
