/*
 * An image view used as a bar whose width follows the ratio of a current value to a maximum.
 * setProgress records the maximum and works out how much was lost since the previous call. It then
 * resizes the view's FrameLayout width to width*now/max, using the width measured on first use.
 * getLostBlood returns that last loss.
 */
package com.edu.qgclient.learn.doubleteacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GuardTeacherGuaishouXueTiaoView extends AppCompatImageView {

    private int maxBlood ;
    /**
     * -1 means no value has been seen yet, so the first setProgress call measures the loss from
     * the maximum.
     */
    private int nowBlood = -1;
    private int width ;
    private int attackedBlood;//与上一次相比损失的血量

    public GuardTeacherGuaishouXueTiaoView(Context context) {
        super(context);
    }

    public GuardTeacherGuaishouXueTiaoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuardTeacherGuaishouXueTiaoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setProgress(int maxBlood, int nowBlood){
        // A zero maximum would divide by zero in the width formula, so the call is ignored and no
        // state changes.
        if(maxBlood == 0){
            return;
        }
        this.maxBlood = maxBlood;
        // Repeating the same value reports zero loss and leaves the layout untouched.
        if(nowBlood == this.nowBlood){
            this.attackedBlood = 0;
            return;
        }

        if(this.nowBlood < 0 ){
            // Example: a first call with max 100 and now 70 gives a loss of 30; a later call with
            // now 40 gives 70 - 40 = 30.
            this.attackedBlood = maxBlood - nowBlood;
        }else{
            this.attackedBlood = this.nowBlood - nowBlood;
        }
        this.nowBlood = nowBlood;
        if(width == 0){
            // Measured once and cached, so later calls scale from the full width, not the shrunk
            // one. For example, 300 px at 40/100 gives 120 px.
            width = getMeasuredWidth();
        }
        // The cast requires the parent to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.width = width*this.nowBlood/this.maxBlood;
        setLayoutParams(layoutParams);
    }

    public int getLostBlood() {
        return attackedBlood;
    }
}
