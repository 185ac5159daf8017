/*
 * Image view whose height always follows its width at 274:470, whatever height its parent offers.
 */
package com.edu.qgclient.learn.ctb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 题目列表(img)
 */
public class CtListImageView extends ImageView
{


    public CtListImageView(Context context)
    {
        super(context);
    }

    public CtListImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CtListImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The width is the spec size whatever the mode; for example, 470px wide gives 274px high
        // and 940px gives 548px.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        //按比例显示
        setMeasuredDimension(width,(int)(width * 1.0 * 274 / 470));
    }

}
