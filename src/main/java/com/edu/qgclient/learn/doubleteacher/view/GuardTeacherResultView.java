/*
 * A result panel that inflates its own layout and, on defeatMonster, shows a success or failure
 * variant. It switches the tip image and background, marks the avatar's container selected on
 * success, and shows the application's current avatar, nickname and reward. On success a rotation
 * animation runs on the glory view. Three seconds after each call the registered listener, if any,
 * receives showResultFinish. The animator is cancelled and dropped when the view leaves the
 * window.
 */
package com.edu.qgclient.learn.doubleteacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.qgclient.R;
import com.edu.qgclient.publics.application.MyApplication;

/**
 * 守护老师结果视图
 */
public class GuardTeacherResultView extends LinearLayout {

    private View bgLayout;
    private ImageView topImageview;
    private ImageView avatarView;
    private TextView nameView;
    private TextView rewardView;

    private View gloryView;
    private ViewPropertyAnimator propertyAnimator;

    public GuardTeacherResultView(Context context) {
        super(context);
    }

    public GuardTeacherResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuardTeacherResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init runs only here, and the two-argument constructor reaches it by delegation. The
        // one-argument constructor leaves the child view fields unset, and defeatMonster
        // dereferences them.
        init();
    }

    private void init(){
        // Inflating with this as the root attaches the layout's views under this LinearLayout, so
        // the findViewById calls below search them.
        inflate(getContext(), R.layout.view_guard_teacher_result_layout,this);
        bgLayout = findViewById(R.id.bg_layout);
        gloryView = findViewById(R.id.glory_view);
        topImageview = (ImageView) findViewById(R.id.guard_status_tip_img);
        avatarView = (ImageView) findViewById(R.id.avatar_imageview);
        nameView = (TextView) findViewById(R.id.name_view);
        rewardView = (TextView) findViewById(R.id.reward_view);
    }


    /**
     * 显示打怪结果，3秒后通知监听者
     */
    public void defeatMonster(boolean success, String reward){
        setVisibility(VISIBLE);

        gloryView.setVisibility(success?VISIBLE:GONE);
        if(success){
            startGloryViewAnim();
        }
        topImageview.setImageResource(success ?  R.drawable.img_guard_teacher_success : R.drawable.img_guard_teacher_fail );
        bgLayout.setBackgroundResource(success ?  R.drawable.img_classroom_guard_teacher_result_avatar_success_bg : R.drawable.img_classroom_guard_teacher_result_avatar_fail_bg );
        ((FrameLayout)avatarView.getParent()).setSelected(success);

        // Avatar and nickname are read from the application's user info at call time, not cached
        // by this view.
        Glide.with(getContext()).load(MyApplication.getInstance().getUserInfo().getAvatar()).into(avatarView);
        nameView.setText(MyApplication.getInstance().getUserInfo().getNickname());
        // The reward is shown as given after a plus sign, so a null reward displays as "+null".
        rewardView.setText("+"+reward);

        // Each call schedules its own notification and none is removed, so two calls within 3000
        // ms notify twice. The listener is read when the Runnable runs, not when it is posted.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if(listener != null ){
                    listener.showResultFinish();
                }
            }
        },3000);
    }

    private Runnable propertyAnimatorEndAction = new Runnable() {
        @Override
        public void run() {
            if(propertyAnimator != null){

                propertyAnimator.start();
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops a rotation that is still running, and clearing the reference makes the
        // next startGloryViewAnim build a fresh animator.
        if(propertyAnimator != null){
            propertyAnimator.cancel();
            propertyAnimator = null;
        }
    }

    private void startGloryViewAnim(){
        try {
            // The animator is built once and reused. rotation(270) sets an absolute target, so
            // starting it again does not turn the view past 270 degrees.
            if(propertyAnimator == null) {
                propertyAnimator = gloryView.animate();
                propertyAnimator.rotation(270);
                propertyAnimator.setDuration(3000);
            }
            propertyAnimator.start();
        }catch (Exception e){}
    }

    /**
     * Optional; it may be null or set late, and the delayed Runnable checks it only when it fires.
     */
    private GuardTeacherResultViewInterface listener;

    public void setListener(GuardTeacherResultViewInterface listener) {
        this.listener = listener;
    }

    public interface GuardTeacherResultViewInterface {
        void showResultFinish();
    }
}
