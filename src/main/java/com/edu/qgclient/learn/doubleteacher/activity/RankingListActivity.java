/*
 * Shows the exam ranking for a classroom. It reads the classroom id, kejianId and exam type from
 * the intent and requests the result list under a loading dialog. It then removes null classes and
 * classes with no students, and adds one MyRankListView built from the rest to the content frame.
 * Only the classroom id and exam type go to the server; kejianId is passed only to the view.
 */
package com.edu.qgclient.learn.doubleteacher.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.httpentity.RankingListEntity;
import com.edu.qgclient.learn.doubleteacher.view.MyRankListView;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.lanvolia.utils.DeviceUtils;

public class RankingListActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout contentLayout;
    private String classroomId;
    private String kejianId;
    private int examType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is used only when the device does not already show a status bar.
        if (!DeviceUtils.isStatusBarShown(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_ranking_list_layout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ClassRoomActivity.activityStack.push(this);
        readIntent();
        // readIntent runs before loadRanking, which sends classroomId and examType.
        initViews();
        loadRanking();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ClassRoomActivity.activityStack.remove(this);
    }

    private void readIntent() {
        classroomId = getIntent().getStringExtra("EXAM_CLASSROOM_ID_KEY");
        kejianId = getIntent().getStringExtra("EXAM_KEJIANID_KEY");
        examType = getIntent().getIntExtra("EXAM_TYPE_KEY", 0);
    }

    private void initViews() {
        contentLayout=(FrameLayout)findViewById(R.id.content_layout);
        findViewById(R.id.back_view).setOnClickListener(this);

    }

    private void loadRanking(){
        showLoading(getString(R.string.is_loading));
        // The exam type is sent as a decimal string, for example 2 becomes "2".
        ServerApi.getInstance().getExamResultList(RankingListActivity.this, classroomId, examType+"", new JsonResponseCallback<RankingListEntity>(this) {
            @Override
            public void onSuccess(RankingListEntity object) {
                handleRanking(object);
            }

            private void handleRanking(RankingListEntity rankingInfo){
                showRanking(rankingInfo);
            }

            @Override
            public void finishLoading() {
                // Closes the loading dialog that loadRanking opened.
                super.finishLoading();
                dismissDialog();
            }
        });
    }

    private void showRanking(RankingListEntity rankingInfo){
        // Drop classes that are missing or have no students
        int count=rankingInfo.getList().size();
        // After a removal, count and i are both decreased so the element that shifted into slot i
        // is checked next. For example, with [A, null, B], removing the null at i=1 moves B to
        // index 1; i goes back to 0, and the loop's increment checks B at 1.
        for (int i = 0; i < count; i++) {
            if (rankingInfo.getList().get(i) == null){
                rankingInfo.getList().remove(i);
                count--;
                i--;
                continue;
            }
            if(rankingInfo.getList().get(i).getStudentlist().isEmpty()){
                rankingInfo.getList().remove(i);
                count--;
                i--;
            }
        }
        // A new view is added on each successful load, on top of any views already in the frame.
        MyRankListView myRankListView = new MyRankListView(RankingListActivity.this, rankingInfo, classroomId, kejianId, examType);
        contentLayout.addView(myRankListView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_view:
                finish();
                break;
        }
    }
}
