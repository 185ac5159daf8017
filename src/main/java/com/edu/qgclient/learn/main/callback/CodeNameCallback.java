/*
 * Callback that delivers a chosen CodeNameEntity along with its type string.
 */
package com.edu.qgclient.learn.main.callback;

import com.edu.qgclient.learn.main.httpentity.CodeNameEntity;

public interface CodeNameCallback {
    void onCodeNameSelected(String type, CodeNameEntity entity);
}
