/*
 * Runs one practice task: it reads the task id and a deadline in epoch seconds from the launching
 * intent, fetches the task's questions, and shows them in a question list (practiceAdapter) beside
 * an answer-card grid (questionAdapter). The activity keeps the two adapters in step. Tapping a
 * card cell or the card's action item decides which question the list shows. An "answerChanged"
 * local broadcast copies the answered flags from practiceAdapter into the card. Photo answers come
 * back through onActivityResult and are uploaded to object storage, and the resulting address
 * reaches practiceAdapter on the main thread through a Handler. Submitting posts the answer JSON
 * and closes the screen.
 */
package com.edu.qgclient.learn.fz.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.edu.qgclient.R;
import com.edu.qgclient.learn.fz.adapter.PracticeAdapter;
import com.edu.qgclient.learn.fz.adapter.QuestionIndexAdapter;
import com.edu.qgclient.learn.fz.httpentity.PracticeEntity;
import com.edu.qgclient.learn.kanke.callback.OnItemClickListener;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.config.ApiKeys;
import com.edu.qgclient.publics.entity.httpentity.AccessKeyIdEntity;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.edu.qgclient.publics.upload.OssPathBuilder;
import com.edu.qgclient.publics.upload.OssUploader;
import com.lanvolia.utils.ToastUtils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

/**
 * 翻转训练练习界面
 */

