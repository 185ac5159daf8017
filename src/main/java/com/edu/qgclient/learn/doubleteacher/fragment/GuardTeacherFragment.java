/*
 * Runs a timed tap game in which the student attacks a large monster, plus two smaller ones unless
 * simple mode is set, and sends tap counts to the server in batches. A single-threaded scheduler
 * drives a countdown whose tick body runs on the UI thread: three intro ticks each paced by a
 * bounce animation, then one-second game ticks from 29 down to 0 that submit the taps gathered
 * every third second. Taps land on the first living monster, and server responses update the blood
 * bar and defeat monsters at fixed thresholds. finishGame ends the game when the big monster dies
 * or when the final submission started by onTimeUp returns, and the result view's listener then
 * removes the fragment.
 */
package com.edu.qgclient.learn.doubleteacher.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.httpentity.PostGuardDataEntity;
import com.edu.qgclient.learn.doubleteacher.view.GuardTeacherGuaishouXueTiaoView;
import com.edu.qgclient.learn.doubleteacher.view.GuardTeacherResultView;
import com.edu.qgclient.learn.doubleteacher.view.MonsterImageView;
import com.edu.qgclient.publics.base.BaseFragment;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.lanvolia.utils.SoundPoolManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;

/**
 * <p>
 * description: 守护老师游戏页面
 * </p>
 */
public class GuardTeacherFragment extends BaseFragment implements View.OnClickListener {


    private String lessonId;
    private String eventId;
    private String classId;
    /**
     * True when newInstance got mode "1"; then only the big monster is shown and takes hits.
     */
    private boolean simpleMode = false;
    private TextView tipTextView;
    private TextView countdownTextView;
    private ViewGroup tipLayout;
    private ViewGroup gameLayout;

    /**
     * Single thread that schedules countdownTask; once finishGame shuts it down, game ticks stop
     * rescheduling.
     */
    private ScheduledExecutorService executor;

    private ImageView centerImageView;

    private MonsterImageView guaishouImageView;
    private ImageView rightBottomImageView;
    private GuardTeacherResultView resultView;
    private GuardTeacherGuaishouXueTiaoView bloodBar;
    /**
     * Taps since the last submission; submitAttacks reads it and resets it to zero.
     */
    private int attackCount = 0;
    /**
     * Built on the first blood loss and restarted for each later one.
     */
    private ObjectAnimator fadeAnimator;

    //两只小怪兽，guaishouImageView 是大怪兽
    private MonsterImageView monster1View;
    private MonsterImageView monster2View;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and the countdown are set up only on the first call; later calls return the same
        // root, so the countdown is not started twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guard_teacher_layout, container, false);

            // Clicks outside the monsters still reach onClick, which only hides the tip image in
            // that case.
            rootView.setOnClickListener(this);
            gameLayout = (ViewGroup) rootView.findViewById(R.id.game_layout);
            tipTextView = (TextView) rootView.findViewById(R.id.game_tip_textview);
            countdownTextView = (TextView) rootView.findViewById(R.id.countdown_textview);
            centerImageView = (ImageView) rootView.findViewById(R.id.center_imageview);
            guaishouImageView = (MonsterImageView) rootView.findViewById(R.id.game_guaishou_imageview);


            monster1View = (MonsterImageView) rootView.findViewById(R.id.guaishou_1_view);
            monster2View = (MonsterImageView) rootView.findViewById(R.id.guaishou_2_view);

            guaishouImageView.setResNormalId(R.drawable.img_classroom_guard_teacher_guaishoudengdai_imgsrc);
            guaishouImageView.setResAttackedId(R.drawable.img_classroom_guard_teacher_guaishoubeigongji_imgsrc);
            guaishouImageView.setResDefeatId(R.drawable.img_classroom_guard_teacher_defeatmonster_imgsrc);

            monster1View.setResNormalId(R.drawable.img_classroom_guard_normalmonster_red_src);
            monster1View.setResAttackedId(R.drawable.img_classroom_guard_attackedmonster_red_src);
            monster1View.setResDefeatId(R.drawable.img_classroom_guard_defeatmonster_red_src);

