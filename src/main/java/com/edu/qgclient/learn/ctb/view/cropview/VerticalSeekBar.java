/*
 * SeekBar turned upright. Measuring and size changes swap width and height, so the base class lays
 * out a horizontal bar along the view's height, and drawing rotates the canvas so that bar stands
 * vertically with its start at the bottom. Touches are handled here instead of by the base class,
 * mapping the finger's y position to progress, with the top meaning max. After each progress or
 * touch change it calls onSizeChanged again so the base class repositions the thumb for the
 * swapped size.
 */
package com.edu.qgclient.learn.ctb.view.cropview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {
    private int touchSlop;
    /*
     * When true, pressing down does not start tracking right away;
     * tracking starts once the finger moves farther than the touch slop.
     */
    private boolean inScrollingContainer = false;


    public boolean isInScrollingContainer() {
        return inScrollingContainer;
    }

    public void setInScrollingContainer(boolean inScrollingContainer) {
        this.inScrollingContainer = inScrollingContainer;
    }

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        // Only this constructor reads the touch slop; the other two leave it at 0, so with them
        // any movement in a scrolling container starts tracking.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
         super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(
            int widthMeasureSpec, int heightMeasureSpec) {
         super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            // The base class measured with swapped specs, so swapping its result back gives the
            // upright size.
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
         // Rotating by -90 degrees and shifting by the height maps the base class's x to a y of
         // height minus x: x = 0 lands at the bottom and x = height at the top.
         canvas.rotate(-90);
         canvas.translate(-getHeight(), 0);

         super.onDraw(canvas);
    }

    private boolean tracking;
    private float downY;
    float baseProgress = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isEnabled()) {
            return false;
        }

        // getAction is not masked, so second-finger events match no case and are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                 // Inside a scrolling container the down only records y; tracking starts in
                 // ACTION_MOVE once the finger passes touchSlop.
                 if (isInScrollingContainer()) {
                    downY = event.getY();
                } else {
                    setPressed(true);
                    invalidate();
                    beginTracking();
                    updateProgressFromTouch(event);
                    disallowParentIntercept();
                    onSizeChanged(getWidth(), getHeight(), 0, 0);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    updateProgressFromTouch(event);
                } else if (Math.abs(event.getY() - downY) > touchSlop) {
                    setPressed(true);
                    invalidate();
                    beginTracking();
                    updateProgressFromTouch(event);
                    disallowParentIntercept();
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            case MotionEvent.ACTION_UP:
                 // Touch up when we never crossed the touch slop
                // threshold
                // should
                // be interpreted as a tap-seek to that location.
                if (tracking) {
                    updateProgressFromTouch(event);
                    endTracking();
                    setPressed(false);
                } else {
                     // A tap that never started tracking still seeks to the position where the
                     // finger lifted.
                     beginTracking();
                    updateProgressFromTouch(event);
                    endTracking();
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                invalidate();
                break;
        }
        // Returns true whenever enabled, so the whole gesture keeps coming to this view.
        return true;
    }

    /**
     * Maps y inside the padded track to a fraction from 1 at the top to 0 at the bottom. For
     * example, height 500 with padding 20 top and 30 bottom leaves 450 px, and y 245 gives (450 -
     * 245 + 20) / 450 = 0.5, which is 50 with max 100. Touches above or below the track give max
     * or 0, and baseProgress is added only inside the track.
     */
    private void updateProgressFromTouch(MotionEvent event) {
         final int height = getHeight();
        final int top = getPaddingTop();
        final int bottom = getPaddingBottom();
        final int available = height - top - bottom;

        int y = (int) event.getY();
        float scale;
        float progress = 0;
        if (y > height - bottom) {
            // 触摸位置在底部以下
            scale = 0.0f;
        } else if (y < top) {
            // 触摸位置在顶部以上
            scale = 1.0f;
        } else {
            progress = baseProgress;
            scale = (float) (available - y + top) / (float) available;
        }

        setProgress((int) (progress + scale * getMax()));
    }
    void beginTracking() {
        tracking = true;

    }

    void endTracking() {
        tracking = false;
    }

    private void disallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Running onSizeChanged again with the swapped size makes the base class move the thumb to
        // the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
