/*
 * Web view sized like CtListImageView, 274/470 of its width, that consumes no touch events, so the
 * user cannot scroll or tap its content.
 */
package com.edu.qgclient.learn.ctb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 题目列表(web)
 */
public class CtListWebView extends WebView
{


    public CtListWebView(Context context)
    {
        super(context);
    }

    public CtListWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CtListWebView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Example: 705px wide gives 705 * 274 / 470 = 411px high.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        //按比例显示
        setMeasuredDimension(width,(int)(width * 1.0 * 274 / 470));
    }

    /**
     * Returning false without calling super means the WebView never handles a touch, and the event
     * goes back to its parents.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // do not allow scroll
        return false;
    }
}
