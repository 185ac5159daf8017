/*
 * Runs a student's live classroom screen: it reads the classroom passed in the launching intent,
 * joins a class through the server, then connects an MQTT client and reacts to class and teacher
 * messages on the classroom topic. A successful join leads to initMqtt, which fetches broker
 * credentials into the shared MqttConfig fields when needed, then to startMqttConnection; the
 * connection listener subscribes to the topic and announces the student's arrival. Incoming
 * messages drive the exam tiles, quick-answer view, check-in icon, red packets, game invites and
 * the supervision fragment. Exam status and the member list are fetched together, since
 * loadExamStatus chains refreshStudentList, and that refresh closes the loading dialog. Leaving
 * goes through the server and then a published exit message, and this user's own exit message
 * disconnects MQTT; finish also closes every activity held in the static stack.
 */
package com.edu.qgclient.learn.doubleteacher.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.adapter.ClassUserAdapter;
import com.edu.qgclient.learn.doubleteacher.dialog.JoinGame24Dialog;
import com.edu.qgclient.learn.doubleteacher.dialog.NoClassDialog;
import com.edu.qgclient.learn.doubleteacher.dialog.QiangDaToast;
import com.edu.qgclient.learn.doubleteacher.fragment.GuardTeacherFragment;
import com.edu.qgclient.learn.doubleteacher.httpentity.ClassInfoEntity;
import com.edu.qgclient.learn.doubleteacher.httpentity.ClassRoomInfoEntity;
import com.edu.qgclient.learn.doubleteacher.httpentity.ClassUserinfoEntity;
import com.edu.qgclient.learn.doubleteacher.httpentity.ExamStatusEntity;
import com.edu.qgclient.learn.doubleteacher.httpentity.JoinClassResponseEntity;
import com.edu.qgclient.learn.doubleteacher.view.MyClassroomExamView;
import com.edu.qgclient.learn.doubleteacher.view.MyGetJifenTipView;
import com.edu.qgclient.learn.doubleteacher.view.MyQiangDaView;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.BaseAppCompatActivity;
import com.edu.qgclient.publics.callback.DataCallback;
import com.edu.qgclient.publics.dialog.OkCancelDialog;
import com.edu.qgclient.publics.entity.httpentity.AccessKeyIdEntity;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.lanvolia.utils.DeviceUtils;
import com.lanvolia.utils.LogUtils;
import com.lanvolia.utils.PreferenceUtils;
import com.lanvolia.utils.ToastUtils;
import com.lanvolia.utils.event.EventBusHelper;
import com.lanvolia.utils.network.NetworkListener;
import com.qingguo.lanvolia.mqttlib.client.MqttClientManager;
import com.qingguo.lanvolia.mqttlib.config.MqttConfig;
import com.qingguo.lanvolia.mqttlib.connectstatus.MqttConnectionStatusService;
import com.qingguo.lanvolia.mqttlib.listener.MqttConnectionListener;
import com.qingguo.lanvolia.mqttlib.client.MessageListener;
import com.qingguo.lanvolia.mqttlib.client.MqttManager;
import com.qingguo.lanvolia.mqttlib.message.MqttPublisher;
import com.qingguo.lanvolia.mqttlib.message.MqttTopicManager;

import java.util.List;
import java.util.Stack;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * Implements View.OnClickListener for its own buttons, DataCallback<String> for the choices
 * reported by the no-class tip dialog, which is built with this activity as its callback, and
 * NetworkListener for network loss.
 */
public class ClassRoomActivity extends BaseAppCompatActivity implements View.OnClickListener, DataCallback<String>, NetworkListener {

    private ImageView checkInView;
    /**
     * Static and shared across the process: finish pops and finishes each activity pushed here,
     * and onDestroy empties the stack.
     */
    public static Stack<Activity> activityStack = new Stack<>();

    private NoClassDialog noClassDialog;
    private ServiceConnection serviceConnection;
    private OkCancelDialog exitDialog;
    /**
     * Set only from the launching intent; the server calls and the topic subscribe, unsubscribe
     * and publish calls use its classroom id, so most methods assume it is non-null once onCreate
     * has passed its null check.
     */
    private ClassRoomInfoEntity classRoomInfo;
    /**
     * The class id as text, taken from the last class id in onCreate or from the class chosen in
     * onResult; incoming message class ids are compared with it as strings.
     */
    private String classId;
    private QiangDaToast qiangDaTipDialog;
    private JoinGame24Dialog tipDialog = null;
    /**
     * Last known own points, starting at 0; refreshStudentList subtracts it from the new total to
     * get the gain, so the first refresh counts the whole total as gained.
     */
    private int score = 0;
    /**
     * Becomes true once startMqttConnection runs; onResult uses it to choose between finishing
     * directly and tearing down the MQTT session.
     */
    private boolean classroomJoined = false;

    private TextView classNameView;
    private MyClassroomExamView inExamView;
    private MyClassroomExamView randomExamView;
    private MyClassroomExamView outExamView;
    private ImageView headImageView;
    private TextView nicknameView;
    private TextView pointsView;
    private MyQiangDaView qiangDaView;
    private RecyclerView recyclerView;
    private ClassUserAdapter classmateAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Courseware id used by the exam, check-in, ranking and in-class question screens; exam status
     * responses and several teacher messages overwrite it, so the latest one wins.
     */
    public String kejianId;
    private ClassInfoEntity classInfo;
    private RedPacketDialog redPacketDialog;
    /**
     * One instance is reused for every red packet start, so a second start within the 3 second
     * delay replaces the data that both pending posts will show.
     */
    private RedPacketRunnable redPacketRunnable;
    private GuardTeacherFragment guardTeacherFragment;

