/*
 * Shows a full-screen "grab the red packet" dialog with a 15-second countdown; the user must tap
 * the packet a random number of times before one server request is sent. The caller fills the
 * request ids with readIntent and then calls show. show resets the state and starts a
 * single-thread scheduler that posts a message to the main-thread handler once a second. When the
 * result arrives, onClick's callback either shows the "not grabbed" layout or opens a
 * RedPacketResultDialog and publishes the outcome over MQTT. dismiss stops the scheduler, closes
 * the prize dialog and nulls both, so the next show creates them again.
 */
package com.edu.qgclient.learn.doubleteacher.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.dialog.RedPacketResultDialog;
import com.edu.qgclient.learn.doubleteacher.httpentity.GetRedPacketEntity;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.UserInfo;
import com.edu.qgclient.publics.callback.DataCallback;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.lanvolia.utils.ScreenUtils;
import com.qingguo.lanvolia.mqttlib.config.MqttConfig;
import com.qingguo.lanvolia.mqttlib.message.MqttPublisher;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * @描述： 抢红包Dialog
 */

public class RedPacketDialog extends Dialog implements View.OnClickListener {

    private View getRedPacketLayout;    // 抢红包页
    private View noRedPacketTipLayout;  // 没有抢到红包页
    /**
     * Created lazily on the first result and reused after that; dismiss sets it back to null.
     */
    private RedPacketResultDialog prizeDialog;

    /**
     * All six ids come from readIntent. kejianId, eventId and classId go into the request; classId
     * and classRoomId are also used for the MQTT report.
     */
    private String kejianId;
    private String eventId;
    private String redPacketType;// 红包类型
    private String classId;
    private String classRoomId;
    private String giftName;// 红包礼品的名称


    /**
     * Seconds left, shown as "<n>s". Lowered once per handler tick and set back to 15 by
     * resetState.
     */
    private int countdown = 15;// 抢红包限时
    /**
     * Created in show and shut down and nulled in dismiss. The handler treats null here as "dialog
     * closed" and drops any pending tick.
     */
    private ScheduledExecutorService scheduler;

    private boolean hasResult = false;  // 标记抢到结果与否（无论是否抢到红包）。如果该标记为true，说明最终结果出来了（无论是否抢到红包）
    private boolean requesting = false; // 标记是否正在请求网络，防止出现预期之外的多次请求

    private int clickCount = 0; // 点击抢红包按钮的次数，超过 clickThreshold 次后才发起请求
    /**
     * Set to a value in [10,14] on each show. The request goes out on click clickThreshold + 1, so on
     * the 11th to 15th click. show does not reset clickCount, so clicks from an earlier show carry
     * over.
     */
    private int clickThreshold;
    /**
     * Set when the dialog is constructed, so a tap within 200 ms of construction plays no sound.
     */
    private long lastClickTime = System.currentTimeMillis();

    private TextView deadlineView;

    /**
     * The dialog_has_bg theme is applied here; the window size is set later in setContentView.
     */
    public RedPacketDialog(Context context) {
        super(context, R.style.dialog_has_bg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_red_packet);
        initViews();
    }


