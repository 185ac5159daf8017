/*
 * Wraps an InputConnection so that delete requests from the keyboard can be swallowed. While the
 * interceptor's shouldIntercept returns true, both deleteSurroundingText and a backspace key-down
 * are reported as handled and never reach the wrapped connection.
 */
package com.edu.qgclient.learn.main.input;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public class DeleteKeyInputConnection extends InputConnectionWrapper {

    public interface DeleteInterceptor {
        boolean shouldIntercept();
    }

    private DeleteInterceptor interceptor;

    public DeleteKeyInputConnection(InputConnection target, boolean mutable) {
        super(target, mutable);
    }

    public void setInterceptor(DeleteInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        if (interceptor != null && interceptor.shouldIntercept()) {
            return true;
        }
        return super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only the key-down of KEYCODE_DEL is filtered; its key-up and every other key pass
            // through. With no interceptor set, deletes behave normally.
            return interceptor != null && interceptor.shouldIntercept() ? true : super.sendKeyEvent(event);
        }
        return super.sendKeyEvent(event);
    }
}
