/*
 * Shows one special task's lesson list, fetched by task id, and an extra-practice button that
 * appears only when the task's exercise count is above zero. A lesson opens KanKeLessonActivity
 * with request 2000, and the button opens the practice screen with request 1000. Returning from
 * either screen reloads the list, and needReload may be set so that finish() hands result 1000
 * back to the caller. During each load one of three views is shown: loading view, content or empty
 * tip. Tapping the empty tip retries.
 */
package com.edu.qgclient.learn.fz.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.fz.adapter.VideoTaskAdapter;
import com.edu.qgclient.learn.fz.httpentity.FZEntity;
import com.edu.qgclient.learn.fz.httpentity.TaskInfoEntity;
import com.edu.qgclient.learn.kanke.activity.KanKeLessonActivity;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.callback.KeyValueCallback;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.edu.qgclient.publics.view.LoadAnimView;

import org.apache.http.Header;

/**
 * 竖屏-精准反转专项任务信息
 */
public class PortraitFanZhuanTaskInfoActivity extends BaseActivity implements View.OnClickListener, KeyValueCallback {
    private LoadAnimView loadView; // 加载  view
    private View dataLayout; // 内容视图
    private View emptyTipView; // 错误提示
    private RecyclerView lessonList; // 课程列表
    private VideoTaskAdapter lessonAdapter; // 课程列表 adapter
    private Button extraPracticeButton; // 附加习题按钮

    /**
     * Once true it never resets, so any reload-worthy return propagates to the caller on finish.
     */
    private boolean needReload = false; // 返回时是否通知上一界面刷新数据，true-需要
    private FZEntity fzEntity; // 专项任务实体

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portrait_fanzhuan_taskinfo_layout);
        fzEntity = (FZEntity) getIntent().getSerializableExtra("FZENTITY_KEY");
        initTitleBar();
        initViews();
        loadTaskInfo();

    }

    /**
     * 初始化标题
     */
    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.title_textview);
        leftView = (TextView) findViewById(R.id.left_textview);
        Drawable leftDrawable = getResources().getDrawable(R.drawable.selector_back_black_bg);
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        leftView.setText(getString(R.string.return_home));
        leftView.setCompoundDrawables(leftDrawable, null, null, null);
        leftView.setOnClickListener(this);
        titleView.setText(fzEntity.getName());
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        emptyTipView = findViewById(R.id.empty_tip_textview);
        dataLayout = findViewById(R.id.data_layout);
        loadView = (LoadAnimView) findViewById(R.id.tip_layout);
        lessonList = (RecyclerView) findViewById(R.id.recyclerview);
        lessonList.setLayoutManager(new LinearLayoutManager(this));
        lessonAdapter = new VideoTaskAdapter();
        lessonAdapter.setListener(this);
        lessonList.setAdapter(lessonAdapter);
        extraPracticeButton = (Button) findViewById(R.id.fujiaxiti_view);
        // An empty count is treated as "0". For example, "3" shows the button labelled "附加习题(3)".
        // The label uses the raw string, while visibility uses the parsed number.
        String ctNum = TextUtils.isEmpty(fzEntity.getCtnum()) ? "0" : fzEntity.getCtnum();
        int count = Integer.parseInt(ctNum);
        extraPracticeButton.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        extraPracticeButton.setOnClickListener(this);
        extraPracticeButton.setText("附加习题(" + fzEntity.getCtnum() + ")");
        emptyTipView.setOnClickListener(this);
    }

    /**
     * 加载专项课程信息
     */
    private void loadTaskInfo() {
        // Shown again on every load, including retries from the empty tip.
        if (!loadView.isShown()) {
            loadView.setVisibility(View.VISIBLE);
        }
        ServerApi.getInstance().getTaskVideo(this, fzEntity.getId(), new JsonResponseCallback<TaskInfoEntity>(this) {
            @Override
            public void onSuccess(TaskInfoEntity obj) {
                onTaskInfoLoaded(obj);
            }

            public void onTaskInfoLoaded(TaskInfoEntity obj) {
                // The finish status is copied into the shared entity, which onActivityResult and
                // both launched screens read.
                fzEntity.setCtfinishstatus(obj.getTaskinfo().getCtfinishstatus());
                lessonAdapter.setItems(obj.getList());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                dataLayout.setVisibility(View.GONE);
                loadView.setVisibility(View.GONE);
                emptyTipView.setVisibility(View.VISIBLE);
            }

            @Override
            public void finishLoading() {
                super.finishLoading();
                // Zero items, including after a failed request, shows the empty tip instead of
                // content.
                if (lessonAdapter.getItemCount() > 0) {
                    dataLayout.setVisibility(View.VISIBLE);
                    loadView.setVisibility(View.GONE);
                    emptyTipView.setVisibility(View.GONE);
                } else {
                    dataLayout.setVisibility(View.GONE);
                    loadView.setVisibility(View.GONE);
                    emptyTipView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_textview:  // 返回
                finish();
                break;

            case R.id.fujiaxiti_view: // 跳转到练习
                // Request code 1000 pairs with the practice screen's setResult(1000).
                startActivityForResult(new Intent(this, PortraitFanZhuanPracticeActivity.class).putExtra("FZENTITY_KEY", fzEntity), 1000);
                break;

            case R.id.empty_tip_textview:
                loadTaskInfo();
                break;
        }
    }

    /**
     * 打开所选课程
     *
     * @param obj 课程实体
     */
    @Override
    public void onCallback(String which, Object obj) {
        // which is not used. The item is cast to the lesson type, and openLesson ignores null.
        openLesson(which, (TaskInfoEntity.List) obj);
    }

    public void openLesson(String which, TaskInfoEntity.List obj) {
        if (obj == null) {
            return;
        }
        // Passes the lesson's position in the adapter and the task's type, id, parsed count and
        // over flag, with the same empty-means-zero count rule as initViews. Request 2000 is
        // checked on return.
        startActivityForResult(new Intent(this, KanKeLessonActivity.class)
                        .putExtra("index", lessonAdapter.indexOfItem(obj))
                        .putExtra("tasktype", fzEntity.getModifystatus())
                        .putExtra("taskid", fzEntity.getId())
                        .putExtra("ctnum", Integer.parseInt(TextUtils.isEmpty(fzEntity.getCtnum()) ? "0" : fzEntity.getCtnum()))
                        .putExtra("INTENT_FANZHUAN_END", fzEntity.getIs_over() == 1 ? true : false)
                        .putExtra("INTENT_FROM_WHERE", "INTENT_FROM_FZ"),
                2000);
    }

    /**
     * 返回首页时判断是否需要重新加载数据
     */
    @Override
    public void finish() {
        if (needReload) {
            // Result 1000 tells the caller to reload its data.
            setResult(1000);
        }
        super.finish();
    }

    /**
     * 返回数据处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A submitted practice returns 1000, so both this screen and the caller refresh.
        if (requestCode == 1000 && resultCode == 1000) { // 从练习界面返回
            needReload = true;
            loadTaskInfo();
        }
        if (requestCode == 2000 && resultCode == 2000) { // 从课程界面返回
            // After a lesson, the caller is told to reload only if the practice is still
            // unfinished. This screen reloads either way.
            if (fzEntity.getCtfinishstatus() != 1) {
                needReload = true;
            }
            loadTaskInfo();
        }
    }

}
