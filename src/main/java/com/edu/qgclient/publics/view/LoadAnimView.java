/*
 * Loading indicator that inflates a layout and pulses one child, shrinking and regrowing it first
 * horizontally and then vertically. The cycle repeats for as long as that child is shown, because
 * the end listener restarts the set. Visibility changes of this view or an ancestor stop the loop
 * on GONE and start it otherwise.
 */
package com.edu.qgclient.publics.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.edu.qgclient.R;

/**
 * 加载动画 -- 自定义的view
 *
 */

public class LoadAnimView extends LinearLayout {
    private View animView; //动画进行区域
    /**
     * Set at field initialisation, which runs before the constructors call init(), so the set and
     * its listener already exist there.
     */
    private AnimatorSet animatorSet = new AnimatorSet();
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener(){
        @Override
        public void onAnimationStart(Animator animation) { }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Cancelling also ends the set, so this check is what keeps stopAnimation from
            // restarting it while the view is hidden.
            if (animView.isShown()) { animatorSet.start(); }
        }

        @Override
        public void onAnimationCancel(Animator animation) { }

        @Override
        public void onAnimationRepeat(Animator animation) { }
    };

    public LoadAnimView(Context context) { super(context); init(); }

    public LoadAnimView(Context context, AttributeSet attrs) { super(context, attrs); init(); }

    public LoadAnimView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); init(); }

    private void init(){
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        View.inflate(getContext(), R.layout.view_loadanim_viewlayout, this);
        animView = findViewById(R.id.load_anim_view);

        // 定义动画
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(animView, "scaleX", 1.0f, 0.0f, 1.0f );
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(animView, "scaleY", 1.0f, 0.0f, 1.0f );

        // The duration applies to each child animator, so one X-then-Y cycle takes 2400 ms.
        animatorSet.setDuration(1200);
        animatorSet.playSequentially(scaleXAnimator, scaleYAnimator);

        animatorSet.addListener(animatorListener);

        startAnimation();
    }

    /**
     * 停止 动画
     */
    public void stopAnimation(){
        if( animatorSet != null && animatorSet.isRunning() ){ animatorSet.cancel();}
    }

    public void startAnimation(){
        // Both checks avoid starting a set that is already playing.
        if( animatorSet != null && !animatorSet.isStarted() && !animatorSet.isRunning() ){ animatorSet.start(); }
    }

    /**
     * view 隐藏时停止，否则开始
     * @param changedView 变化的view
     * @param visibility 可见性
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only GONE stops the animation. INVISIBLE falls to the else branch and starts it, but the
        // end listener won't restart it while the view is hidden.
        if( visibility == View.GONE ){
            stopAnimation();
        }else{
            startAnimation();
        }
    }


}
