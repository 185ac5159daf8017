/*
 * An image view for a quick-answer prompt that tracks how long it has been visible. canDismiss
 * says whether it may be hidden yet: it allows this after 2500 ms. Earlier than that it refuses
 * and starts a Timer for the time left, and the Timer posts to a Handler that calls the listener
 * if the view is still visible. onVisibilityChanged records the time the view was shown and
 * cancels any pending Timer when the view is hidden.
 */
package com.edu.qgclient.learn.doubleteacher.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 抢答View
 */
public class MyQiangDaView extends ImageView {
    private OnQiangDaViewGoneListener listener;
    private String qiangDaId;
    /**
     * 1 while the view is visible and 0 otherwise, set in onVisibilityChanged; setQiangDaStatus
     * can overwrite it.
     */
    private int qiangDaStatus = 0;
    private long showTimeLong = 0;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * A Handler made with no arguments belongs to the looper of the thread that builds the view.
     * It carries the callback from the Timer thread back to that thread, and it calls the listener
     * only if the view is still visible and a listener is set.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getVisibility() == View.VISIBLE && listener != null) {//显示的时候
                listener.qiangDaViewGone();
            }
        }
    };

    public MyQiangDaView(Context context) {
        super(context);
    }


    public MyQiangDaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyQiangDaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(OnQiangDaViewGoneListener l) {
        listener = l;
    }

    public void setQiangDaID(String id) {
        qiangDaId = id;
    }

    public void setQiangDaStatus(int status) {
        qiangDaStatus = status;
    }

    public String getQiangDaId() {
        return qiangDaId;
    }

    public int getQiangDaStatus() {
        return qiangDaStatus;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            qiangDaStatus = 1;//正在显示
            // The time the view was shown, used by canDismiss to measure how long it has been
            // visible.
            showTimeLong = System.currentTimeMillis();
        } else {
            qiangDaStatus = 0;
            if (timer != null) {
                timer.cancel();
            }
            timerTask = null;
            timer = null;
        }


    }

    /**
     * 是否可以销毁该view
     *
     * @return true 可以销毁，false不可以销毁
     */
    public boolean canDismiss() {
        try {
            // If the view was never shown, showTimeLong is 0, elapsedMs is very large and the
            // method returns true. If it was shown 1000 ms ago, it schedules the callback for 1500
            // ms and returns false.
            long elapsedMs = System.currentTimeMillis() - showTimeLong;
            if (elapsedMs >= 2500) {
                return true;//直接可以销毁
            } else {
                // Cancels any earlier Timer and task first, so each call leaves only one callback
                // pending.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                timer = new Timer();
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(100);
                    }
                };
                timer.schedule(timerTask, 2500 - elapsedMs);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Reached only when the code above throws; the view may then be dismissed.
        return true;//可以销毁
    }

    public interface OnQiangDaViewGoneListener {
        void qiangDaViewGone();
    }
}
