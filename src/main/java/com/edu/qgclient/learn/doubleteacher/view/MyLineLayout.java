/*
 * A RadioGroup that lays its RadioButton children out left to right and wraps them into rows,
 * instead of using a plain linear layout. onMeasure pads each child, measures it at its natural
 * size and counts rows against the width less the side margins to get the group's height. onLayout
 * then repeats the wrapping and places each child by row. getSelectItemValue returns the text of
 * the checked button.
 */
package com.edu.qgclient.learn.doubleteacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.edu.qgclient.R;

public class MyLineLayout extends RadioGroup implements RadioGroup.OnCheckedChangeListener {

    // 水平方向的间隔
    private static final int TEXT_MARGIN = 10;
    // 竖直方向的边距
    private static final int PADDING_VERTICAL = 30;
    // 水平方向的边距
    private static final int PADDING_HOR = 20;

    // 左右边距
    private static final int SIDE_MARGIN = 30;

    public MyLineLayout(Context context) {
        super(context);
    }

    public MyLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The logging listener is attached only when the view comes from XML through this
        // constructor.
        setOnCheckedChangeListener(this);


    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        int maxWidth = r - l;
        int line = 1;
        int totalW = SIDE_MARGIN;
        for (int i = 0; i < count; i++) {
            // Every child must be a RadioButton, or this cast throws a ClassCastException.
            RadioButton tv = (RadioButton) getChildAt(i);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(R.drawable.selector_item_school_select_bg_color);
            int width = tv.getMeasuredWidth();
            int height = tv.getMeasuredHeight();
            totalW += width + TEXT_MARGIN;

            // The new row starts with this child's width plus the side margin, and the row bottom
            // moves down one row height.
            if (totalW > maxWidth) {
                totalW = width + SIDE_MARGIN;
                line++;
            }

            int rowBottom = (height + TEXT_MARGIN) * line;

            // Shifts the first child left by the margin. For a width of 100, totalW is 30 + 110 =
            // 140, so the child spans 30 to 130.
            if (i == 0) {
                tv.layout(totalW - width-TEXT_MARGIN, rowBottom - height, totalW-TEXT_MARGIN, rowBottom);
            } else {
                tv.layout(totalW - width, rowBottom - height, totalW, rowBottom);
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - SIDE_MARGIN * 2;

        int count = getChildCount();

        int totalH = 0;
        int totalW = 0;
        int line = 1;
        for (int i = 0; i < count; i++) {
            RadioButton tv = (RadioButton) getChildAt(i);
            tv.setPadding(PADDING_HOR, PADDING_VERTICAL, PADDING_HOR, PADDING_VERTICAL);
            // A spec of 0 means UNSPECIFIED, so each button measures at its natural size,
            // including the padding set just above.
            tv.measure(0, 0);
            int width = tv.getMeasuredWidth();
            int height = tv.getMeasuredHeight();

            totalW += width + TEXT_MARGIN;
            if (totalW + SIDE_MARGIN > widthSize) {
                line++;
                totalW = width;
            }

            // The height uses the last child's height for every row, so it assumes all buttons are
            // the same height. No children gives a height of 0.
            totalH = (height + TEXT_MARGIN) * line;
        }
        setMeasuredDimension(widthSize, totalH);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Log.e("sfaf", "this is " + group.getCheckedRadioButtonId());

    }

    public String getSelectItemValue() {
        // Returns null when nothing is checked (the id is -1) or when the checked id is below
        // R.id.item_six.
        if (getCheckedRadioButtonId() <= 0 || getCheckedRadioButtonId() < R.id.item_six) {
            return null;
        }
        return ((RadioButton) findViewById(getCheckedRadioButtonId())).getText().toString();
    }
}