            monster2View.setResNormalId(R.drawable.img_classroom_guard_normalmonster_blue_src);
            monster2View.setResAttackedId(R.drawable.img_classroom_guard_attackedmonster_blue_src);
            monster2View.setResDefeatId(R.drawable.img_classroom_guard_defeatmonster_blue_src);

            guaishouImageView.setListener(monsterListener);
            monster1View.setListener(monsterListener);
            monster2View.setListener(monsterListener);

            // These types come back in the listener callbacks: 0 is the big monster, 1 and 2 the
            // small ones, matching the checks in monsterListener.
            guaishouImageView.setMonsterType(0);
            monster1View.setMonsterType(1);
            monster2View.setMonsterType(2);


            resultView = (GuardTeacherResultView) rootView.findViewById(R.id.result_view);
            rightBottomImageView = (ImageView) rootView.findViewById(R.id.game_tip_rightbottom_imageview);
            bloodBar = (GuardTeacherGuaishouXueTiaoView) rootView.findViewById(R.id.game_tip_progress);
            tipLayout = (ViewGroup) rootView.findViewById(R.id.game_tip_layout);
            guaishouImageView.setOnClickListener(this);
            monster1View.setOnClickListener(this);
            monster2View.setOnClickListener(this);
            // Must exist before startCountdown, which schedules on it.
            executor = Executors.newSingleThreadScheduledExecutor();

