/*
 * Runs one task's questions in either practice or correction mode; mode 2, parsed from the
 * entity's modify status, selects correction, and any other value selects practice. Each mode
 * loads from its own server endpoint into its own list adapter. A six-column answer card
 * (questionIndexAdapter) drives navigation: the next button and card taps ask the card for an
 * index, the active adapter shows that question, and updateSubmitButton relabels the button. While
 * practicing, an "answerChanged" local broadcast refreshes the card's answered flags. Photo
 * answers return from another activity, are uploaded to OSS, and reach practiceAdapter through
 * imageHandler. A successful submit sets result 1000 and finishes.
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.edu.qgclient.R;
import com.edu.qgclient.learn.fz.adapter.PracticeAdapter;
import com.edu.qgclient.learn.fz.adapter.QuestionAdapter;
import com.edu.qgclient.learn.fz.adapter.QuestionIndexAdapter2;
import com.edu.qgclient.learn.fz.util.FzViewUtils;
import com.edu.qgclient.learn.fz.httpentity.FZEntity;
import com.edu.qgclient.learn.fz.httpentity.Modify;
import com.edu.qgclient.learn.fz.httpentity.PracticeEntity;
import com.edu.qgclient.learn.kanke.callback.OnItemClickListener;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.config.ApiKeys;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.callback.DataCallback;
import com.edu.qgclient.publics.dialog.OkCancelDialog;
import com.edu.qgclient.publics.entity.httpentity.AccessKeyIdEntity;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.edu.qgclient.publics.upload.OssPathBuilder;
import com.edu.qgclient.publics.upload.OssUploader;
import com.lanvolia.utils.ToastUtils;

import java.sql.Timestamp;

import org.apache.http.Header;

/**
 * 精准反转-做练习/订正练习
 * <p/>
 * mode: 2-订正模式，其他-练习模式
 */
public class PortraitFanZhuanPracticeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Stays 0 when no entity arrives. Every branch in this class that compares mode against 2
     * picks the correction path: which adapter is used, which endpoint is loaded and how
     * navigation behaves.
     */
    private int mode = 0; // 2订正模式

    private RecyclerView practiceList; // 练习列表
    private RecyclerView questionList; // 题号列表
    private PracticeAdapter practiceAdapter;
    /**
     * initViews creates only one of practiceAdapter and reviewAdapter, depending on mode, so code
     * that runs while practicing may only touch practiceAdapter.
     */
    private QuestionAdapter reviewAdapter;
    /**
     * Acts as both the dimmed mask and the answer card's container. Tapping it hides the card.
     */
    private View questionIndexLayout; // 遮罩层
    private QuestionIndexAdapter2 questionIndexAdapter;
    private Button nextButton; // 下一题按钮

    private FZEntity fzEntity;
    /**
     * Set on load only when the server's finish status is exactly "1". It decides whether the
     * practice adapter shows analysis.
     */
    private boolean finished; // 练习是否已完成
    /**
     * Built lazily on the first guarded back press, then reused. onDestroy dismisses it.
     */
    private OkCancelDialog exitDialog; // 退出提示框

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portrait_fanzhuan_practice);
        fzEntity = (FZEntity) getIntent().getSerializableExtra("FZENTITY_KEY");
        if (fzEntity != null) {
            // The modify status is a string here, so a non-numeric value makes parseInt throw.
            mode = Integer.parseInt(fzEntity.getModifystatus());
        }
        // Unregistered in onDestroy. Registration and unregistration must stay paired.
        LocalBroadcastManager.getInstance(this).registerReceiver(answerChangedReceiver, new IntentFilter("answerChanged"));
        initTitleBar();
        initViews();
        // Must run after initViews, because the load callbacks write into the adapters created
        // there.
        loadPracticeData();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(answerChangedReceiver);
        if (exitDialog != null) {
            // Dismissed so that the dialog's window does not outlive the activity.
            exitDialog.dismiss();
        }
        exitDialog = null;
        super.onDestroy();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        nextButton = (Button) findViewById(R.id.next_question_view);
        questionIndexLayout = findViewById(R.id.question_index_layout);
        practiceList = (RecyclerView) findViewById(R.id.practice_list);
        practiceList.setLayoutManager(new LinearLayoutManager(this));
        questionList = (RecyclerView) findViewById(R.id.question_list);

        // Six columns. The lookup below reads questionIndexAdapter only when layout happens, and
        // by then the adapter has been assigned.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 6);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 题号占一格，其余占整行
                int type = questionIndexAdapter.getItemViewType(position);
                // View type 2 (question number cells) takes one column, so six numbers fit on a
                // row. Any other type spans all six columns; for example, a type 0 row gets a span
                // of 6.
                return type == 2 ? 1 : 6;
            }
        });
        questionIndexAdapter = new QuestionIndexAdapter2(this, fzEntity.getIs_over() == 1);
        if (mode == 2) { // 订正模式
            reviewAdapter = new QuestionAdapter(this);
            // In correction mode the card shows each question's answer state instead of only
            // answered flags.
            questionIndexAdapter.setShowAnswers(true);
            practiceList.setAdapter(reviewAdapter);
        } else {
            practiceAdapter = new PracticeAdapter(this, fzEntity.getIs_over() == 1);
            practiceAdapter.setItemListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Tapping any practice item hides the soft keyboard.
                    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (mgr != null) { // 隐藏输入法
                        mgr.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                }
            });
            // The card's display follows the task's finish status.
            questionIndexAdapter.setViewMode(fzEntity.getCtfinishstatus());
            practiceList.setAdapter(practiceAdapter);
        }
        questionIndexAdapter.setListener(indexItemListener);
        questionList.setLayoutManager(gridLayoutManager);
        questionList.setAdapter(questionIndexAdapter);

        questionIndexLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * 初始化标题
     */
    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.title_textview);
        leftView = (TextView) findViewById(R.id.left_textview);
        rightIcon = (ImageView) findViewById(R.id.right_imageview);
        titleView.setText(fzEntity.getName());
        Drawable leftDrawable = getResources().getDrawable(R.drawable.selector_back_black_bg);
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        leftView.setText(getString(R.string.return_home));
        leftView.setCompoundDrawables(leftDrawable, null, null, null);
        leftView.setOnClickListener(this);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.drawable.selector_datika_icon_src);
        rightIcon.setOnClickListener(this);
    }

    /**
     * 获取练习数据
     */
    private void loadPracticeData() {
        if (mode != 2) {
            ServerApi.getInstance().getTaskTopic(this, fzEntity.getId(), new JsonResponseCallback<PracticeEntity>(this) {
                @Override
                public void onSuccess(PracticeEntity object) {
                    onPracticeLoaded(object);
                }

                public void onPracticeLoaded(PracticeEntity practiceEntity) {
                    // 超过截止时间则标记为已结束
                    Timestamp timestamp = new Timestamp(System.currentTimeMillis());
                    // The deadline is in seconds and is scaled to milliseconds before comparing.
                    // For example, deadline "5" becomes 5000 ms, and any later current time sets
                    // is_over to 1. That later blocks the submit label and makes submitAnswer show
                    // the overtime toast.
                    if (timestamp.getTime() > Long.parseLong(practiceEntity.getTaskinfo().getDeadline()) * 1000) {
                        fzEntity.setIs_over(1);
                    }

                    titleView.setText(practiceEntity.getTaskinfo().getName());
                    finished = "1".equals(practiceEntity.getTaskinfo().getCtfinishstatus());
                    practiceAdapter.setShowAnalysis(finished);

                    practiceAdapter.setQuestions(practiceEntity.getList());
                    // Opens the first question. The card's counts and answered flags are copied
                    // from the adapter only after setQuestions, so the card matches the loaded
                    // list.
                    practiceAdapter.showQuestion(0);

                    questionIndexAdapter.setCounts(practiceAdapter.getQuestionCounts());
                    questionIndexAdapter.setAnswered(practiceAdapter.getAnsweredFlags());
                    // With a single question, index 0 is also the last one, so the button reads
                    // "submit" immediately.
                    updateSubmitButton(0);
                }

                @Override
                public void finishLoading() {
                    super.finishLoading();
                    // Closes the loading dialog in addition to the base finishLoading behaviour.
                    dismissDialog();
                }
            });
        } else {
            ServerApi.getInstance().getModifyCtInfo(this, fzEntity.getId(), new JsonResponseCallback<Modify>(this) {
                @Override
                public void onSuccess(Modify object) {
                    onModifyLoaded(object);
                }

                public void onModifyLoaded(Modify entity) {
                    titleView.setText(entity.getTaskinfo().getName());
                    reviewAdapter.setData(entity.getList());
                    reviewAdapter.showQuestion(0);
                    questionIndexAdapter.setCounts(reviewAdapter.getQuestionCounts());
                    // In correction mode the card is filled with the review adapter's answers
                    // rather than answered flags.
                    questionIndexAdapter.setAnswerStates(reviewAdapter.getAnswers());
                }

                @Override
                public void finishLoading() {
                    super.finishLoading();
                    dismissDialog();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_textview: // 返回
                // Already finished, expired or in correction mode: leave at once. Otherwise the
                // user confirms, because unsubmitted answers are lost.
                if (fzEntity.getCtfinishstatus() == 1 || fzEntity.getIs_over() == 1 || mode == 2) {
                    finish();
                } else {
                    if (exitDialog == null) {
                        exitDialog = new OkCancelDialog(this);
                        exitDialog.setMessage("退出后，答案不会被保存");
                        exitDialog.setLeftText("退出");
                        exitDialog.setRightText("取消");
                        exitDialog.setCallback(dialogListener);
                    }
                    exitDialog.show();
                }
                break;

            case R.id.next_question_view: // 下一题/提交
                if (mode != 2) { // 练习模式
                    // The button's current text serves as its state: matching the submit string
                    // means submit, and anything else means advance.
                    if (nextButton.getText().equals(getString(R.string.submit_practice))) { // 提交答案
                        // Submits only when every question has an answer. Otherwise it opens the
                        // answer card through the title icon's click handler so the user can see
                        // what is missing.
                        if (questionIndexAdapter.isAllAnswered()) { // 全部答完，提交到服务器
                            FzViewUtils.hideAnswerCard(questionList);
                            FzViewUtils.hideMask(questionIndexLayout);
                            questionIndexLayout.setVisibility(View.GONE);
                            submitAnswer();
                        } else { // 没有答完, 显示答题卡
                            rightIcon.callOnClick();
                        }
                    } else {
                        // Asks the card for the next unanswered index, relabels the button for it,
                        // then shows that question.
                        int index = questionIndexAdapter.nextUnanswered(); // 下一题序号
                        updateSubmitButton(index);
                        practiceAdapter.showQuestion(index);
                    }
                } else {
                    // Correction mode steps with the same card lookup and never submits.
                    reviewAdapter.showQuestion(questionIndexAdapter.nextUnanswered());
                }
                break;

            case R.id.right_imageview: // 显示/隐藏答题卡
                if (!questionIndexLayout.isShown()) {
                    FzViewUtils.showAnswerCard(questionList);
                    questionIndexLayout.setVisibility(View.VISIBLE);
                } else {
                    FzViewUtils.hideAnswerCard(questionList);
                    FzViewUtils.hideMask(questionIndexLayout);
                    questionIndexLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.question_index_layout: // 隐藏答题卡
                FzViewUtils.hideAnswerCard(questionList);
                FzViewUtils.hideMask(questionIndexLayout);
                questionIndexLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows "submit" only when the task is neither finished nor over and index i is the last
     * question or every question is answered. For example, with 5 questions, i=4 gives submit, and
     * i=1 with all answered also gives submit. Since this reads practiceAdapter, it is only called
     * on practice paths.
     */
    private void updateSubmitButton(int i) {
        if (fzEntity.getCtfinishstatus() != 1 && fzEntity.getIs_over() != 1 && (practiceAdapter.isLastQuestion(i) || questionIndexAdapter.isAllAnswered())) {
            nextButton.setText(getString(R.string.submit_practice));
        } else {
            nextButton.setText(getString(R.string.next_question));
        }
    }

    /**
     * Holds the photo path between onActivityResult and the asynchronous upload, which reads it.
     */
    private String cameraPicPath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }

        // Only this request/result pair carries a photo path. The photo type defaults to 3 and is
        // later passed on as the message's what.
        if (requestCode == 3000 && resultCode == 3001) {
            cameraPicPath = data.getStringExtra("CAMERA_PIC_PATH");
            final int type = data.getIntExtra("CAMERA_PIC_TYPE", 3);
            // The OSS client is created lazily. The access key is fetched and stored in ApiKeys,
            // the client is initialised, and only then does the upload start. A failed key fetch
            // just closes the dialog.
            if (MyApplication.getInstance().getOssClient() == null) {
                ServerApi.getInstance().getOssAccessKey(this, new JsonResponseCallback<AccessKeyIdEntity>(this) {
                    @Override
                    public void onSuccess(AccessKeyIdEntity obj) {
                        onAccessKeyLoaded(obj);
                    }

                    public void onAccessKeyLoaded(AccessKeyIdEntity entity) {
                        ApiKeys.accessKeyId = entity.getNewid();
                        ApiKeys.accessKeySecret = entity.getNewkey();
                        MyApplication.getInstance().initOssClient();
                        uploadImage(type);
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        super.onFailure(i, headers, s, throwable);
                        dismissDialog();
                    }
                });
            } else {
                uploadImage(type);
            }
        }
    }

    private void uploadImage(final int type) {
        showLoading(getString(R.string.loadContent));
        // The path is built from the user's uid. The same path serves as the upload target and as
        // the URL suffix handed to the adapter.
        final String ossPath = OssPathBuilder.fzAnswerPicPath(MyApplication.getInstance().getUserInfo().getUid());
        OssUploader.upload(ossPath, cameraPicPath, new OSSCompletedCallback() {
            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                // The URL is posted through imageHandler, which was constructed with the activity
                // on the main thread, so the adapter is updated on that thread.
                Message msg = Message.obtain();
                msg.what = type;
                msg.obj = "http://pic.media.example/" + ossPath;
                imageHandler.sendMessage(msg);
                dismissDialog();
            }

            @Override
            public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                dismissDialog();
            }
        });
    }

    /**
     * 提交练习答案
     */
    private void submitAnswer() {
        // An expired task only shows a toast. An empty answer JSON returns without any message or
        // upload.
        if (fzEntity.getIs_over() == 1) {
            ToastUtils.showText(this, getString(R.string.overtime));
            return;
        }
        String answer = practiceAdapter.getAnswerJson();
        if (answer.isEmpty()) {
            return;
        }
        showLoading(getString(R.string.uploading_answer));
        ServerApi.getInstance().submitCtAnalytics(this, fzEntity.getId(), answer, new JsonResponseCallback<String>(this) {
            @Override
            public void onSuccess(String msg) {
                onAnswerUploaded(msg);
            }

            public void onAnswerUploaded(String msg) {
                ToastUtils.showText(PortraitFanZhuanPracticeActivity.this, getString(R.string.upload_answer_success));
                // Result 1000 matches the request code the task info screen uses, which tells it
                // to reload.
                setResult(1000);
                finish();
            }

            @Override
            public void finishLoading() {
                super.finishLoading();
                dismissDialog();
            }
        });
    }

    /**
     * Ignored in correction mode. The submit label is only switched on here, never back, and only
     * when every question is answered and the task is unfinished.
     */
    private BroadcastReceiver answerChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 答案发生改变，刷新答题卡
            if (mode == 2) {
                return;
            }
            questionIndexAdapter.setAnswered(practiceAdapter.getAnsweredFlags());
            if (questionIndexAdapter.isAllAnswered() && fzEntity.getCtfinishstatus() != 1) {
                nextButton.setText(getString(R.string.submit_practice));
            }
        }
    };

    /**
     * Card items identify themselves by a tag stored under R.id.tv_text. "index" jumps to a
     * question, "submit" submits, and any other tag or no tag does nothing.
     */
    private OnItemClickListener indexItemListener = new OnItemClickListener() { // 答题卡点击事件
        @Override
        public void onItemClick(View v, int position) {
            Object obj = v.getTag(R.id.tv_text);
            if (obj != null && obj.equals("index")) {
                if (mode != 2) {
                    // selectItem maps the card position to a question index.
                    int index = questionIndexAdapter.selectItem(position); // 选中的序号
                    updateSubmitButton(index);
                    practiceAdapter.showQuestion(index);
                } else {
                    reviewAdapter.showQuestion(questionIndexAdapter.selectItem(position));
                }
                FzViewUtils.hideAnswerCard(questionList);
                FzViewUtils.hideMask(questionIndexLayout);
                questionIndexLayout.setVisibility(View.GONE);
            }

            if (obj != null && obj.equals("submit")) {
                FzViewUtils.hideAnswerCard(questionList);
                FzViewUtils.hideMask(questionIndexLayout);
                questionIndexLayout.setVisibility(View.GONE);
                submitAnswer();
            }
        }
    };

    private DataCallback<Integer> dialogListener = new DataCallback<Integer>() {
        @Override
        public void onResult(Integer integer, Object obj) {
            // The left button is the one labelled "退出", so only it exits. Cancel just closes the
            // dialog.
            if (integer == R.id.left_view) {
                finish();
            }
        }
    };

    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Expects msg.obj to be the uploaded image's URL string.
            practiceAdapter.updatePhotoAnswer((String) msg.obj);
        }
    };

    @Override
    public void onBackPressed() {
        // Back closes an open answer card first. Otherwise it acts like the title's back button,
        // so the exit prompt rules apply.
        if (questionIndexLayout.isShown()) {
            FzViewUtils.hideAnswerCard(questionList);
            FzViewUtils.hideMask(questionIndexLayout);
            questionIndexLayout.setVisibility(View.GONE);
        } else {
            leftView.performClick();
        }
    }
}
