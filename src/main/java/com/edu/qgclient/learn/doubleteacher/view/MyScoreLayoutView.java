/*
 * A LinearLayout whose height is always 0.6 times the width its parent gives it.
 */
package com.edu.qgclient.learn.doubleteacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyScoreLayoutView extends LinearLayout {


    public MyScoreLayoutView(Context context) {
        super(context);
    }

    public MyScoreLayoutView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MyScoreLayoutView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 在这里将高度设置为宽度的0.6倍
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        // The width comes from the parent's spec through getDefaultSize; an UNSPECIFIED width
        // gives 0 and so a height of 0.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
                MeasureSpec.EXACTLY);
        // The reused variable is the width spec here. For a width of 500 the height is exactly
        // 300, and a width of 333 gives 199.8, which truncates to 199.
        super.onMeasure(heightMeasureSpec, MeasureSpec.makeMeasureSpec((int) (childWidthSize * 0.6),
                MeasureSpec.EXACTLY));
    }


}
