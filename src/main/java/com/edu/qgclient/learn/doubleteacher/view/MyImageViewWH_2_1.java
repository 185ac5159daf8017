/*
 * An image view whose height is always half its width; the width comes from the parent's width
 * spec.
 */
package com.edu.qgclient.learn.doubleteacher.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 宽度跟高度的比例
 */
public class MyImageViewWH_2_1 extends AppCompatImageView {
    public MyImageViewWH_2_1(Context context) {
        super(context);
    }

    public MyImageViewWH_2_1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageViewWH_2_1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the size the parent offers for AT_MOST or EXACTLY. For UNSPECIFIED
        // it gives 0, and then both sides become 0.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // The reused variable is passed as the width spec, and the height is set to half of it: a
        // width of 600 gives a height of 300, and an odd 301 rounds down to 150.
        super.onMeasure(heightMeasureSpec, MeasureSpec.makeMeasureSpec((int) (childWidthSize * 0.5), MeasureSpec.EXACTLY));
    }
}