    /**
     * Called by the quick-answer view when it hides itself; the result toast is shown then only if
     * its isJoined returns true.
     */
    private MyQiangDaView.OnQiangDaViewGoneListener qiangDaViewGoneListener = new MyQiangDaView.OnQiangDaViewGoneListener() {
        @Override
        public void qiangDaViewGone() {
            qiangDaView.setVisibility(View.GONE);
            if (qiangDaTipDialog != null && qiangDaTipDialog.isJoined()) {
                qiangDaTipDialog.show();
            }
        }
    };

    /**
     * Callbacks from the MQTT client; each one moves its work onto the UI thread with
     * runOnUiThread, since all of them touch views, dialogs or finish.
     */
    private MqttConnectionListener mqttStatusListener = new MqttConnectionListener() {
        @Override
        public void onConnectSuccess() {
            LogUtils.logTagged("mqtt connect status", Thread.currentThread().getName() + "this is mqttClientConnectSuccess msg===");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Hides the network warning, closes any tip dialog, binds the status service,
                    // subscribes to the classroom topic and announces arrival.
                    findViewById(R.id.network_tip_textview).setVisibility(View.GONE);
                    LogUtils.logTagged("mqtt connect status", Thread.currentThread().getName() + "this is mqttClientConnectSuccess msg===");
                    if (noClassDialog != null && noClassDialog.isShowing()) {
                        noClassDialog.dismiss();
                    }
                    // bindMqttService binds only on the first success, because serviceConnection
                    // stays set until it is unbound.
                    bindMqttService();
                    MqttTopicManager.subscribe(classRoomInfo.getClassroomid());
                    String name = MyApplication.getInstance().getUserInfo().getNickname();

                    // The announced name is prefixed with the class name when a class is known,
                    // e.g. class A and nickname B give A-B.
                    if (classInfo != null) {
                        name = classInfo.getClassname() + "-" + MyApplication.getInstance().getUserInfo().getNickname();
                    }
                    MqttPublisher.publish(MqttConfig.buildMessage("S_COMEIN_CLASSROOM", classId, name + ""), classRoomInfo.getClassroomid());
                }
            });

        }

        @Override
        public void onReconnectSuccess() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    findViewById(R.id.network_tip_textview).setVisibility(View.GONE);
                    LogUtils.logTagged("ClassRoomActivity", "this is mqttClientRepeatSuccess msg===");
                    if (noClassDialog != null && noClassDialog.isShowing()) {
                        noClassDialog.dismiss();
                    }
                    // On reconnect the arrival is not announced again; the loading dialog is
                    // closed and exam status, and with it the member list, is reloaded.
                    dismissDialog();
                    loadExamStatus();
                    MqttTopicManager.unsubscribe(classRoomInfo.getClassroomid());
                    MqttTopicManager.subscribe(classRoomInfo.getClassroomid());
                }
            });
        }

        @Override
        public void onConnectionLost() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    findViewById(R.id.network_tip_textview).setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void onInitFailed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If a tip dialog is already up, its message is kept rather than replaced by
                    // the init failure text.
                    if (noClassDialog != null && noClassDialog.isShowing()) {
                        return;
                    }
                    showTipDialog("抱歉，信息初始化失败！\n退出重新进入试试");
                }
            });
        }

        @Override
        public void onLogoutRequired() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e(ClassRoomActivity.class.getSimpleName(), "this is thread " + Thread.currentThread().getName());
                    finish();
                }
            });
        }

        @Override
        public void onFinishRequired() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    };
    /**
     * Created on the thread that constructs the activity, the main thread, so delayed red packets
     * run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Result of the exit confirmation: the right button starts exitClassroom, while the left one
     * only closes the dialog.
     */
    private DataCallback exitResultListener = new DataCallback<Integer>() {
        @Override
        public void onResult(Integer clickedId, Object obj) {
            switch (clickedId) {
                case R.id.right_view:
                    exitClassroom();
                    break;
                case R.id.left_view:
                    return;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classroom);
        if (!DeviceUtils.isTablet(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        MqttManager.getInstance().addListener(mqttMessageListener);

        EventBusHelper.getInstance().register(this);
        readIntentData();

        findViews();
        bindListeners();
        loadUserInfo();

        if (classRoomInfo == null) {
            showTipDialog("抱歉，初始化教室信息失败！\n退出重新进入试试");
            return;
        }
        // A last class id of 0 means there is no class to rejoin. The tip dialog opens with no
        // message, and a class chosen there comes back through onResult.
        if (classRoomInfo.getLastClassid() == 0) {
            showTipDialog(null);
        }
        else {
            // Prefixing an empty string turns the numeric last class id into the text form used
            // for classId.
            classId = "" + classRoomInfo.getLastClassid();
            joinClassroom();
        }
    }

    /**
     * Shows a loading dialog and asks the server to join classId in this classroom with the
     * classroom password. On success it titles the screen and starts MQTT; on failure it closes
     * the loading dialog and shows a tip.
     */
    private void joinClassroom() {
        showLoading("进入班级中...");
        ServerApi.getInstance().joinClass(this, classRoomInfo.getClassroomid(), classRoomInfo.getPassword(), classId, new JsonResponseCallback<JoinClassResponseEntity>(this) {
            @Override
            public void onSuccess(JoinClassResponseEntity data) {
                handleJoinResponse(data);
            }

            public void handleJoinResponse(JoinClassResponseEntity responseEntity) {
                // Without campus info the join is not completed: no class info is stored and MQTT
                // is not started.
                if (MyApplication.getInstance().getUserInfo().getCampusinfo() == null) {
                    showTipDialog("加入校区失败，请先加入蓝莓校区");
                } else {
                    classInfo = responseEntity.getClassinfo();
                    String text = MyApplication.getInstance().getUserInfo().getCampusinfo().getName();
                    String campusName = "";
                    // The campus name from the user profile is preferred, and the class's campus
                    // name is the fallback when it is empty.
                    if (TextUtils.isEmpty(text)) {
                        campusName = classInfo.getCampusname();
                    } else {
                        campusName = text;
                    }
                    // Names longer than 11 characters are cut to 10 plus an ellipsis, e.g. a 12
                    // character name becomes its first 10 characters followed by three dots, while
                    // an 11 character name is kept whole.
                    if (!TextUtils.isEmpty(campusName) && campusName.length() > 11) {
                        campusName = campusName.substring(0, 10) + "...";
                    }
                    classNameView.setText(campusName + "\n" + classInfo.getClassname());
                    initMqtt();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                super.onFailure(statusCode, headers, s, throwable);
                dismissDialog();
                showTipDialog("抱歉，进入教室失败！\n退出重新进入试试");
            }

            @Override
            public void finishLoading() {
                super.finishLoading();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (redPacketDialog != null) {
            redPacketDialog.dismiss();
        }
        redPacketDialog = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // RedPacketRunnable.run checks for this null and skips its work.
        handler = null;
        if (qiangDaTipDialog != null) {
            qiangDaTipDialog.cancel();
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        if (noClassDialog != null && noClassDialog.isShowing()) {
            noClassDialog.dismiss();
        }
        if (activityStack!=null)
        {
            activityStack.clear();
        }
        unbindMqttService();
        MqttClientManager.getInstance().destroy();
        MqttManager.getInstance().removeListener(mqttMessageListener);
        EventBusHelper.getInstance().unregister(this);
    }

    private void readIntentData() {
        // A missing extra leaves classRoomInfo null, which onCreate turns into a tip dialog.
        classRoomInfo = (ClassRoomInfoEntity) getIntent().getSerializableExtra("CLASSROOM_ENTITY_KEY");

    }

    private void findViews() {
        classNameView = (TextView) findViewById(R.id.classname_view);
        inExamView = (MyClassroomExamView) findViewById(R.id.classroom_exam_in_view);
        randomExamView = (MyClassroomExamView) findViewById(R.id.classroom_exam_random_view);
        outExamView = (MyClassroomExamView) findViewById(R.id.classroom_exam_out_view);
        headImageView = (ImageView) findViewById(R.id.head_img_view);
        nicknameView = (TextView) findViewById(R.id.nickname_view);
        pointsView = (TextView) findViewById(R.id.accumulate_points_view);
        qiangDaView = (MyQiangDaView) findViewById(R.id.classroom_qiangda_view);
        checkInView = (ImageView) findViewById(R.id.qiandao_view);
        initRecycler();

    }

    /**
     * Classmates are laid out in a single horizontal row.
     */
    private void initRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        classmateAdapter = new ClassUserAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(classmateAdapter);
    }

    private void bindListeners() {
        qiangDaView.setListener(qiangDaViewGoneListener);
        qiangDaView.setOnClickListener(this);
        checkInView.setOnClickListener(this);

        findViewById(R.id.classroom_exam_in_view).setOnClickListener(this);
        findViewById(R.id.classroom_exam_out_view).setOnClickListener(this);
        findViewById(R.id.classroom_exam_random_view).setOnClickListener(this);
        findViewById(R.id.logout_classroom_view).setOnClickListener(this);
    }

    /**
     * Uses the default head drawable when no avatar URL is set; otherwise Glide loads the URL and
     * shows the same drawable until the image arrives.
     */
    private void loadUserInfo() {
        String urlString = MyApplication.getInstance().getUserInfo().getAvatar();
        if (TextUtils.isEmpty(urlString)) {
            headImageView.setImageDrawable(getResources().getDrawable(R.drawable.img_head_118));
        } else {
            Glide.with(this).load(urlString).placeholder(getResources().getDrawable(R.drawable.img_head_118)).into(headImageView);
        }
        nicknameView.setText(MyApplication.getInstance().getUserInfo().getNickname());
    }

    /**
     * Reuses one NoClassDialog, created with this activity as its result callback, so the class
     * choice and close action it reports arrive in onResult.
     */
    private void showTipDialog(String message) {
        if (noClassDialog == null) {
            noClassDialog = new NoClassDialog(this, this);
        }
        noClassDialog.setMessage(message);
        noClassDialog.show();
    }

    /**
     * Handles the tip dialog's button ids. close_classroom either finishes at once or, once
     * joined, leaves the topics and disconnects. A ClassInfoEntity payload switches the current
     * class, and only join_class also starts MQTT.
     */
    @Override
    public void onResult(String btnId, Object obj) {
        if (TextUtils.isEmpty(btnId)) {
            return;
        }
        if (btnId.equals("close_classroom")) {
            // Before MQTT was started there is no session to tear down, so the screen simply
            // closes.
            if (!classroomJoined) {
                finish();
                return;
            }
            // Once joined, the activity is not finished here; only the subscriptions and the
            // connection are dropped.
            MqttTopicManager.unsubscribe(classRoomInfo.getClassroomid());
            MqttTopicManager.unsubscribeAll();
            MqttClientManager.getInstance().disconnect();
            return;
        }

        if (obj != null && obj instanceof ClassInfoEntity) {
            classInfo = (ClassInfoEntity) obj;
            // Uses the same campus name choice and 11-character cut as the join response.
            String text = MyApplication.getInstance().getUserInfo().getCampusinfo().getName();
            String campusName = "";
            if (TextUtils.isEmpty(text)) {
                campusName = classInfo.getCampusname();
            } else {
                campusName = text;
            }
            if (!TextUtils.isEmpty(campusName) && campusName.length() > 11) {
                campusName = campusName.substring(0, 10) + "...";
            }
            classNameView.setText(campusName + "\n" + classInfo.getClassname());
            classId = classInfo.getClassid();
            if (btnId.equals("join_class")) {
                initMqtt();
            }

        }

    }

    /**
     * Fetches fresh broker settings from the server when no secret key is held yet or the stored
     * init time is over an hour old; otherwise it connects with the values already in MqttConfig.
     */
    private void initMqtt() {
        // Cached MQTT credentials are reused for up to one hour
        long initTime = PreferenceUtils.<Long>get(this, "MQTT_KEY_INIT_TIME", System.currentTimeMillis());
        // Defaulting the stored time to now means a first run counts as fresh, so only the empty
        // secret key forces the first fetch; e.g. 3,600,001 ms after the stored time a new fetch
        // is made.
        if (TextUtils.isEmpty(MqttConfig.secretKey) || System.currentTimeMillis() - initTime > 3600000) {
            // The time is saved before the request, so a failed fetch still counts as a refresh
            // for the next hour, unless the secret key is still empty.
            PreferenceUtils.put(this, "MQTT_KEY_INIT_TIME", System.currentTimeMillis());
            ServerApi.getInstance().getMqttAccessKey(this, new JsonResponseCallback<AccessKeyIdEntity>(this) {

                @Override
                public void onSuccess(AccessKeyIdEntity data) {
                    handleAccessKey(data);
                }

                public void handleAccessKey(AccessKeyIdEntity responseEntity) {
                    // MqttConfig fields are static, so these values are shared by every later
                    // connection in the process; the broker host is wrapped as a TCP URL on the
                    // standard MQTT port 1883.
                    MqttConfig.brokerUrl = String.format("tcp://%s:1883", responseEntity.getBrokerUrl());
                    MqttConfig.secretKey = responseEntity.getSecretKey();
                    MqttConfig.accessKey = responseEntity.getAccessKey();
                    MqttConfig.instanceId = responseEntity.getInstanceId();

                    startMqttConnection();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                    super.onFailure(statusCode, headers, s, throwable);
                    dismissDialog();
                    showTipDialog("抱歉，获取MQTT相关参数错误！\n退出重新进入试试");
                }
            });
        } else {
            startMqttConnection();
        }
    }

    /**
     * Initialises the client for the current user id and attaches the status listener before
     * connect, so the outcome is reported to this screen; the classroom is marked joined at this
     * point.
     */
    private void startMqttConnection() {
        MqttClientManager.getInstance().init(MyApplication.getInstance(), MyApplication.getInstance().getUserInfo().getUid());
        MqttClientManager.getInstance().setConnectionListener(mqttStatusListener);
        classroomJoined = true;
        MqttClientManager.getInstance().connect();
    }

    @Override
    public void finish() {
        for (int i = 0, count = activityStack.size(); i < count; i++)
        {
            activityStack.pop().finish();
        }
        unbindMqttService();
        setResult(1000);
        super.finish();
    }

    /**
     * Clears serviceConnection after unbinding, so the later call from onDestroy after finish does
     * nothing.
     */
    private void unbindMqttService() {
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
    }

    /**
     * Binds to MqttConnectionStatusService with BIND_AUTO_CREATE, which creates the service if
     * needed; the connection callbacks only log.
     */
    private void bindMqttService() {
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    LogUtils.logTagged(ClassRoomActivity.class.getSimpleName(), "bindservice onServiceConnected");
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    LogUtils.logTagged(ClassRoomActivity.class.getSimpleName(), "bindservice onServiceDisconnected");
                }
            };
            Intent intent = new Intent();
            intent.setClass(this, MqttConnectionStatusService.class);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.classroom_qiangda_view:
                // Status 1 with a known question id sends a grab request; the view is disabled
                // until the request finishes, so repeated taps send only one request.
                if (qiangDaView.getQiangDaStatus() == 1 && !TextUtils.isEmpty(qiangDaView.getQiangDaId())) {
                    qiangDaView.setEnabled(false);
                    answerQiangDa(qiangDaView.getQiangDaId());
                }
                // Status 2 is set by S_GET_QIANGDA or by a failed grab; the view is then hidden,
                // and the result toast is shown when isJoined returns true.
                if (qiangDaView.getQiangDaStatus() == 2) {
                    ToastUtils.showText(this, "手慢了，别人已经抢答！");
                    qiangDaView.setVisibility(View.GONE);
                    if (qiangDaTipDialog != null && qiangDaTipDialog.isJoined()) {
                        qiangDaTipDialog.show();
                    }
                }
                break;
            case R.id.classroom_exam_in_view:
                // Each tile follows the same rule with its type 1, 2 or 3. If either the student
                // or the class status is 2, the ranking opens only when the class status is 2, and
                // otherwise a toast appears. If neither is 2, class status 0 gives a toast and any
                // other value opens the exam. E.g. student 2 with class 1 gives the toast, while
                // student 0 with class 1 opens the exam.
                if (inExamView.getStudentExamStatus() == 2 || inExamView.getClassExamStatus() == 2) {
                    if (inExamView.getClassExamStatus() != 2) {
                        ToastUtils.showText(this, "老师还没有结束考试");
                    } else {
                        startRankingList(1);
                    }
                } else {
                    if (inExamView.getClassExamStatus() == 0) {
                        ToastUtils.showText(this, "老师还没有发布考试");
                    } else {
                        startStudentExam(1);
                    }
                }
                break;
            case R.id.classroom_exam_random_view:
                if (randomExamView.getStudentExamStatus() == 2 || randomExamView.getClassExamStatus() == 2) {
                    if (randomExamView.getClassExamStatus() != 2) {
                        ToastUtils.showText(this, "老师还没有结束考试");
                    } else {
                        startRankingList(2);
                    }
                } else {
                    if (randomExamView.getClassExamStatus() == 0) {
                        ToastUtils.showText(this, "老师还没有发布考试");
                    } else {
                        startStudentExam(2);
                    }
                }
                break;
            case R.id.classroom_exam_out_view:
                if (outExamView.getStudentExamStatus() == 2 || outExamView.getClassExamStatus() == 2) {
                    if (outExamView.getClassExamStatus() != 2) {
                        ToastUtils.showText(this, "老师还没有结束考试");
                    } else {
                        startRankingList(3);
                    }
                } else {
                    if (outExamView.getClassExamStatus() == 0) {
                        ToastUtils.showText(this, "老师还没有发布考试");
                    } else {
                        startStudentExam(3);
                    }
                }
                break;
            case R.id.logout_classroom_view:
                showExitDialog();
                break;
            case R.id.qiandao_view:
                // A selected icon means this student has already checked in, so further taps do
                // nothing; the check-in id comes from the tag set by T_START_DIANMING.
                if (!checkInView.isSelected()) {
                    checkIn((String)checkInView.getTag());
                }
                break;
        }
    }

    /**
     * Sends the check-in for the current courseware and class; on success the icon turns selected
     * and hides 2 seconds later.
     */
    private void checkIn(String dmId) {
        ServerApi.getInstance().execDm(this, kejianId, dmId, classInfo.getClassid(), new JsonResponseCallback<Object>(this) {
            @Override
            public void onSuccess(Object data) {
                checkInView.setSelected(true);
                checkInView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkInView.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Passes the exam type, courseware id and classroom id to the ranking screen.
     */
    private void startRankingList(int examType) {
        Intent intent = new Intent(this, RankingListActivity.class);
        intent.putExtra("EXAM_TYPE_KEY", examType);
        intent.putExtra("EXAM_KEJIANID_KEY", kejianId);
        intent.putExtra("EXAM_CLASSROOM_ID_KEY", classRoomInfo.getClassroomid());
        startActivity(intent);
    }

    /**
     * Asks the server to grab the question. Success shows the success toast if the view is still
     * visible and publishes S_GET_QIANGDA so the other students learn it was taken. Failure marks
     * the question taken and hides it.
     */
    private void answerQiangDa(final String qiangdaID) {
        if (TextUtils.isEmpty(qiangdaID)) {
            return;
        }
        ServerApi.getInstance().grabQuestion(this, classRoomInfo.getClassroomid(), classId, qiangdaID, new JsonResponseCallback<Object>(this) {

            @Override
            public void onSuccess(Object data) {
                // The view may already have been hidden by another student's S_GET_QIANGDA; then
                // no success toast is shown, but the message is still published.
                if (qiangDaView.getVisibility() == View.VISIBLE) {
                    qiangDaView.setVisibility(View.GONE);
                    if (qiangDaTipDialog == null) {
                        qiangDaTipDialog = new QiangDaToast(ClassRoomActivity.this);
                    }
                    qiangDaTipDialog.showSuccess(classInfo);
                }
                MqttPublisher.publish(MqttConfig.buildMessage("S_GET_QIANGDA", classId, qiangdaID), classRoomInfo.getClassroomid());
            }

            @Override
            public void finishLoading() {
                // Re-enables the view that onClick disabled once the request finishes.
                super.finishLoading();
                qiangDaView.setEnabled(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                super.onFailure(statusCode, headers, s, throwable);
                qiangDaView.setQiangDaStatus(2);
                qiangDaView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reuses one confirmation dialog wired to exitResultListener.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new OkCancelDialog(this);
            exitDialog.setCallback(exitResultListener);
        }
        exitDialog.show();
    }

    /**
     * Tells the server the student is leaving, then publishes S_EXIT_CLASSROOM from finishLoading
     * rather than onSuccess. When this user's exit message comes back through onClassMessage,
     * exitWithMessage disconnects.
     */
    private void exitClassroom() {
        if (classRoomInfo == null) {
            return;
        }
        showLoading("退出教室中...");
        ServerApi.getInstance().outClass(this, classRoomInfo.getClassroomid(), classId, new JsonResponseCallback<Object>(this) {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void finishLoading() {
                super.finishLoading();
                MqttPublisher.publish(MqttConfig.buildMessage("S_EXIT_CLASSROOM", classId), classRoomInfo.getClassroomid());
            }
        });

    }

    /**
     * Fetches the three exam states and scores for the classroom and records the courseware id;
     * refreshStudentList runs afterwards unless an argument was passed.
     */
    private void loadExamStatus(String... reject) {
        ServerApi.getInstance().getExamStatus(this, classRoomInfo.getClassroomid(), new JsonResponseCallback<ExamStatusEntity>(this) {
            @Override
            public void onSuccess(ExamStatusEntity data) {
                handleExamStatus(data);
            }

            public void handleExamStatus(ExamStatusEntity responseEntity) {
                kejianId = responseEntity.getKejianid();
                // Each tile gets the student's own status and the class status, in that order,
                // plus its score value as text.
                inExamView.setExamStatus(responseEntity.getStudentprimaryexam(), responseEntity.getPrimaryexam());
                inExamView.setScoreValue("" + responseEntity.getPrimaryexamscores());

                randomExamView.setExamStatus(responseEntity.getStudentmiddleexam(), responseEntity.getMiddleexam());
                randomExamView.setScoreValue("" + responseEntity.getMiddleexamscores());

                outExamView.setExamStatus(responseEntity.getStudenthighexam(), responseEntity.getHighexam());
                outExamView.setScoreValue("" + responseEntity.getHighexamscores());
            }

            @Override
            public void finishLoading() {
                super.finishLoading();
                // Any argument suppresses the follow-up refresh of the student list
                if (reject == null || reject.length <= 0) {
                    refreshStudentList(false);
                }
            }
        });
    }

    /**
     * Loads the class members, takes this user out of the list to update the points label, and
     * gives the rest to the classmate row; when fromMessage is true a points-gained tip is also
     * shown.
     */
    private void refreshStudentList(final boolean fromMessage) {
        ServerApi.getInstance().getClassMemberList(this, classRoomInfo.getClassroomid(), classId, new JsonResponseCallback<List<ClassUserinfoEntity>>(this) {
            @Override
            public void onSuccess(List<ClassUserinfoEntity> data) {
                handleUserList(data);
            }

            public void handleUserList(List<ClassUserinfoEntity> userList) {
                if (userList != null) {
                    for (int i = 0; i < userList.size(); i++) {
                        if (userList.get(i).getUserInfo().getUid().equals(MyApplication.getInstance().getUserInfo().getUid())) {
                            // The gain is the new total minus the last known score, e.g. 30 before
                            // and 35 now shows 5.
                            int jifen = userList.get(i).getScores() - score;
                            score = userList.get(i).getScores();
                            pointsView.setText(score + "积分");
                            if (fromMessage) {
                                MyGetJifenTipView tipView = new MyGetJifenTipView(ClassRoomActivity.this, "" + jifen);
                                ToastUtils.showView(ClassRoomActivity.this, tipView, Toast.LENGTH_SHORT);
                            }
                            // Removing the own entry leaves only classmates for the adapter, and
                            // the loop must stop because indices shift after removal.
                            userList.remove(i);
                            break;
                        }
                    }
                }
                // A null list is handed to the adapter unchanged.
                classmateAdapter.setData(userList);
            }

            @Override
            public void finishLoading() {
                super.finishLoading();
                // Closes any loading dialog, such as the one opened by joinClassroom.
                dismissDialog();
            }
        });
    }

    /**
     * Passes the classroom, class, courseware id and exam type 1, 2 or 3 to the exam screen.
     */
    private void startStudentExam(int type) {
        Intent intent = new Intent(this, StudentExamActivity.class);
        intent.putExtra("EXAM_CLASSROOM_ID_KEY", classRoomInfo.getClassroomid());
        intent.putExtra("EXAM_CLASS_ID_KEY", classId);
        intent.putExtra("EXAM_KEJIANID_KEY", kejianId);
        intent.putExtra("EXAM_TYPE_KEY", type);
        startActivity(intent);
    }

    /**
     * Forwards MQTT messages to the public handlers; a JSONException from the teacher handler is
     * printed and otherwise dropped.
     */
    private MessageListener mqttMessageListener = new MessageListener() {
        @Override
        public void onClassMessage(String userId, String classId, String action, String content) {
            ClassRoomActivity.this.onClassMessage(userId, classId, action, content);
        }

        @Override
        public void onTeacherMessage(String teacherId, String action, String content) {
            try {
                ClassRoomActivity.this.onTeacherMessage(teacherId, action, content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles student events on the classroom topic; mine is true only for a non-empty sender id
     * that equals this user's uid.
     */
    public void onClassMessage(String userId, String classid, String action, String content) {
        boolean mine = !TextUtils.isEmpty(userId) && userId.equals(MyApplication.getInstance().getUserInfo().getUid());
        synchronized (action) {
            switch (action) {
                case "S_COMEIN_CLASSROOM":
                    // Another arrival in the same class may change exam state and the member list,
                    // so both are reloaded.
                    if (classid.equals(classId)) {
                        loadExamStatus();
                    }
                    break;
                case "S_EXIT_CLASSROOM":
                    // This user's own exit ends the session here; another student's exit in the
                    // same class only refreshes the classmate row.
                    if (mine) {
                        exitWithMessage("退出教室中...");
                    } else  {
                        if (classid.equals(classId)) {
                            refreshStudentList(false);
                        }
                    }
                    break;
                case "S_FINISH_EXAM":
                    if (mine) {
                        // After this user finishes an exam, only the exam tiles need reloading.
                        loadExamStatus("not");
                    }
                    break;
                case "S_GET_QIANGDA":
                    // This user's own grab is ignored, because answerQiangDa has already handled
                    // it.
                    if (mine) {
                        return;
                    }
                    // The toast is filled with the winner's info from the content. It is shown now
                    // if the view allows dismissal, or later through qiangDaViewGoneListener.
                    if (!TextUtils.isEmpty(content)) {
                        if (qiangDaTipDialog == null) {
                            qiangDaTipDialog = new QiangDaToast(ClassRoomActivity.this);
                        }
                        qiangDaTipDialog.loadStudentInfo(content);
                    }
                    qiangDaView.setQiangDaStatus(2);
                    if (qiangDaView.canDismiss()) {
                        qiangDaView.setVisibility(View.GONE);
                        if (qiangDaTipDialog != null) {
                            qiangDaTipDialog.show();
                        }
                    }
                    break;
                case "S_GET_REDPACKET":
                    // A red packet gain by this user refreshes the points label without the gain
                    // tip.
                    if (!TextUtils.isEmpty(userId) && MyApplication.getInstance().getUserInfo().getUid().equals(userId)) {
                        refreshStudentList(false);
                    }
                    break;
            }
        }
    }

    /**
     * Handles teacher commands; several carry fields joined by ### and are ignored when too few
     * fields arrive.
     */
    public void onTeacherMessage(String teacherId, String action, String content) throws JSONException {
        synchronized (action) {
            switch (action) {
                case "T_ADD_STU_SCORE":
                    // The content is the uid of the student who received points; only that student
                    // reloads, and the gain tip is shown.
                    if (!TextUtils.isEmpty(content) && MyApplication.getInstance().getUserInfo().getUid().equals(content)) {
                        refreshStudentList(true);
                    }
                    break;
                case "T_END_GUARD_TEACHER":
                    // Only the fragment created by the last T_START_GUARD_TEACHER is told that
                    // time is up.
                    if (guardTeacherFragment != null) {
                        guardTeacherFragment.onTimeUp();
                    }
                    break;
                case "T_END_DIANMING":
                    // Unselecting lets a later T_START_DIANMING show the icon again.
                    checkInView.setSelected(false);
                    checkInView.setVisibility(View.GONE);
                    break;
                case "T_EXIT_CLASSROOM":
                    exitWithMessage("抱歉，老师已经结束上课");
                    break;
                case "T_FINISH_EXAM":
                    loadExamStatus();
                    break;
                case "T_REDPACKET_START":
                    if ( redPacketRunnable == null) {
                        redPacketRunnable = new RedPacketRunnable();
                    }
                    // The dialog appears 3 seconds after the message, and onDestroy removes the
                    // pending post.
                    handler.postDelayed(redPacketRunnable.setPacketData(content), 3000);
                    break;
                case "T_REDPACKET_END":
                    if (redPacketDialog != null) {
                        redPacketDialog.dismiss();
                    }
                    break;
                case "T_SEND_IN_EXAM":
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    // Setting class status 1 before performClick sends the click through onClick
                    // to startStudentExam, unless the student status is already 2, in which case
                    // the not-ended toast shows.
                    inExamView.setClassExamStatus(1);
                    kejianId = content;
                    inExamView.performClick();
                    ToastUtils.showTextWithDuration(this, "老师发布了进门考，赶快参加进入考试吧！", Toast.LENGTH_LONG);
                    break;
                case "T_SEND_OUT_EXAM":
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    // Same flow as the entrance exam, for the exit exam tile with type 3.
                    outExamView.setClassExamStatus(1);
                    kejianId = content;
                    outExamView.performClick();
                    ToastUtils.showTextWithDuration(this, "老师发布了出门考，赶快参加进入考试吧！", Toast.LENGTH_LONG);
                    break;
                case "T_SEND_RANDOM_EXAM":
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    // Same flow again, for the in-class exam tile with type 2.
                    randomExamView.setClassExamStatus(1);
                    kejianId = content;
                    randomExamView.performClick();
                    ToastUtils.showTextWithDuration(this, "老师发布了随堂考，赶快参加进入考试吧！", Toast.LENGTH_LONG);
                    break;
                case "T_SEND_QIANGDA":
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    if (qiangDaTipDialog != null) {
                        // Cancelling the previous result toast keeps an old answer from staying
                        // over the new question.
                        qiangDaTipDialog.cancel();
                    }
                    qiangDaView.setQiangDaID(content);
                    qiangDaView.setVisibility(View.VISIBLE);
                    break;
                case "T_START_DIANMING":
                    // Payload: kejianId###checkInId
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    // E.g. content k1###c9 sets kejianId to k1 and stores c9 in the icon's tag for
                    // checkIn.
                    String[] pair = content.split("###");
                    if (pair.length < 2) {
                        break;
                    }
                    kejianId = pair[0];
                    checkInView.setTag(pair[1]);
                    // An already selected icon stays hidden, so a student who has checked in is
                    // not asked again.
                    if (!checkInView.isSelected()) {
                        checkInView.setVisibility(View.VISIBLE);
                    }
                    break;
                case "T_START_GUARD_TEACHER":
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    // At least three fields are needed; the first three, with classId, go to
                    // GuardTeacherFragment.newInstance, and any extra fields are ignored.
                    String[] strings = content.split("###");
                    if (strings.length < 3) {
                        break;
                    }
                    View view = findViewById(R.id.fragment_guard);
                    if (view.getVisibility() != View.VISIBLE) {
                        view.setVisibility(View.VISIBLE);
                    }
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    guardTeacherFragment = GuardTeacherFragment.newInstance(strings[0], strings[1], strings[2], classId);
                    transaction.replace(R.id.fragment_guard, guardTeacherFragment);
                    // commitAllowingStateLoss lets the replace go through even after the activity
                    // state has been saved, at the cost of it not being restored.
                    transaction.commitAllowingStateLoss();
                    break;
                case "T_START_SUITANGTIWEN":
                    // Payload: kejianId###eventId
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    String[] ids = content.split("###");
                    if (ids.length < 2) {
                        break;
                    }
                    // E.g. content k2###e5 opens SuiTangTiWenActivity with courseware k2 and event
                    // e5 for the current class.
                    kejianId = ids[0];
                    String eventId = ids[1];
                    Intent intent = new Intent(this, SuiTangTiWenActivity.class);
                    intent.putExtra("CLASS_ID_KEY", classInfo.getClassid());
                    intent.putExtra("KEJIAN_ID_KEY", kejianId);
                    intent.putExtra("EVENT_ID_KEY", eventId);
                    startActivity(intent);
                    break;
                case "T_GAME_PUBLISH":
                    // Payload: gameId###gameType (1 24-point, 2 idiom, 3 focus)
                    String[] game = TextUtils.isEmpty(content) ? new String[0] : content.split("###");
                    if (game.length < 2) {
                        break;
                    }
                    // Only one game invite is shown at a time: an earlier one is dismissed before
                    // a new dialog is built from the game id and the numeric type.
                    if (tipDialog != null) {
                        tipDialog.dismiss();
                    }
                    tipDialog = new JoinGame24Dialog(this, classId, classRoomInfo.getClassroomid(), game[0], Integer.parseInt(game[1]));
                    tipDialog.show();
                    break;
                case "T_UPDATE_DELETE_CLASS":
                    // The content is the deleted class id; only students of that class are
                    // removed.
                    if (!TextUtils.isEmpty(content) && content.equals(classId)) {
                        exitWithMessage("抱歉，老师已经移除了您所在的班级...");
                    }
                    break;
            }
        }
    }

    /**
     * Shows the message through showDialog, then drops the classroom and all other subscriptions
     * and disconnects the client; it does not finish the activity itself.
     */
    private void exitWithMessage(final String message) {
        showDialog(message, false);
        MqttTopicManager.unsubscribe(classRoomInfo.getClassroomid());
        MqttTopicManager.unsubscribeAll();
        MqttClientManager.getInstance().disconnect();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onNetworkError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showTipDialog("您的网络连接出现问题！\n请检查网络后重新进入教室！");
            }
        });
    }

    @Override
    public void onNetworkRecovered() {

    }

    /**
     * Delayed task that turns the latest red packet message into a RedPacketDialog; setPacketData
     * returns this so the runnable can be posted in one call.
     */
    private class RedPacketRunnable implements Runnable {
        private String packetData;
        public Runnable setPacketData(String data) {
            packetData = data;
            return this;
        }

        @Override
        public void run() {
            // handler is null only after onDestroy, so nothing is shown for a destroyed screen.
            if (handler == null) {
                return;
            }
            if (TextUtils.isEmpty(packetData)) {
                return;
            }

            // Payload: kejianId###eventId###packetType[###giftName]
            String[] strings = packetData.split("###");
            // A message with fewer than three fields shows nothing.
            if (strings.length < 3) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("KEJIAN_ID_KEY", strings[0]);
            intent.putExtra("EVENT_ID_KEY", strings[1]);
            intent.putExtra("RED_PACKET_TYPE", strings[2]);
            if (strings.length > 3) {
                intent.putExtra("RED_PACKET_GIFT_NAME", strings[3]);
            }
            // Prefers the class's classroom id and falls back to the launching classroom's id when
            // the class is unknown or has none.
            String roomId = classInfo == null ? "" : classInfo.getClassroomid();
            if (TextUtils.isEmpty(roomId)) {
                roomId = classRoomInfo == null ? "" : classRoomInfo.getClassroomid();
            }
            intent.putExtra("CLASS_ROOM_ID_KEY", roomId);
            intent.putExtra("CLASS_ID_KEY", classId);
            // The dialog is created once and refilled from the intent for each packet.
            if (redPacketDialog == null) {
                redPacketDialog = new RedPacketDialog(ClassRoomActivity.this);
            }
            redPacketDialog.readIntent(intent);
            redPacketDialog.show();

        }
    }
}
