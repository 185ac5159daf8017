/*
 * A GIF image view that moves a monster through normal, attacked and defeated states using timed
 * Handler messages. Showing the view loads the normal GIF and, 2 s later, asks the listener to
 * post data. attackedMonster plays the attacked GIF, one hit at a time, and returns to normal
 * after 1 s, which schedules another report. defeatMonster is accepted once; it plays the defeat
 * GIF and calls the listener's defeatMonster after 1.5 s. Hiding the view drops pending messages,
 * and messages that arrive while it is not visible are ignored.
 */
package com.edu.qgclient.learn.doubleteacher.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.edu.qgclient.R;
import com.edu.qgclient.ImageLoader;

public class MonsterImageView extends AppCompatImageView {

    /**
     * All three resource fields start with the same drawable until the setters replace them. A
     * setter called after its state's GIF is loaded takes effect only the next time that state is
     * entered.
     */
    private Integer normalResId = R.drawable.img_classroom_guard_teacher_guaishoudengdai_imgsrc;
    private Integer attackedResId = R.drawable.img_classroom_guard_teacher_guaishoudengdai_imgsrc;
    private Integer defeatResId = R.drawable.img_classroom_guard_teacher_guaishoudengdai_imgsrc;

    private boolean hasDefeat;
    private boolean isAttacking;
    /**
     * Stored by defeatMonster and handed to the listener when message 300 fires.
     */
    private int qgNum ;

    public MonsterImageView(Context context) {
        super(context);
    }

    public MonsterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MonsterImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // 100: 上报数据, 200: 恢复正常状态, 300: 通知怪兽被打败
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that are handled while the view is not visible are dropped, so a hidden
            // monster neither reports nor changes state.
            if(getVisibility() != VISIBLE){
                return;
            }

            switch (msg.what){
                // Reporting does not reschedule itself, so each entry into the normal state
                // produces at most one report.
                case 100:
                    if(listener != null ){
                        listener.postData(monsterType);
                    }
                    break;
                case 200:
                    // setMonsterNormal clears isAttacking, which lets the next attackedMonster
                    // call through, and queues another report.
                    setMonsterNormal();
                    break;
                case 300:
                    if(listener != null ){
                        listener.defeatMonster(qgNum,monsterType);
                    }
                    break;
            }
        }
    };

    /**
     * Passed to both listener methods; it is 0 until setMonsterType runs.
     */
    private int monsterType = 0;


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // visibility belongs to changedView, which can be an ancestor, so hiding a parent also
        // cancels these steps. Only these three codes are ever sent, so every pending step is
        // cancelled.
        if(visibility != VISIBLE){
            handler.removeMessages(300);
            handler.removeMessages(200);
            handler.removeMessages(100);
        }else{
            // Becoming visible again re-enters the normal state even after a defeat, because
            // hasDefeat is never cleared.
            setMonsterNormal();
        }
    }

    public void setListener(MonsterImageViewInterface listener) {
        this.listener = listener;
    }

    private void setMonsterNormal(){
        isAttacking = false;
        ImageLoader.with(getContext()).asGif().load(normalResId).into(MonsterImageView.this);
        // An earlier 100 message is not removed, so entering the normal state twice within 2 s
        // yields two reports.
        handler.sendEmptyMessageDelayed(100,2000);

    }

    public void attackedMonster(){
        if(hasDefeat){
            return;
        }
        // Blocks overlapping hits: a second call within the 1 s window is ignored rather than
        // restarting the animation.
        if(isAttacking){
            return;
        }
        isAttacking = true;

        ImageLoader.with(getContext()).asGif().load(attackedResId).into(MonsterImageView.this);
        handler.sendEmptyMessageDelayed(200,1000);

    }

    public void defeatMonster(int qgNum){
        // hasDefeat is set once and never reset, so only the first defeat counts and later attacks
        // are ignored.
        if(hasDefeat){
            return;
        }
        this.qgNum = qgNum ;
        hasDefeat = true;
        // Removing a pending 200 keeps a running hit from swapping the normal GIF over the defeat
        // GIF. A queued 100 is not removed and can still report.
        handler.removeMessages(200);
        ImageLoader.with(getContext()).asGif().load(defeatResId).into(MonsterImageView.this);
        handler.sendEmptyMessageDelayed(300,1500);
    }


    public void setMonsterType(int monsterType) {
        this.monsterType = monsterType;
    }

    public void setResNormalId(int normalResId) {
        this.normalResId = normalResId;
    }

    public void setResAttackedId(int attackedResId) {
        this.attackedResId = attackedResId;
    }

    public void setResDefeatId(int defeatResId) {
        this.defeatResId = defeatResId;
    }

    public void finish(){
        // Clearing the image stops the GIF from showing. The GONE change then reaches
        // onVisibilityChanged, which cancels the pending messages.
        setImageResource(R.color.transparent);
        setVisibility(GONE);
    }

    public boolean isHasDefeat(){
        return hasDefeat;
    }


    private MonsterImageViewInterface listener;

    public interface MonsterImageViewInterface {
        void postData(int type);
        void defeatMonster(int qgNum, int type);
    }
}
