/*
 * Opens my scores from the right header button of the classroom list, which first holds 2 rows;
 * pulling up loads the next page and brings it to 3. The first lesson then opens
 * ScoreInfoActivity, which shows the in-class score of 100 and, after a switch, the exit exam's
 * score of 50 from ClassroomEndpoints' seed. The replay button passes the video address on to
 * VideoReplayActivity in its URL extra.
 */
package com.edu.qgclient.doubleteacher;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.doubleteacher.activity.DTMainActivity;
import com.edu.qgclient.learn.doubleteacher.activity.MyScoreActivity;
import com.edu.qgclient.learn.doubleteacher.activity.ScoreInfoActivity;
import com.edu.qgclient.learn.doubleteacher.activity.VideoReplayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My scores, paged, and one lesson's score detail with its replay. */
@RunWith(RobolectricTestRunner.class)
public class DtScoresTest {

    @After
    public void cleanup() {
        DtSupport.cleanup();
    }

    @Test
    public void scoresDetailAndReplay() {
        DtSupport.login("13800000001");
        DTMainActivity main = DtSupport.openList();
        main.findViewById(R.id.right_textview).performClick();
        MyScoreActivity scores = DtSupport.next(main);
        RecyclerView list = scores.findViewById(R.id.recyclerview);
        DtSupport.count(list, 2);
        TestSupport.pullUp(scores.findViewById(R.id.swiperefreshlayout));
        DtSupport.count(list, 3);
        View first = TestSupport.row(list, 0);
        assertEquals("分数的意义", ((TextView) first.findViewById(R.id.kecheng_titleview)).getText());
        // Only the second row has is_work_view visible, which marks that lesson as different from
        // the first.
        assertEquals(View.VISIBLE, TestSupport.row(list, 1).findViewById(R.id.is_work_view).getVisibility());

        first.findViewById(R.id.item_layout).performClick();
        ScoreInfoActivity info = DtSupport.next(scores);
        TextView score = info.findViewById(R.id.score_num_view);
        TestSupport.waitUntil(() -> "100".equals(score.getText().toString()));
        assertEquals("分数的意义", ((TextView) info.findViewById(R.id.examtitle_view)).getText());
        assertEquals("班级：一班", ((TextView) info.findViewById(R.id.class_view)).getText());
        info.findViewById(R.id.out_exam_layout).performClick();
        // The seeded exit-exam score is 50 here, while DtExamTest expects 100 for the same view
        // once the student's own answers are in.
        TestSupport.waitUntil(() -> "50".equals(score.getText().toString()));

        info.findViewById(R.id.view_replay).performClick();
        VideoReplayActivity replay = DtSupport.next(info);
        assertEquals("http://files.learning-app.example/dt/replay.mp4", replay.getIntent().getStringExtra("URL"));
    }
}