    /**
     * Inflates the layout and goes through the View overload, so both entry points get the
     * full-screen window parameters.
     */
    @Override
    public void setContentView(int layoutResID) {
        setContentView(View.inflate(getContext(), layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        // The window is sized to the full screen width and height and centred. The decor padding
        // is zeroed so the content fills it edge to edge.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        int width = ScreenUtils.getInstance(getContext()).getScreenWidth();
        int height = ScreenUtils.getInstance(getContext()).getScreenHeight();
        params.width = width;
        params.height = height;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        super.setContentView(view, params);//设置为全屏
    }

    /**
     * Runs once from onCreate. resetState and show depend on deadlineView and both layouts being
     * found here.
     */
    private void initViews() {
        getRedPacketLayout = findViewById(R.id.get_redpacket_layout);
        noRedPacketTipLayout = findViewById(R.id.no_redpacket_tip_layout);
        findViewById(R.id.bt_close).setOnClickListener(this);
        findViewById(R.id.iv_get_red_packet).setOnClickListener(this);

        deadlineView = (TextView) findViewById(R.id.tv_deadline);
        deadlineView.setText(countdown + "s");
    }

    /**
     * Must run before the first request. Otherwise the ids stay null and null is passed to
     * execRedPacket and the MQTT message.
     */
    public void readIntent(Intent intent){
        kejianId = intent.getStringExtra("KEJIAN_ID_KEY");
        eventId = intent.getStringExtra("EVENT_ID_KEY");
        redPacketType = intent.getStringExtra("RED_PACKET_TYPE");
        classId = intent.getStringExtra("CLASS_ID_KEY");
        classRoomId = intent.getStringExtra("CLASS_ROOM_ID_KEY");
        giftName = intent.getStringExtra("RED_PACKET_GIFT_NAME");
    }




    /**
     * Handles two buttons: the close button resets the layouts, and the packet button counts taps
     * and eventually sends the request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only swaps the layouts back. It neither dismisses the dialog nor clears hasResult,
            // so a closed "not grabbed" page cannot request again until the next show.
            case R.id.bt_close: {  //关闭界面变成初始状态
                getRedPacketLayout.setVisibility(View.VISIBLE);
                noRedPacketTipLayout.setVisibility(View.GONE);
                break;
            }
            case R.id.iv_get_red_packet: {
                playSound();
                // Every tap plays the sound before it is counted. With a threshold of 12, taps 1
                // to 12 only raise clickCount, and tap 13 goes on to the request.
                if (clickCount < clickThreshold) { // 如果按钮点击次数还没有达到随机数的值，则不继续往后执行
                    clickCount++;
                    return;
                }
                // The counter restarts here, so if the request is blocked by the check below,
                // another full threshold of taps is needed before the next try.
                clickCount = 0; // 已达到点击次数，重置clickCount为0
                // Allows at most one request in flight and none at all once a result has been
                // handled.
                if (!hasResult && !requesting) {
                    requesting = true;
                    ServerApi.getInstance().execRedPacket(getContext(), kejianId, eventId, classId, new JsonResponseCallback<GetRedPacketEntity>(getContext()) {
                        @Override
                        public void onSuccess(GetRedPacketEntity data) {
                            handleResult(data);
                        }

                        // Clears the in-flight flag once loading ends, so a later tap can retry. A
                        // success has already set hasResult, which blocks further requests.
                        @Override
                        public void finishLoading() {
                            super.finishLoading();
                            requesting = false;
                        }

                        // hasResult is set even when data is null, so a null response also ends
                        // further requests for this show.
                        public void handleResult(GetRedPacketEntity data) {
                            hasResult = true;//防止用户多次点击，获取多次红包
                            if (data != null) {
                                int status = data.getHb();
                                // 获取红包
                                if (prizeDialog == null) {
                                    prizeDialog = new RedPacketResultDialog(RedPacketDialog.this.getContext());
                                    prizeDialog.setCallback(resultListener);// 设置回调，关闭界面后自动结束当前界面
                                }
                                // The grab page is hidden for every status. What replaces it
                                // depends on the status: the tip layout, or the prize dialog over
                                // the blank background.
                                getRedPacketLayout.setVisibility(View.GONE);
                                switch (status) {
                                    case GetRedPacketEntity.TYPE_NOT_GET:// 没抢到红包
                                        noRedPacketTipLayout.setVisibility(View.VISIBLE);
                                        break;
                                    case GetRedPacketEntity.TYPE_BIG_GIFT:// 奖品红包，显示奖品名
                                        prizeDialog.setEmpty(false);
                                        prizeDialog.setAmount(giftName);
                                        prizeDialog.show();
                                        reportResult(data);
                                        break;
                                    case GetRedPacketEntity.TYPE_EMPTY:// 空红包
                                        prizeDialog.setEmpty(true);
                                        prizeDialog.show();
                                        reportResult(data);
                                        break;
                                    default:
                                        prizeDialog.setEmpty(false);
                                        // Any other status is treated as an amount. The text is
                                        // redPacketType and the status joined as strings, e.g.
                                        // redPacketType "A" and status 5 give "A5".
                                        prizeDialog.setAmount(redPacketType + status);
                                        prizeDialog.show();
                                        reportResult(data);
                                        break;
                                }
                            }
                        }
                    });
                }
                break;
            }
        }
    }

    /**
     * 使用MediaPlayer播放点击音效
     */
    private void playSound() {
        // Taps less than 200 ms after the last sound are silent but are still counted by onClick.
        if (System.currentTimeMillis() - lastClickTime < 200) { // 限制点击间隔
            return;
        }

        lastClickTime = System.currentTimeMillis();

        // A new player is created for each sound. It starts in onPrepared and releases itself in
        // onCompletion, so overlapping taps each get their own player.
        MediaPlayer mediaPlayer = new MediaPlayer();
        Uri uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + R.raw.red_packet_click);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            // prepare runs synchronously on the calling thread. An IOException is only printed, so
            // that tap stays silent.
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passed to the prize dialog. When it reports back, both the prize dialog and this dialog
     * close, which also stops the countdown.
     */
    private DataCallback<Object> resultListener = new DataCallback<Object>() {
        @Override
        public void onResult(Object data, Object extra) {
            prizeDialog.dismiss();
            dismiss();
        }
    };

    /**
     * 抢到红包之后回传数据
     *
     * @param data
     */
    private void reportResult(GetRedPacketEntity data) {
        // Hides the countdown text, but the scheduled ticks keep running, so the dialog still
        // closes at the deadline unless the prize dialog closes it first.
        deadlineView.setVisibility(View.GONE);
        // The report is sent only when a user is logged in. It goes to classRoomId, and the
        // payload joins status, nickname and avatar with "###".
        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
        if (null != userInfo) {
            MqttPublisher.publish(
                    MqttConfig.buildMessage("S_GET_REDPACKET", classId, data.getHb() + "###" + userInfo.getNickname() + "###" + userInfo.getAvatar()),
                    classRoomId);
        }
    }

    /**
     * 显示界面，开始倒计时
     */
    @Override
    public void show() {
        // super.show comes first because the first show runs onCreate, and resetState needs the
        // views that initViews finds there.
        super.show();
        resetState();
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        // The first tick comes after 1 second. Each tick schedules the next one from the handler,
        // so only one task is pending at a time.
        scheduler.schedule(countdownTask, 1, TimeUnit.SECONDS);
    }

    private void resetState() {
        countdown = 15;
        deadlineView.setText(countdown + "s");
        // nextInt(5) gives 0 to 4, so the threshold is 10 to 14.
        clickThreshold = new Random().nextInt(5) + 10;// 产生个[10,14]的随机数
        deadlineView.setVisibility(View.VISIBLE);
        getRedPacketLayout.setVisibility(View.VISIBLE);
        noRedPacketTipLayout.setVisibility(View.GONE);

        // Both flags are cleared so a new show can send a new request. A response that arrives
        // late from an earlier show can still set them.
        hasResult = false;
        requesting = false;
    }

    /**
     * Runs on the scheduler thread and touches no views; it only posts message 100 so the update
     * happens on the handler's thread.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(100);
        }
    };

    /**
     * Shutting down and nulling the scheduler makes the handler ignore a tick that is already
     * queued. Nulling prizeDialog makes the next result build a new one with the listener.
     */
    @Override
    public void dismiss() {
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        // Nulled even when it was already null, so show always sees null here after a dismiss and
        // creates a fresh executor.
        scheduler = null;
        if (prizeDialog != null && prizeDialog.isShowing()) {
            prizeDialog.dismiss();
        }
        prizeDialog = null;
        super.dismiss();
    }

    /**
     * Created with no Looper argument, so it is bound to the thread that builds the dialog; the
     * TextView updates rely on that being the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("thread", "ddddddddddd=" + Thread.currentThread().getName());
            // Drops ticks that arrive after dismiss has shut down the scheduler.
            if (scheduler == null) return;
            if (msg.what == 100) {
                // The dialog closes on the tick after the text reaches 0. Starting from 15, ticks
                // 1 to 15 show 14s down to 0s, and tick 16, about 16 s after show, dismisses.
                if (countdown <= 0) {
                    dismiss();
                } else {
                    countdown--;
                    deadlineView.setText(countdown + "s");
                    if (scheduler != null) {
                        scheduler.schedule(countdownTask, 1, TimeUnit.SECONDS);
                    }
                }
            }
        }
    };

}
