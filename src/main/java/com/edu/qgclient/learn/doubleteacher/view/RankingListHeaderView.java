/*
 * A header for the ranking list that shows the top three entries, each with an avatar, nickname,
 * score, and class with time used. It also shows the user's own score when their exam is finished.
 * init inflates the layout and finds every child. initData fills the views from a
 * RankingListEntity. setClassroomid stores the classroom, courseware and exam type, and the click
 * on the own-score view passes them to MyExamResultActivity. MyRankListView calls setClassroomid
 * and then initData, so the ids are set before any click.
 */
package com.edu.qgclient.learn.doubleteacher.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.activity.MyExamResultActivity;
import com.edu.qgclient.learn.doubleteacher.httpentity.RankingListEntity;

public class RankingListHeaderView extends LinearLayout implements View.OnClickListener {

    private ImageView guanjunImgView;
    private TextView guanjunNameView;
    private TextView guanjunScoreView;
    private TextView guanjunUseTimeView;
    private ImageView yajunImgView;
    private TextView yajunScoreView;
    private TextView yajunNameView;
    private TextView yajunUseTimeView;
    private ImageView jijunImgView;
    private TextView jijunNameView;
    private TextView jijunScoreView;
    private TextView jijunUseTimeView;
    private TextView myScoreView;
    private String classRoomId;
    private String kejianId;
    private int examType;

    public RankingListHeaderView(Context context) {
        super(context);
        init();
    }

    public RankingListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RankingListHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        // -1 and -2 mean MATCH_PARENT width and WRAP_CONTENT height.
        setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        setGravity(Gravity.CENTER);
        inflate(getContext(), R.layout.layout_rankinglist_headerview, this);
        guanjunImgView = (ImageView) findViewById(R.id.guanjun_imgview);
        guanjunNameView = (TextView) findViewById(R.id.guanjun_nickname_view);
        guanjunScoreView = (TextView) findViewById(R.id.guanjun_scoreview);
        guanjunUseTimeView = (TextView) findViewById(R.id.guanjun_usetime_view);
        yajunImgView = (ImageView) findViewById(R.id.yajun_imgview);
        yajunScoreView = (TextView) findViewById(R.id.yajun_score_view);
        yajunNameView = (TextView) findViewById(R.id.yajun_nickname_view);
        yajunUseTimeView = (TextView) findViewById(R.id.yajun_usetime_view);
        jijunImgView = (ImageView) findViewById(R.id.jijun_imgview);
        jijunNameView = (TextView) findViewById(R.id.jijun_nickname_view);
        jijunScoreView = (TextView) findViewById(R.id.jijun_score_view);
        jijunUseTimeView = (TextView) findViewById(R.id.jijun_usetime_view);
        myScoreView = (TextView) findViewById(R.id.ranking_myscore_view);
        // Only the own-score view is clickable; onClick reacts only to its id.
        myScoreView.setOnClickListener(this);

    }

    public void initData(RankingListEntity rankingListEntity) {
        // The own score appears only when owninfo is present and its examstatus is 2. Otherwise
        // the view keeps the visibility set in the layout. For a score of 85 the text is
        // "查看详情:85分".
        if (rankingListEntity.getOwninfo() != null && rankingListEntity.getOwninfo().getExamstatus() == 2) {
            myScoreView.setVisibility(View.VISIBLE);
            myScoreView.setText("查看详情:" + rankingListEntity.getOwninfo().getExamscores() + "分");
        }
        // getToplist must not return null. The size checks fill only as many of the three slots as
        // there are entries: two entries fill first and second place and leave third place
        // untouched.
        if (rankingListEntity.getToplist().size() >= 1) {
            // Glide.with(this) ties the avatar load to this view's lifecycle.
            Glide.with(this).load(rankingListEntity.getToplist().get(0).getAvatar()).into(guanjunImgView);
            guanjunNameView.setText("" + rankingListEntity.getToplist().get(0).getNickname());
            guanjunScoreView.setText("" + rankingListEntity.getToplist().get(0).getExamscores());
            // Class name and time used share one view, on two lines.
            guanjunUseTimeView.setText(rankingListEntity.getToplist().get(0).getClassname() + "\n" + rankingListEntity.getToplist().get(0).getUsetime());
        }
        if (rankingListEntity.getToplist().size() >= 2) {
            Glide.with(this).load(rankingListEntity.getToplist().get(1).getAvatar()).into(yajunImgView);
            yajunNameView.setText("" + rankingListEntity.getToplist().get(1).getNickname());
            yajunScoreView.setText("" + rankingListEntity.getToplist().get(1).getExamscores());
            yajunUseTimeView.setText(rankingListEntity.getToplist().get(1).getClassname() + "\n" + rankingListEntity.getToplist().get(1).getUsetime());
        }
        if (rankingListEntity.getToplist().size() >= 3) {
            Glide.with(this).load(rankingListEntity.getToplist().get(2).getAvatar()).into(jijunImgView);
            jijunNameView.setText("" + rankingListEntity.getToplist().get(2).getNickname());
            jijunScoreView.setText("" + rankingListEntity.getToplist().get(2).getExamscores());
            jijunUseTimeView.setText(rankingListEntity.getToplist().get(2).getClassname() + "\n" + rankingListEntity.getToplist().get(2).getUsetime());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ranking_myscore_view:
                // Starts the result screen from this view's context. If setClassroomid was never
                // called, the extras carry nulls and exam type 0.
                getContext().startActivity(new Intent(getContext(), MyExamResultActivity.class)
                        .putExtra("IS_FROM_CLASSROOM", true)
                        .putExtra("EXAM_TYPE_KEY", examType)
                        .putExtra("EXAM_KEJIANID_KEY", kejianId)
                        .putExtra("EXAM_CLASSROOM_ID_KEY", classRoomId)
                );
                break;
        }
    }

    /**
     * Must be called before the own-score view is clicked, since onClick reads these fields.
     */
    public void setClassroomid(String classroomid, String kejianId, int examType) {
        this.classRoomId = classroomid;
        this.kejianId = kejianId;
        this.examType = examType;
    }
}
