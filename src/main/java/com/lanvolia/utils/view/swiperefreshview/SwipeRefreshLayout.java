/*
 * Extends the support pull-to-refresh layout with a pull-up gesture. A pull-down is still detected
 * by the support class, whose listener is fixed in the constructor to forward TOP. A pull-up is
 * tracked here: onInterceptTouchEvent records the down point and claims the gesture once the
 * finger moves up past the touch slop while no child can scroll further down. onTouchEvent then
 * absorbs the rest of the gesture and decides at release whether the travel was long enough.
 * direction chooses which of the two paths is active, and pullingUp is the state the two touch
 * methods share.
 */
package com.lanvolia.utils.view.swiperefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * The support SwipeRefreshLayout with a pull-up direction: pulling up by more than 64dp while
 * the content cannot scroll further down starts a BOTTOM refresh (the spinner shows at the top,
 * as for a pull-down). The listener is told which direction was pulled.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public interface OnDirectionRefreshListener {
        void onRefresh(SwipeRefreshLayoutDirection direction);
    }

    private SwipeRefreshLayoutDirection direction = SwipeRefreshLayoutDirection.TOP;
    private OnDirectionRefreshListener listener;
    private final int touchSlop;
    /**
     * Pixel length a pull-up must exceed between the down point and release.
     */
    private final float triggerDistance;
    /**
     * Y of the latest ACTION_DOWN seen while pull-up tracking is active; moving up lowers y, so
     * downY - y is the upward travel.
     */
    private float downY;
    /**
     * True from the move that claims a pull-up until its UP or CANCEL; while it is true,
     * onTouchEvent bypasses the support class.
     */
    private boolean pullingUp = false;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 64dp in pixels; at density 2.0 this is 128 px, so the release must be more than 128 px
        // above the down point.
        triggerDistance = 64 * getResources().getDisplayMetrics().density;
        // This is the support class's own listener and reports pull-downs as TOP. The public
        // setOnRefreshListener below is an overload with a different type, so it only sets
        // listener; calling the inherited setter that takes OnRefreshListener would replace this
        // forwarder.
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh(SwipeRefreshLayoutDirection.TOP);
                }
            }
        });
    }

    public void setDirection(SwipeRefreshLayoutDirection direction) {
        this.direction = direction;
        // BOTTOM alone switches the support pull-down off (touch and nested scrolling).
        setEnabled(direction != SwipeRefreshLayoutDirection.BOTTOM);
    }

    public void setOnRefreshListener(OnDirectionRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The support pull-down check runs first and wins. It never claims anything while the
        // layout is disabled, which setDirection does for BOTTOM.
        if (super.onInterceptTouchEvent(ev)) {
            return true;
        }
        // With TOP there is no pull-up tracking, and none while a spinner is shown, so a second
        // refresh cannot start during the first one.
        if (direction == SwipeRefreshLayoutDirection.TOP || isRefreshing()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Every gesture starts fresh from its own down point.
            downY = ev.getY();
            pullingUp = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && downY - ev.getY() > touchSlop && !canChildScrollDown()) {
            // Claiming from this move on makes the parent deliver the remaining events of the
            // gesture to onTouchEvent. For example, down at 900 and a move at 800 is 100 px of
            // upward travel, which passes if the slop is smaller and the content is at its end.
            pullingUp = true;
        }
        return pullingUp;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Gestures this class did not claim keep the support behaviour.
        if (!pullingUp) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pullingUp = false;
            // Only the release point counts, and moves are absorbed without moving the spinner.
            // Down at 900 and up at 100 is 800 px, which is more than 128 px, so at density 2.0 a
            // BOTTOM refresh starts. CANCEL, or a short pull, only ends the tracking.
            if (action == MotionEvent.ACTION_UP && downY - ev.getY() > triggerDistance) {
                setRefreshing(true);
                if (listener != null) {
                    listener.onRefresh(SwipeRefreshLayoutDirection.BOTTOM);
                }
            }
        }
        // Returning true for every event keeps the gesture here until it ends.
        return true;
    }

    /**
     * Asks every child, including the support class's own spinner view, whether it can still
     * scroll down; any single yes blocks a pull-up.
     */
    private boolean canChildScrollDown() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).canScrollVertically(1)) {
                return true;
            }
        }
        return false;
    }
}