            // Reads the keys written by newInstance.
            readArguments();
            startCountdown();
        }
        return rootView;
    }

    private void readArguments() {
        Bundle args = getArguments();
        simpleMode = args.getBoolean("mode_simple");
        lessonId = args.getString("kejianid");
        eventId = args.getString("shijianid");
        classId = args.getString("classid");
    }

    public static GuardTeacherFragment newInstance(String kejianid, String shijianid, String mode, String classid) {
        Bundle args = new Bundle();
        // Only the exact string "1" selects simple mode; any other value gives the full game with
        // three monsters.
        args.putBoolean("mode_simple", mode.equals("1"));
        args.putString("kejianid", kejianid);
        args.putString("shijianid", shijianid);
        args.putString("classid", classid);

        GuardTeacherFragment fragment = new GuardTeacherFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void startCountdown() {
        // The first intro tick fires one second after the view is built.
        executor.schedule(countdownTask, 1L, TimeUnit.SECONDS);
    }

    private Runnable countdownTask = new Runnable() {
        // Starting at 33 gives three intro ticks (32, 31, 30) before the game ticks from 29 to 0.
        private int remainingSeconds = 33;

        @Override
        public void run() {
            // The executor thread only posts the tick; all view work and every change to
            // remainingSeconds happen on the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The run after the tick that reached 0 stops here without rescheduling, which
                    // ends the chain.
                    if (remainingSeconds == 0) return;

                    remainingSeconds--;
                    if (remainingSeconds < 30) {
                        // Once the big monster is defeated, a tick neither updates nor
                        // reschedules, so the countdown freezes.
                        if (guaishouImageView.isHasDefeat()) return;

                        //只过了一次
                        if (remainingSeconds == 29) {
                            // The first game tick swaps the intro image for the game layout; the
                            // small monsters appear only in full mode.
                            centerImageView.setVisibility(View.GONE);
                            tipLayout.setVisibility(View.VISIBLE);
                            guaishouImageView.setVisibility(View.VISIBLE);

                            if (!simpleMode) {
                                monster1View.setVisibility(View.VISIBLE);
                                monster2View.setVisibility(View.VISIBLE);
                            }
                        }

                        countdownTextView.setText(remainingSeconds + "");
                        //每三秒提交一次
                        if (remainingSeconds % 3 == 0) {
                            // Submissions happen at 27, 24, and so on down to 3 and 0, ten in all,
                            // and none is final; the final one comes only from onTimeUp.
                            submitAttacks(false);
                        }

                        // In the game phase each tick is paced by a fixed one-second delay.
                        if (!executor.isShutdown()) {
                            executor.schedule(countdownTask, 1L, TimeUnit.SECONDS);
                        }
                    } else {
                        // Intro ticks do not reschedule here; playBounceAnimation schedules the
                        // next tick when its one-second bounce ends, so each intro step lasts as
                        // long as the animation.
                        switch (remainingSeconds) {
                            case 32: centerImageView.setImageResource(R.drawable.img_guardteacher_countdown_2); break;
                            case 31: centerImageView.setImageResource(R.drawable.img_guardteacher_countdown_1); break;
                            case 30:
                                // At 30 the countdown text first appears, showing 30 next to the
                                // go image.
                                countdownTextView.setVisibility(View.VISIBLE);
                                countdownTextView.setText(remainingSeconds + "");
                                centerImageView.setImageResource(R.drawable.img_guardteacher_countdown_go);
                                break;
                            default: break;
                        }
                        playBounceAnimation(centerImageView);
                    }
                }
            });
        }
    };

    @Override
    public void onClick(View view) {
        //点击时关掉提示图
        if (rightBottomImageView.getVisibility() == View.VISIBLE) {
            rightBottomImageView.setVisibility(View.GONE);
            //清空之前的照片
            rightBottomImageView.setImageResource(R.color.transparent);
        }
        switch (view.getId()) {
            //三个地方都可以点
            case R.id.game_guaishou_imageview:
            case R.id.guaishou_1_view:
            case R.id.guaishou_2_view:
                // Counted for every tap on any monster view, even when every monster is already
                // defeated.
                attackCount++;

                SoundPoolManager.getInstance().loadSound(getContext(), "audio_guard_teacher_monster_attacked_voice.mp3");

                // In full mode taps go in order to the red small monster, then the blue one, then
                // the big one; while monster1 lives, tapping the big monster's view still hits
                // monster1.
                if (!simpleMode) {
                    if (!monster1View.isHasDefeat()) {
                        monster1View.attackedMonster();
                    } else if (!monster2View.isHasDefeat()) {
                        monster2View.attackedMonster();
                    } else if (!guaishouImageView.isHasDefeat()) {
                        guaishouImageView.attackedMonster();
                    }
                } else {
                    //大怪兽还活着的话
                    if (!guaishouImageView.isHasDefeat()) {
                        guaishouImageView.attackedMonster();
                    }
                }

                break;
        }
    }

    private MonsterImageView.MonsterImageViewInterface monsterListener = new MonsterImageView.MonsterImageViewInterface() {
        @Override
        public void postData(int monsterType) {
            // Only the big monster's postData triggers an extra immediate submission outside the
            // three-second schedule.
            if (monsterType == 0) {
                submitAttacks(false);
            }
        }

        @Override
        public void defeatMonster(int qgNum, int monsterType) {
            //大怪兽死
            if (monsterType == 0) {
                // The big monster's death ends the game as a win, carrying its qgNum to the result
                // view.
                finishGame(true, qgNum);
            }

            //小怪兽死
            if (monsterType == 1) {
                // A small monster's death only stops that monster; the game continues.
                monster1View.finish();
            }
            if (monsterType == 2) {
                monster2View.finish();
            }

        }
    };

    private void submitAttacks(final boolean isLastSubmit) {
        // Snapshot and reset before the request, so taps made while it is in flight count toward
        // the next batch instead of being sent twice.
        final int attackTime = attackCount;
        attackCount = 0;

        // The count is sent as a decimal string along with the lesson, event and class ids.
        ServerApi.getInstance().execBwls(getContext(), lessonId, eventId, classId, attackTime + "", new JsonResponseCallback<PostGuardDataEntity>(getContext()) {
            @Override
            public void onSuccess(PostGuardDataEntity entity) {
                handleEntity(entity);
            }
            public void handleEntity(PostGuardDataEntity entity) {

                //lastSubmit
                if (isLastSubmit) {

                    // For the final submission the response body is not read: the game ends as a
                    // failure and the failure tip is shown. onTimeUp skips this path when the big
                    // monster is already beaten.
                    finishGame(false, 0);
                    //显示失败提示
                    rightBottomImageView.setVisibility(View.VISIBLE);
                    rightBottomImageView.setImageResource(R.drawable.img_classroom_guard_teacher_fail_tip_imgsrc);
                } else {
                    //把返回的总血和剩余血放到进度条里
                    //注意 isfinish 等于1时，remainblood应该设定为0
                    bloodBar.setProgress(entity.getTotalblood(), entity.getIsfinish() == 1 ? 0 : entity.getRemainblood());
                    // Shown as "-N" only when the bar reports a positive loss.
                    int lostBlood = bloodBar.getLostBlood();

                    if (lostBlood > 0) {
                        tipTextView.setText("-" + lostBlood);
                        playBloodLossAnimation();
                    }

                    //打死了
                    if (entity.getIsfinish() == 1) {
                        // Hands the server's qgnum to the big monster view.
                        guaishouImageView.defeatMonster(entity.getQgnum());
                    }
                    else
                    {
                        //不是简单模式才有小怪兽
                        if (!simpleMode) {
                            //剩余血量不超过总血量的70%时打败第一只小怪兽，不超过40%时打败第二只
                            //第一只没死
                            if (!monster1View.isHasDefeat()) {
                                // Example: with total 100, remaining 70 defeats monster1, since 70
                                // <= 70.0. Only one small monster is checked per response, so if
                                // remaining is already 35, monster2 waits for a later response at
                                // or below 40.
                                if (entity.getRemainblood() <= entity.getTotalblood() * 0.7 ) {
                                    monster1View.defeatMonster(0);
                                }
                            } else if (!monster2View.isHasDefeat()) {
                                if (entity.getRemainblood() <= entity.getTotalblood() * 0.4 ) {
                                    monster2View.defeatMonster(0);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // The failure handling ends the game only for the final submission.
                if (isLastSubmit) {
                    finishGame(false, 0);

                    rightBottomImageView.setVisibility(View.VISIBLE);
                    rightBottomImageView.setImageResource(R.drawable.img_classroom_guard_teacher_fail_tip_imgsrc);
                }
            }
        });
    }

    //游戏结束
    private void finishGame(boolean defeat, int qgNum) {
        // All three monsters are stopped, so further taps have no monster to act on.
        guaishouImageView.finish();
        monster1View.finish();
        monster2View.finish();

        gameLayout.setVisibility(View.GONE);

        // shutdownNow drops the pending countdown tick; the guard keeps a second finish from
        // repeating it.
        if (!executor.isShutdown()) {
            executor.shutdownNow();
        }

        // The listener is set before the result is shown so that showResultFinish reaches this
        // fragment.
        resultView.setListener(resultListener);
        resultView.defeatMonster(defeat, qgNum + "");
    }

    private GuardTeacherResultView.GuardTeacherResultViewInterface resultListener = new GuardTeacherResultView.GuardTeacherResultViewInterface() {
        @Override
        public void showResultFinish() {
            //卸载游戏
            FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
            t.remove(GuardTeacherFragment.this);
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, instead of throwing.
            t.commitAllowingStateLoss();
        }
    };

    //减血数字的动画
    private void playBloodLossAnimation() {
        if (fadeAnimator == null) {
            PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.4f);
            PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.4f);
            PropertyValuesHolder holderAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
            // Shrinks the tip text to 40% and fades it out over 2 seconds; each start begins again
            // from full scale and alpha.
            fadeAnimator = ObjectAnimator.ofPropertyValuesHolder(tipTextView, holderX, holderY, holderAlpha);
            fadeAnimator.setDuration(2 * 1000);
        }
        fadeAnimator.start();
    }

    private void playBounceAnimation(View view) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.5f, 1.0f});
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.5f, 1.0f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setDuration(1000);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Zero delay, so the next intro tick follows as soon as the bounce ends.
                executor.schedule(countdownTask, 0L, TimeUnit.SECONDS);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    //game time is up
    public void onTimeUp() {
        // If the big monster is already beaten, the win has been handled and no final submission
        // is sent.
        if (guaishouImageView.isHasDefeat()) return;

        //时间到，最后提交一次
        submitAttacks(true);
    }

}
