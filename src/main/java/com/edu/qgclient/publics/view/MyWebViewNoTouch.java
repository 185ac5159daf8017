/*
 * Overrides only onTouchEvent, so the page still loads and renders normally.
 */
package com.edu.qgclient.publics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * A WebView that ignores touches, so taps and scrolls go to the list item around it.
 */
public class MyWebViewNoTouch extends WebView {

    public MyWebViewNoTouch(Context context) {
        super(context);
    }

    public MyWebViewNoTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false even for ACTION_DOWN means the view takes no gesture, leaving the events
        // to its parent's handling.
        return false;
    }
}
