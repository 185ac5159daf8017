// Stand-in for com.weigan.loopview.LoopView (a wheel picker), not served by Maven Central.
// Draws the items as a vertical wheel around the picked one; a drag or a tap picks and reports an index.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {
    private static final int VISIBLE_ITEMS = 7;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<>();
    private boolean loop = true;
    private int initPosition;
    private int selected;
    private float textSize;
    private int centerColor = Color.BLACK;
    private int outerColor = Color.GRAY;
    private int dividerColor = Color.LTGRAY;
    private float downY;
    private float dragOffset;
    private OnItemSelectedListener listener;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = 16 * getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setItems(List<String> items) {
        this.items = items;
        selected = initPosition < items.size() ? initPosition : 0;
        dragOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setNotLoop() {
        loop = false;
    }

    /** Size in sp-like units, turned into pixels with the screen density as the library does. */
    public void setTextSize(float size) {
        if (size > 0) {
            textSize = getResources().getDisplayMetrics().density * size;
            requestLayout();
            invalidate();
        }
    }

    public void setCenterTextColor(int color) {
        centerColor = color;
        invalidate();
    }

    public void setOuterTextColor(int color) {
        outerColor = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setInitPosition(int initPosition) {
        this.initPosition = initPosition;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        return textSize * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    /** The index k rows away from the picked one, or -1 when there is none (ends of a non-looping wheel). */
    private int indexAt(int k) {
        int n = items.size();
        int i = selected + k;
        if (loop && n > 0) {
            return ((i % n) + n) % n;
        }
        return i >= 0 && i < n ? i : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        paint.setColor(dividerColor);
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, paint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, paint);
        paint.setTextSize(textSize);
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = indexAt(k);
            if (index < 0) {
                continue;
            }
            // Rows sit flat at even spacing and one text size; the library's wheel draws them bent
            // as on a drum, squashed toward its top and bottom edges.
            float y = centerY + k * h + dragOffset;
            paint.setColor(Math.abs(y - centerY) < h / 2 ? centerColor : outerColor);
            canvas.drawText(items.get(index), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset = event.getY() - downY;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                boolean tap = Math.abs(event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop();
                float rows = tap ? (event.getY() - getHeight() / 2f) / itemHeight() : -dragOffset / itemHeight();
                int k = Math.round(rows);
                if (!loop) {
                    k = Math.max(-selected, Math.min(items.size() - 1 - selected, k));
                }
                // Release settles the pick at once, with no fling or eased glide, and the listener
                // hears of it right away on this thread; the library's wheel flings, animates to
                // the nearest row and reports the index only after it settles.
                selected = indexAt(k);
                dragOffset = 0;
                invalidate();
                if (listener != null) {
                    listener.onItemSelected(selected);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                invalidate();
                break;
        }
        return true;
    }
}
