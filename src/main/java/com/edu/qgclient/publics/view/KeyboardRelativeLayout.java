/*
 * Reports keyboard changes by comparing each new size with the previous one in onSizeChanged and
 * calling the single listener with a shrink or grow code.
 */
package com.edu.qgclient.publics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells when the soft keyboard opens or closes, seen as a change of its
 * height at the same width (the window must resize for the keyboard).
 */
public class KeyboardRelativeLayout extends RelativeLayout {

    private static final int KEYBOARD_STATE_SHOW = -3;
    private static final int KEYBOARD_STATE_HIDE = -2;

    public interface IOnKeyboardStateChangedListener {
        /**
         * @param state -3 when the keyboard opened, -2 when it closed
         */
        void onKeyboardStateChanged(int state);
    }

    private IOnKeyboardStateChangedListener listener;

    public KeyboardRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh of 0 is the first layout and an unchanged width rules out rotation; a drop from
        // 1920 to 1100 px tall reports -3, the rise back reports -2.
        if (listener != null && oldh != 0 && w == oldw && h != oldh) {
            listener.onKeyboardStateChanged(h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
        }
    }
}