public class FZPracticeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 截止时间
     */
    private TextView deadlineView;

    /**
     * 答题列表
     */
    private RecyclerView practiceListView;
    private PracticeAdapter practiceAdapter;

    /**
     * Set only in readIntentExtras, when the current time is already past the deadline. Both
     * adapters are built with it, and it blocks submitAnswers.
     */
    private boolean deadlinePassed = false;

    /**
     * 答题卡列表
     */
    private RecyclerView questionListView;
    private QuestionIndexAdapter questionAdapter;

    /**
     * 任务相关配置信息
     */
    private String taskId;
    /**
     * Deadline in seconds since the epoch, held as a string. When it is empty or missing, no time
     * is shown and no deadline is enforced.
     */
    private String deadline;
    /**
     * True when the server reports the finish status "1". It makes the question list show analysis
     * and, like a passed deadline, is passed on to the card adapter.
     */
    private boolean taskFinished = false;

    /**
     * 广播接收者：更新答案
     */
    private BroadcastReceiver answerChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Takes the whole flag set from practiceAdapter instead of reading the intent, so any
            // "answerChanged" broadcast refreshes every card cell at once.
            questionAdapter.setAnsweredFlags(practiceAdapter.getAnsweredFlags());
        }
    };

    /**
     * 拍照答题路径
     */
    private String cameraPicPath;

    /**
     * 接受消息
     */
    private Handler messageHandler = new Handler() {
        // Created on the main thread during construction, so messages sent from the upload
        // callback are handled here on the main thread. Only msg.obj, the uploaded picture
        // address, is read.
        @Override
        public void handleMessage(Message msg) {
            practiceAdapter.updatePhotoAnswer((String) msg.obj);
        }
    };

    //-----------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fzpractice);
        // Must run before loadPracticeData, which builds both adapters with the deadline flag
        // computed here.
        readIntentExtras();
        initTitleBar();
        initRecyclerViews();
        loadPracticeData();
    }

    @Override
    protected void onDestroy() {
        // 注销广播
        LocalBroadcastManager.getInstance(this).unregisterReceiver(answerChangedReceiver);
        super.onDestroy();
    }

    /**
     * 接收从intent传递过来的值
     */
    private void readIntentExtras() {
        taskId = getIntent().getStringExtra("taskid");
        deadline = getIntent().getStringExtra("deadline");

        // With no deadline the flag stays false, so the task never counts as overdue.
        if (TextUtils.isEmpty(deadline)) {
            return;
        }

        // The deadline is in seconds and the clock in milliseconds, hence the factor 1000. A
        // deadline of "60" becomes 60000 ms, so any current time later than that marks the task as
        // overdue.
        if ((new Timestamp(System.currentTimeMillis()).getTime() > Long.parseLong(deadline) * 1000)) {
            this.deadlinePassed = true;
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.title_textview);
        leftView = (TextView) findViewById(R.id.left_textview);

        Drawable drawableLeft = getResources().getDrawable(R.drawable.selector_back_black_bg);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());

        leftView.setText(getString(R.string.return_home));
        leftView.setCompoundDrawables(drawableLeft, null, null, null);
        leftView.setOnClickListener(this);

        // Taps on the root layout reach onClick, which hides the soft keyboard.
        findViewById(R.id.activity_fzpractice).setOnClickListener(this);
    }


    /**
     * 初始化列表
     */
    private void initRecyclerViews() {
        deadlineView = (TextView) findViewById(R.id.tv_deadline);

        practiceListView = (RecyclerView) findViewById(R.id.practice_list);
        practiceListView.setLayoutManager(new LinearLayoutManager(this));

        questionListView = (RecyclerView) findViewById(R.id.question_list);
        // The answer card has four columns.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);

        // 设置占比
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 2 take one column, so four of them share a row. Every other
                // item type spans all four columns and sits on its own row.
                if (questionAdapter.getItemViewType(position) == 2) {
                    return 1;
                }

                return 4;
            }
        });

        questionListView.setLayoutManager(gridLayoutManager);
    }


    /**
     * 加载数据
     */
    private void loadPracticeData() {

        // An overdue task shows a finished label in red instead of a time. Otherwise the deadline
        // is converted back to milliseconds and formatted as month-day hour:minute.
        if (deadlinePassed) {
            deadlineView.setText(getString(R.string.is_finished));
            deadlineView.setTextColor(getResources().getColor(R.color.color_ff3333));
        } else if (!TextUtils.isEmpty(deadline)) {
            deadlineView.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(Long.parseLong(deadline) * 1000)));
        }


        practiceAdapter = new PracticeAdapter(this, deadlinePassed);
        // A tap on any item in the question list only closes the keyboard.
        practiceAdapter.setItemListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
                }
            }
        });

        questionAdapter = new QuestionIndexAdapter(this, deadlinePassed);
        questionAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
                }

                // A type-2 cell moves the question list to the index returned by
                // setCurrentPosition, but only when that cell is not already current, so the shown
                // question is not reloaded.
                if (questionAdapter.getItemViewType(position) == 2) {
                    if (questionAdapter.isNotCurrent(position)) {
                        // 题组
                        practiceAdapter.showQuestion(questionAdapter.setCurrentPosition(position));
                    }

                } else if (questionAdapter.getItemViewType(position) == 3) {
                    // The type-3 item submits once every question is answered and otherwise
                    // advances to the next question. The return stops any further handling after a
                    // submit starts.
                    if (questionAdapter.allAnswered()) {
                        // 上传答案
                        submitAnswers();
                        return;
                    } else {
                        // 查看下一题
                        practiceAdapter.showQuestion(questionAdapter.moveToNextQuestion());
                    }
                }
            }
        });

        // Registered here and unregistered in onDestroy, so broadcasts reach this screen only
        // while it exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(answerChangedReceiver, new IntentFilter("answerChanged"));

        showLoading(getString(R.string.practice_loading));

        // The loading dialog shown just above is closed by finishLoading below.
        ServerApi.getInstance().getTaskTopic(this, taskId, new JsonResponseCallback<PracticeEntity>(this) {
            @Override
            public void onSuccess(PracticeEntity response) {
                bindPractice(response);
            }

            public void bindPractice(PracticeEntity practice) {
                titleView.setText(practice.getTaskinfo().getName());
                // Any status other than the exact string "1" counts as unfinished.
                taskFinished = "1".equals(practice.getTaskinfo().getCtfinishstatus());

                // 课件: 试题
                practiceAdapter.setShowAnalysis(taskFinished);
                // The questions must be set before getQuestionCounts is read for the card and
                // before showQuestion(0) opens the first question.
                practiceAdapter.setQuestions(practice.getList());
                practiceListView.setAdapter(practiceAdapter);

                // 试题索引
                questionAdapter.setQuestionCounts(practiceAdapter.getQuestionCounts(), taskFinished || deadlinePassed);
                questionListView.setAdapter(questionAdapter);
                // The first question is opened only after both adapters are attached.
                practiceAdapter.showQuestion(0);
            }

            @Override
            public void finishLoading() {
                super.finishLoading();
                dismissDialog();
            }
        });
    }

    /**
     * 接受Activity传递过来的值
     *
     * @param requestCode 请求码
     * @param resultCode  回调码
     * @param extra       传递值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent extra) {
        super.onActivityResult(requestCode, resultCode, extra);
        // A result without data is ignored entirely.
        if (extra == null) return;

        // Only request 3000 answered with result 3001 carries a picture. The type defaults to 3
        // when absent and travels as the message's what value.
        if (requestCode == 3000 && resultCode == 3001) {
            cameraPicPath = extra.getStringExtra("CAMERA_PIC_PATH");
            final int picType = extra.getIntExtra("CAMERA_PIC_TYPE", 3);

            // Without an object storage client, this fetches access keys first, stores them in
            // ApiKeys, builds the client, and only then uploads. When a client already exists, the
            // upload starts at once.
            if (MyApplication.getInstance().getOssClient() == null) {
                ServerApi.getInstance().getOssAccessKey(this, new JsonResponseCallback<AccessKeyIdEntity>(this) {
                    @Override
                    public void onSuccess(AccessKeyIdEntity response) {
                        bindAccessKey(response);
                    }

                    public void bindAccessKey(AccessKeyIdEntity accessKeyIdEntity) {
                        ApiKeys.accessKeyId = accessKeyIdEntity.getNewid();
                        ApiKeys.accessKeySecret = accessKeyIdEntity.getNewkey();
                        MyApplication.getInstance().initOssClient();

                        uploadCameraPicture(picType);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        // When the key request fails, only the dialog is closed and the picture is
                        // not uploaded.
                        dismissDialog();
                    }
                });
            } else {
                uploadCameraPicture(picType);
            }
        }
    }

    /**
     * 上传拍照图片到阿里云
     *
     * @param picType 图片类型标志
     */
    private void uploadCameraPicture(final int picType) {
        showLoading(getString(R.string.loadContent));

        // The remote object key is built from the current user's uid. The same key becomes the
        // path of the address handed back.
        final String fzAnswerPicPath = OssPathBuilder.fzAnswerPicPath(MyApplication.getInstance().getUserInfo().getUid());

        OssUploader.upload(
                fzAnswerPicPath,
                cameraPicPath,
                new OSSCompletedCallback() {
                    @Override
                    public void onSuccess(OSSRequest request, OSSResult result) {
                        // The answer address is a fixed host prefix plus the object key. It goes
                        // through messageHandler so practiceAdapter is updated on the main thread,
                        // not inside the upload callback.
                        Message message = Message.obtain();
                        message.what = picType;
                        message.obj = "http://pic.media-host.example/" + fzAnswerPicPath;
                        messageHandler.sendMessage(message);
                        dismissDialog();
                    }

                    @Override
                    public void onFailure(OSSRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // A failed upload only closes the dialog, and the photo answer stays as it
                        // was.
                        dismissDialog();
                    }
                }
        );
    }

    /**
     * 控件响应
     *
     * @param v 控件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the root layout outside an input field dismisses the keyboard.
            case R.id.activity_fzpractice/*根布局 */: {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
                }
            }
            break;

            case R.id.left_textview/*返回 */: {
                finish();
            }
            break;
        }
    }


    /**
     * 提交答案
     */
    private void submitAnswers() {

        // Overdue tasks are rejected with a toast before any answer is gathered.
        if (deadlinePassed) {
            ToastUtils.showText(this, getString(R.string.overtime));
            return;
        }

        String answers = practiceAdapter.getAnswerJson();

        // An empty answer string sends nothing and shows no message.
        if (answers.isEmpty()) return;

        showLoading(getString(R.string.uploading_answer));

        ServerApi.getInstance().submitCtAnalytics(this, taskId, answers, new JsonResponseCallback<String>(this) {
            @Override
            public void onSuccess(String response) {
                handleSubmitted(response);
            }

            public void handleSubmitted(String response) {
                ToastUtils.showText(FZPracticeActivity.this, getString(R.string.upload_answer_success));
                // After a successful submit the screen closes; finishLoading closes the dialog.
                finish();
            }

            @Override
            public void finishLoading() {
                super.finishLoading();
                dismissDialog();
            }
        });
    }
}
