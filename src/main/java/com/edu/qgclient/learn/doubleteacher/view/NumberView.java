/*
 * Plain TextView with only the XML constructor, so it can be inflated from layouts but not created
 * in code from a Context alone.
 */
package com.edu.qgclient.learn.doubleteacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view showing the solved count of a game.
 */
public class NumberView extends TextView {
    public NumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
