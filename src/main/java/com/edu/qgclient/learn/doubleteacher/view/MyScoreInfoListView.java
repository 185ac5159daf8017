/*
 * A RecyclerView that decides on drag moves whether to take the touch stream from its children. It
 * compares the drag direction with the top of its second child: an upward drag is left to the
 * children once that child has reached the top. A downward drag is intercepted while the child's
 * top is at or below 0. All other cases use RecyclerView's own rule.
 */
package com.edu.qgclient.learn.doubleteacher.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.edu.qgclient.R;
import com.lanvolia.utils.LogUtils;

public class MyScoreInfoListView extends RecyclerView {
    private float downX;
    private float downY;
    /**
     * Title bar height plus one pixel, read from resources in each constructor; 100 holds only
     * until then.
     */
    private int titleHeight = 100;

    public MyScoreInfoListView(Context context) {
        super(context);
        titleHeight = context.getResources().getDimensionPixelOffset(R.dimen.title_bar_height) + 1;

    }

    public MyScoreInfoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleHeight = context.getResources().getDimensionPixelOffset(R.dimen.title_bar_height) + 1;

    }

    public MyScoreInfoListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        titleHeight = context.getResources().getDimensionPixelOffset(R.dimen.title_bar_height) + 1;

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = e.getX();
                this.downY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Needs at least two children. For example, a drag of -20 with childY 0 returns
                // false, and a drag of +20 with childY 5 returns true.
                if (getChildCount() > 1 && getChildAt(1) != null) {

                    int childY = getChildAt(1).getTop();
                    float tempY = e.getY() - downY;
                    LogUtils.logTagged("titleHeight" + titleHeight, tempY + "=====" + childY);
                    if (tempY < 0 && childY <= 1) {//向上滑动
                        return false;

                    } else if (tempY > 0 && childY >= 0) {//向下滑动
                        return true;
                    }
                }


                break;
            default:
                break;
        }
        // Also reached when a move matches neither direction rule, such as tempY 0 or fewer than
        // two children.
        return super.onInterceptTouchEvent(e);
    }




}
