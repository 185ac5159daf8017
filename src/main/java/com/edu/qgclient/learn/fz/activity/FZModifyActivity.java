/*
 * Shows the questions of one task so they can be corrected, with a grid of question numbers for
 * moving between them. readArguments takes the task id and a deadline in seconds from the Intent
 * and marks the task finished once that time has passed. loadPractice shows the deadline or a
 * finished label, builds both adapters, then fetches the task with getModifyCtInfo. The callback
 * fills questionAdapter, sizes indexAdapter from its counts and opens the first question. Tapping
 * a number hides the keyboard and shows the question at the index the index adapter returns.
 */
package com.edu.qgclient.learn.fz.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.fz.adapter.QuestionAdapter;
import com.edu.qgclient.learn.fz.adapter.QuestionIndexAdapter;
import com.edu.qgclient.learn.fz.httpentity.Modify;
import com.edu.qgclient.learn.kanke.callback.OnItemClickListener;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FZModifyActivity extends BaseActivity implements View.OnClickListener {

    private String deadline;
    private String taskId;
    private TextView deadlineView;
    private QuestionAdapter questionAdapter;
    private RecyclerView practiceList;
    private RecyclerView questionList;
    private QuestionIndexAdapter indexAdapter;
    /**
     * Becomes true once the deadline has passed; here it only changes the deadline label.
     */
    private boolean finished = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fzpractice);
        readArguments();
        initTitleBar();
        initRecyclerViews();
        loadPractice();
    }

    private void readArguments() {
        taskId = getIntent().getStringExtra("taskid");
        deadline = getIntent().getStringExtra("deadline");

        // With no deadline the task is never marked finished, and loadPractice leaves the deadline
        // label unset.
        if (TextUtils.isEmpty(deadline)) {
            return;
        }

        // Timestamp.getTime() returns the same milliseconds it was built from, so this is the
        // current time in milliseconds.
        long now = new Timestamp(System.currentTimeMillis()).getTime();
        // The deadline is in seconds and the clock in milliseconds, so it is scaled by 1000; for
        // "90" the end is 90000 ms, and finished is set only when the current time is strictly
        // later. A non-numeric value makes Long.parseLong throw NumberFormatException.
        long end = Long.parseLong(deadline) * 1000;

        if (now > end) {
            finished = true;
        }
    }

    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.title_textview);
        leftView = (TextView) findViewById(R.id.left_textview);

        Drawable drawableLeft = getResources().getDrawable(R.drawable.selector_back_black_bg);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        leftView.setText(getString(R.string.return_home));
        leftView.setCompoundDrawables(drawableLeft, null, null, null);
        leftView.setOnClickListener(this);
    }

    private void initRecyclerViews() {
        deadlineView = (TextView) findViewById(R.id.tv_deadline);
        practiceList = (RecyclerView) findViewById(R.id.practice_list);
        practiceList.setLayoutManager(new LinearLayoutManager(this));
        questionList = (RecyclerView) findViewById(R.id.question_list);
        // Four columns: question-number cells (view type 2) each take one cell, and every other
        // row type spans the whole width.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // indexAdapter is created later in loadPractice; this lookup is used only after
                // that adapter is attached.
                if (indexAdapter.getItemViewType(i) == 2) {
                    return 1;
                }
                return 4;
            }
        });
        questionList.setLayoutManager(layoutManager);
    }

    private void loadPractice() {
        if (finished) {
            deadlineView.setText(getString(R.string.is_finished));
            deadlineView.setTextColor(getResources().getColor(R.color.color_ff3333));
        } else if (!TextUtils.isEmpty(deadline)) {
            // Formatted as month-day and 24-hour time in the device's default time zone, from the
            // same seconds value scaled to milliseconds.
            deadlineView.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(Long.parseLong(deadline) * 1000)));
        }
        questionAdapter = new QuestionAdapter(this);
        indexAdapter = new QuestionIndexAdapter(this, true);
        indexAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Hides the soft keyboard for the window before another question is shown.
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                // Only question-number cells navigate. setCurrentPosition returns the index passed
                // to questionAdapter.showQuestion.
                if (indexAdapter.getItemViewType(position) == 2) {
                    int index = indexAdapter.setCurrentPosition(position);
                    questionAdapter.showQuestion(index);
                }
            }
        });

        // The loading dialog shown here is closed in finishLoading.
        showLoading(getString(R.string.practice_loading));

        ServerApi.getInstance().getModifyCtInfo(this, taskId, new JsonResponseCallback<Modify>(this) {
            @Override
            public void onSuccess(Modify entity) {
                showModify(entity);
            }

            public void showModify(Modify entity) {
                titleView.setText(entity.getTaskinfo().getName());
                questionAdapter.setData(entity.getList());
                practiceList.setAdapter(questionAdapter);
                questionAdapter.notifyDataSetChanged();
                // The counts come from questionAdapter, so this must follow setData.
                indexAdapter.setQuestionCounts(questionAdapter.getQuestionCounts(), true);
                questionList.setAdapter(indexAdapter);
                // Opens the first question (index 0) once both lists have their adapters.
                questionAdapter.showQuestion(0);
            }

            @Override
            public void finishLoading() {
                super.finishLoading();
                dismissDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_textview:
                finish();
                break;
        }
    }
}
