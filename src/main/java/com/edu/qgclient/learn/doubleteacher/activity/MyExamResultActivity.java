/*
 * Shows the user's results for one exam, with one page per question and previous/next buttons. The
 * intent extras give the classroom, kejian id and exam type, and types 1 to 3 choose the title.
 * The first onResume loads the results. On success, the right title view shows the right and wrong
 * counts, and a content view is built for each question and handed to the pager adapter.
 * currentPosition follows both swipes and button taps, and updateButtons enables or disables the
 * two buttons from it. The activity joins ClassRoomActivity.activityStack on create and leaves it
 * on destroy.
 */
package com.edu.qgclient.learn.doubleteacher.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.adapter.ExamResultPagerAdapter;
import com.edu.qgclient.learn.doubleteacher.httpentity.ExamQuestionSingleInfoEntity;
import com.edu.qgclient.learn.doubleteacher.httpentity.GetMyExamResultEntity;
import com.edu.qgclient.learn.doubleteacher.view.examresultview.MyExamResutltContentView;
import com.edu.qgclient.publics.base.BaseFragmentActivity;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.lanvolia.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class MyExamResultActivity extends BaseFragmentActivity implements View.OnClickListener {
    private String title;
    private ViewPager viewPager;
    private ExamResultPagerAdapter pagerAdapter;
    /**
     * needLoad makes the results load on the first onResume only, not each time the screen comes
     * back.
     */
    private boolean needLoad = true;
    private String classroomId;
    private String classId;
    private String kejianId;
    private int examType;
    /**
     * Views are only ever appended, and this works because the results are loaded once per
     * activity.
     */
    private List<MyExamResutltContentView> questionViews = new ArrayList<MyExamResutltContentView>();
    private View lastQuestionView;
    private View nextQuestionView;
    private int currentPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        if (!DeviceUtils.keepsStatusBar(this)) window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_exam_layout);
        // The screen stays on while results are reviewed.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The shared stack holds this activity until onDestroy removes it.
        ClassRoomActivity.activityStack.push(this);
        readIntentExtras();
        initViewPager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needLoad) {
            needLoad = false;
            loadResult();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ClassRoomActivity.activityStack.remove(this);
    }

    private void initViewPager() {
        initTitleBar();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new ExamResultPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        lastQuestionView = findViewById(R.id.last_question_view);
        nextQuestionView = findViewById(R.id.next_question_view);
        viewPager.addOnPageChangeListener(pageChangeListener);
        lastQuestionView.setOnClickListener(this);
        nextQuestionView.setOnClickListener(this);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            updateButtons();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void updateButtons() {
        // With 5 questions, position 0 disables previous, and position 4 disables next because 4 <
        // 5 - 1 is false.
        lastQuestionView.setEnabled(currentPosition > 0);
        nextQuestionView.setEnabled(currentPosition < pagerAdapter.getCount() - 1);
    }

    private void readIntentExtras() {
        classroomId = getIntent().getStringExtra("EXAM_CLASSROOM_ID_KEY");
        classId = getIntent().getStringExtra("EXAM_CLASS_ID_KEY");
        kejianId = getIntent().getStringExtra("EXAM_KEJIANID_KEY");
        examType = getIntent().getIntExtra("EXAM_TYPE_KEY", 0);
        // Any type other than 1, 2 or 3 leaves the title null.
        if (examType == 1) title = "进门考";
        if (examType == 2) title = "随堂考";
        if (examType == 3) title = "出门考";
    }

    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.title_textview);
        leftView = (TextView) findViewById(R.id.left_textview);
        rightView = (TextView) findViewById(R.id.right_textview);
        titleView.setText(title);
        leftView.setText(getString(R.string.return_home));
        Drawable backDrawable = getResources().getDrawable(R.drawable.selector_back_black_bg);
        backDrawable.setBounds(0, 0, backDrawable.getMinimumWidth(), backDrawable.getMinimumHeight());
        leftView.setCompoundDrawables(backDrawable, null, null, null);
        leftView.setOnClickListener(this);
    }

    private void loadResult() {
        showLoading(getString(R.string.is_loading));
        ServerApi.getInstance().getMyExamResultList(this, classroomId, examType + "", kejianId, new JsonResponseCallback<GetMyExamResultEntity>(this) {
            @Override
            public void onSuccess(GetMyExamResultEntity entity) {
                handleResult(entity);
            }

            public void handleResult(GetMyExamResultEntity entity) {
                // A null entity or list leaves the pager empty and the score text unset.
                if (entity == null || entity.getList() == null)
                    return;
                rightView.setTextColor(getResources().getColor(R.color.text_color));
                // With 3 right and 2 wrong, this gives the "正确3题,错误2题" markup, with the right
                // count green and the wrong count red; Html.fromHtml renders the colours.
                String text = "正确<font color=\"#0fd26f\">" + entity.getTotaltiinfo().getRightcount()
                        + "</font>题,错误<font color=\"#ec5062\">" + entity.getTotaltiinfo().getErrorcount() + "</font>题";
                rightView.setText(Html.fromHtml(text));
                showQuestions(entity.getList());
            }

            @Override
            public void finishLoading() {
                super.finishLoading();
                dismissDialog();
            }
        });
    }

    private void showQuestions(List<ExamQuestionSingleInfoEntity> questions) {
        int total = questions.size();
        // Each view gets its index and the total, so it can show its place in the set.
        for (int i = 0; i < total; i++)
            questionViews.add(new MyExamResutltContentView(this, questions.get(i), i, total));
        pagerAdapter.setData(questionViews);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.last_question_view:
                // Buttons disabled by updateButtons get no clicks, which keeps currentPosition
                // between 0 and count - 1.
                currentPosition--;
                goToPage();
                break;
            case R.id.left_textview:
                finish();
                break;
            case R.id.next_question_view:
                currentPosition++;
                goToPage();
                break;
        }
    }

    private void goToPage() {
        updateButtons();
        // The jump is made without smooth scrolling; onPageSelected then sets the same position
        // again.
        viewPager.setCurrentItem(currentPosition, false);
    }
}
