/*
 * Shows the signed-in user's exam score for the classId and kejianId given in the intent. It loads
 * the result once, fills the header texts, and passes the data to a three-page ViewPager. Each
 * page matches one tab and one score field (examtype1, 2 or 3). Tab clicks move the pager, and
 * onPageSelected then updates the selected tab and the score number. A replay view opens
 * VideoReplayActivity when the courseware info has a replay URL.
 */
package com.edu.qgclient.learn.doubleteacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.adapter.ScoreInfoPagerAdapter;
import com.edu.qgclient.learn.doubleteacher.httpentity.MyScoreInfoEntity;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.BaseFragmentActivity;
import com.edu.qgclient.publics.helper.ToastHelper;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.lanvolia.utils.DeviceUtils;

public class ScoreInfoActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private FrameLayout inExamLayout;
    private FrameLayout randomExamLayout;
    private FrameLayout outExamLayout;
    private View replayView;
    private TextView scoreNumView;
    private TextView examTitleView;
    private TextView nameView;
    private TextView gradeView;
    private TextView classView;
    private ViewPager viewPager;

    private ScoreInfoPagerAdapter pagerAdapter;
    private String classId;
    private String kejianId;

    private MyScoreInfoEntity scoreInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!DeviceUtils.isStatusBarShown(this)){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_scoreinfo_layout);
        // Views are bound before loading, because the response handler writes straight into them.
        initViews();
        readIntent();
        loadScoreInfo();
    }

    private void readIntent() {
        Intent intent = getIntent();
        classId = intent.getStringExtra("CLASS_ID_KEY");
        kejianId = intent.getStringExtra("KEJIAN_ID_KEY");
    }

    private void initViews() {
        inExamLayout = (FrameLayout) findViewById(R.id.in_exam_layout);
        randomExamLayout = (FrameLayout) findViewById(R.id.random_exam_layout);
        outExamLayout = (FrameLayout) findViewById(R.id.out_exam_layout);
        replayView = findViewById(R.id.view_replay);
        scoreNumView = (TextView) findViewById(R.id.score_num_view);
        examTitleView = (TextView) findViewById(R.id.examtitle_view);
        nameView = (TextView) findViewById(R.id.name_view);
        gradeView = (TextView) findViewById(R.id.grade_view);
        classView = (TextView) findViewById(R.id.class_view);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter gets its data only in setScoreInfo after the response arrives.
        pagerAdapter = new ScoreInfoPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        inExamLayout.setOnClickListener(this);
        randomExamLayout.setOnClickListener(this);
        outExamLayout.setOnClickListener(this);
        replayView.setOnClickListener(this);
        findViewById(R.id.left_textview).setOnClickListener(this);
    }

    private void loadScoreInfo() {
        showLoading(getString(R.string.is_loading));
        ServerApi.getInstance().getExamResultOne(this, classId, kejianId, new JsonResponseCallback<MyScoreInfoEntity>(this) {
            @Override
            public void onSuccess(MyScoreInfoEntity object) {
                handleScoreInfo(object);
            }

            private void handleScoreInfo(MyScoreInfoEntity object) {
                scoreInfo = object;
                // A null response leaves every view with its layout text and the pager adapter
                // without data.
                if (scoreInfo == null)
                    return;
                examTitleView.setText(scoreInfo.getKejianinfo().getTitle());
                nameView.setText("姓名：" + MyApplication.getInstance().getUserInfo().getNickname());
                gradeView.setText("年级：" + scoreInfo.getKejianinfo().getGradename());
                classView.setText("班级：" + scoreInfo.getClassinfo().getClassname());
                // The replay view is only ever made visible here, and only for a non-empty URL;
                // nothing in this class hides it again.
                if (scoreInfo.getKejianinfo() != null && scoreInfo.getKejianinfo().getReplayurl() != null
                        && !scoreInfo.getKejianinfo().getReplayurl().isEmpty()) {
                    replayView.setVisibility(View.VISIBLE);
                }
                if (scoreInfo.getExamlist() == null) {
                    scoreNumView.setText("0");
                } else {
                    // The first tab's score is shown by default; a missing exam list shows "0".
                    scoreNumView.setText(scoreInfo.getExamlist().getExamtype1());
                }
                selectExamTab(inExamLayout);
                pagerAdapter.setScoreInfo(object);
            }

            @Override
            public void finishLoading() {
                super.finishLoading();
                dismissDialog();
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Page index maps to the score field: 0 to examtype1, 1 to examtype2, 2 to examtype3. Before
     * the data arrives, or when the exam list is missing, every page shows "0".
     */
    @Override
    public void onPageSelected(int i) {
        String number;
        switch (i) {
            case 0:
                number = "0";
                if (scoreInfo != null && scoreInfo.getExamlist() != null) {
                    number = scoreInfo.getExamlist().getExamtype1();
                }
                selectExamTab(inExamLayout);
                break;
            case 1:
                number = "0";
                if (scoreInfo != null && scoreInfo.getExamlist() != null) {
                    number = scoreInfo.getExamlist().getExamtype2();
                }
                selectExamTab(randomExamLayout);
                break;
            case 2:
                number = "0";
                if (scoreInfo != null && scoreInfo.getExamlist() != null) {
                    number = scoreInfo.getExamlist().getExamtype3();
                }
                selectExamTab(outExamLayout);
                break;
            default:
                number = "0";
                break;
        }
        scoreNumView.setText(number);
    }

    /**
     * Clears the selected state of all three tab layouts and of their first two children, then
     * selects the given layout. Each tab layout needs at least two children.
     */
    private void selectExamTab(FrameLayout frameLayout) {
        inExamLayout.setSelected(false);
        inExamLayout.getChildAt(0).setSelected(false);
        inExamLayout.getChildAt(1).setSelected(false);

        randomExamLayout.setSelected(false);
        randomExamLayout.getChildAt(0).setSelected(false);
        randomExamLayout.getChildAt(1).setSelected(false);

        outExamLayout.setSelected(false);
        outExamLayout.getChildAt(0).setSelected(false);
        outExamLayout.getChildAt(1).setSelected(false);

        frameLayout.setSelected(true);
        frameLayout.getChildAt(0).setSelected(true);
        frameLayout.getChildAt(1).setSelected(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.in_exam_layout:
                // Tab clicks only move the pager; the tab highlight and the score text are updated
                // in onPageSelected.
                viewPager.setCurrentItem(0);
                break;
            case R.id.random_exam_layout:
                viewPager.setCurrentItem(1);
                break;
            case R.id.out_exam_layout:
                viewPager.setCurrentItem(2);
                break;
            case R.id.left_textview:
                finish();
                break;
            case R.id.view_replay:
                if (scoreInfo != null && scoreInfo.getKejianinfo() != null) {
                    String replayurl = scoreInfo.getKejianinfo().getReplayurl();
                    // A null URL shows the no-replay toast instead of opening the player.
                    if (replayurl == null) {
                        ToastHelper.show(ScoreInfoActivity.this, getResources().getString(R.string.no_replay));
                        return;
                    } else {
                        startActivity(new Intent(this, VideoReplayActivity.class)
                                .putExtra("TITLE", scoreInfo.getKejianinfo().getTitle())
                                .putExtra("TEACHER_NAME", scoreInfo.getKejianinfo().getTeachername())
                                .putExtra("SUBJECT", scoreInfo.getKejianinfo().getSubjectname())
                                .putExtra("DATE", getIntent().getStringExtra("KEJIAN_TIME_KEY"))
                                .putExtra("URL", replayurl));
                    }
                }
                break;
        }
    }
}
