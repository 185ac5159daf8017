/*
 * Recycler view that ignores the height limit from its parent and measures tall enough to show
 * every item.
 */
package com.edu.qgclient.learn.ctb.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MyRecyclerView extends RecyclerView
{

    public MyRecyclerView(Context context)
    {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // 高度不受限，展开显示全部条目
        heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightSpec);
    }
}
