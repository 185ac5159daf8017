/*
 * A TextView that gets a rounded rectangle background from a shape drawable, and lets callers
 * change that background's fill colour from a colour string or an int.
 */
package com.edu.qgclient.learn.doubleteacher.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.edu.qgclient.R;

public class RoundRectView extends TextView {

    public RoundRectView(Context context) {
        this(context, null);
    }

    public RoundRectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    // 初始化一些工作
    private void init() {
        // mutate() gives this view its own drawable state, so changing the colour here does not
        // affect other users of the same drawable resource.
        setBackground(getContext().getResources().getDrawable(R.drawable.shape_item_myscore_top_bg).mutate());

    }

    public void setRoundRectColor(String color) {
        // Color.parseColor takes strings such as "#FF8800" and throws IllegalArgumentException on
        // any text it cannot parse.
        int colorInt = Color.parseColor(color);
        ((GradientDrawable) getBackground()).setColor(colorInt);
    }

    /**
     * The int goes straight to setColor as an ARGB colour, not as a resource id. The background
     * must still be a GradientDrawable for the cast to work.
     */
    public void setRoundRectColor(int res) {
        ((GradientDrawable) getBackground()).setColor(res);
    }


}
