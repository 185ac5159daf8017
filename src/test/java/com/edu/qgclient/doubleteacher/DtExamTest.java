/*
 * Drives the classroom exam end to end. A student logs in and enters the classroom, and teacher
 * messages sent through DtSupport.teacher open the ranking or the exam screen, with
 * ClassroomEndpoints supplying the exam status those screens load. rankingTakeAndReview follows
 * one exit exam: the ranking of an ended exam, answering, the score, a question's video, the
 * ranking after the teacher ends it, and the lesson's score detail. webQuestions answers a
 * randomly sent exam whose questions appear as web pages. cleanup runs after each test and
 * destroys every screen DtSupport started, so the next test's login meets no leftover classroom.
 */
package com.edu.qgclient.doubleteacher;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.doubleteacher.activity.ClassRoomActivity;
import com.edu.qgclient.learn.doubleteacher.activity.ExamVideoActivity;
import com.edu.qgclient.learn.doubleteacher.activity.MyExamResultActivity;
import com.edu.qgclient.learn.doubleteacher.activity.RankingListActivity;
import com.edu.qgclient.learn.doubleteacher.activity.ScoreInfoActivity;
import com.edu.qgclient.learn.doubleteacher.activity.StudentExamActivity;
import com.edu.qgclient.learn.doubleteacher.view.MyClassroomExamView;
import com.edu.qgclient.main.MainTestSupport;
import com.edu.qgclient.publics.dialog.OkCancelDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ClassroomEndpoints;

/** An ended exam's ranking, then the exit exam the teacher sends: taken, scored, reviewed, ranked; its score in the lesson's detail. */
@RunWith(RobolectricTestRunner.class)
public class DtExamTest {

    @After
    public void cleanup() {
        DtSupport.cleanup();
    }

    @Test
    public void rankingTakeAndReview() {
        DtSupport.login("13800000001");
        ClassRoomActivity room = DtSupport.enterClassroom();
        MyClassroomExamView entry = room.findViewById(R.id.classroom_exam_in_view);
        TestSupport.waitUntil(() -> entry.getClassExamStatus() == 2); // ended: the tile opens the ranking
        entry.performClick();
        RankingListActivity ranking = DtSupport.next(room);
        TestSupport.waitUntil(() -> ranking.findViewById(R.id.recyclerview) != null);
        DtSupport.count(ranking.findViewById(R.id.recyclerview), 2); // header and the classes
        // Row 0 is the header, and its own-score view stays GONE while this student has no result;
        // the ranking opened after the exam shows the same view with the score.
        assertEquals(View.GONE, TestSupport.row(ranking.findViewById(R.id.recyclerview), 0).findViewById(R.id.ranking_myscore_view).getVisibility());

        // Sets the status ClassroomEndpoints reports for the exam before the teacher's message,
        // because the screen that opens loads it; the second value becomes 2 when the teacher ends
        // the exam.
        ClassroomEndpoints.examStatus(3, 1);
        // The content is the lesson id, 501, and the message makes the room start
        // StudentExamActivity.
        DtSupport.teacher("T_SEND_OUT_EXAM", "501");
        StudentExamActivity exam = DtSupport.next(room);
        // Waiting for the question count ("2题") makes sure the paper has loaded before any option
        // is tapped.
        TestSupport.waitUntil(() -> "2题".equals(((TextView) exam.findViewById(R.id.all_question_num_view)).getText().toString()));
        Button finish = exam.findViewById(R.id.do_finish_button);
        // The first question is single choice: one radio tap, and the button offers the next
        // question because this is not the last one.
        exam.findViewById(R.id.radio_a).performClick();
        assertEquals("下一题", finish.getText().toString());
        finish.performClick();
        // The second question is multiple choice, so A and C are both ticked, and the button now
        // reads as hand-in because it is the last question.
        exam.findViewById(R.id.checkbox_a).performClick();
        exam.findViewById(R.id.checkbox_c).performClick();
        assertEquals("交卷", finish.getText().toString());
        finish.performClick();
        // Handing in first asks for confirmation in an OkCancelDialog, and right_view confirms it.
        MainTestSupport.dialog(OkCancelDialog.class).findViewById(R.id.right_view).performClick();
        TestSupport.waitUntil(() -> exam.findViewById(R.id.exam_finish_layout).getVisibility() == View.VISIBLE);
        // The finish panel reports the share of classmates beaten: 100% here, against 0% for the
        // answers given in webQuestions.
        assertEquals("击败同班100%的同学", ((TextView) exam.findViewById(R.id.baifenbi_view)).getText().toString());
        // The app announces the submission on the classroom topic, and only after that does the
        // room's exit-exam tile report the student's status as 2.
        DtSupport.heardFromApp("S_FINISH_EXAM");
        TestSupport.waitUntil(() -> room.<MyClassroomExamView>findViewById(R.id.classroom_exam_out_view).getStudentExamStatus() == 2);

        exam.findViewById(R.id.chakancuoti_view).performClick();
        MyExamResultActivity review = DtSupport.next(exam);
        // Both answers were right, so the review shows 2 correct and 0 wrong.
        TestSupport.waitUntil(() -> "正确2题,错误0题".equals(((TextView) review.findViewById(R.id.right_textview)).getText().toString()));
        // The courseware link exists only once the result has loaded, so the test waits for it
        // before tapping.
        TestSupport.waitUntil(() -> review.findViewById(R.id.see_kejian_view) != null);
        review.findViewById(R.id.see_kejian_view).performClick();
        ExamVideoActivity video = DtSupport.next(review);
        // The video screen receives the question's video address in the EXAM_CT_VIDEO_URL extra.
        assertEquals("http://files.learning-app.example/dt/q1.mp4", video.getIntent().getStringExtra("EXAM_CT_VIDEO_URL"));

        ClassroomEndpoints.examStatus(3, 2); // the teacher ends it: the ranking links to the student's own review
        DtSupport.teacher("T_FINISH_EXAM", "");
        MyClassroomExamView out = room.findViewById(R.id.classroom_exam_out_view);
        TestSupport.waitUntil(() -> out.getClassExamStatus() == 2);
        out.performClick();
        RankingListActivity outRanking = DtSupport.next(room);
        TestSupport.waitUntil(() -> outRanking.findViewById(R.id.recyclerview) != null);
        // Now that the student has a result, row 0 of the ranking carries a link with their score
        // of 100, and tapping it opens their own review.
        TextView mine = TestSupport.row(outRanking.findViewById(R.id.recyclerview), 0).findViewById(R.id.ranking_myscore_view);
        assertEquals("查看详情:100分", mine.getText().toString());
        mine.performClick();
        MyExamResultActivity own = DtSupport.next(outRanking);
        TestSupport.waitUntil(() -> "正确2题,错误0题".equals(((TextView) own.findViewById(R.id.right_textview)).getText().toString()));

        // ScoreInfoActivity starts directly with class 11 and lesson 501, the lesson of the exam
        // just taken.
        ScoreInfoActivity info = DtSupport.start(ScoreInfoActivity.class, new Intent().putExtra("CLASS_ID_KEY", "11").putExtra("KEJIAN_ID_KEY", "501"));
        // out_exam_layout switches the detail from the in-class score to the exit exam.
        info.findViewById(R.id.out_exam_layout).performClick();
        TestSupport.waitUntil(() -> "100".equals(((TextView) info.findViewById(R.id.score_num_view)).getText().toString())); // own answers, not the seeded 50
    }

    @Test
    public void webQuestions() {
        DtSupport.login("13800000001");
        ClassRoomActivity room = DtSupport.enterClassroom();
        // A random exam uses the first value 2, where the exit exam used 3.
        ClassroomEndpoints.examStatus(2, 1);
        DtSupport.teacher("T_SEND_RANDOM_EXAM", "501");
        StudentExamActivity exam = DtSupport.next(room);
        Button finish = exam.findViewById(R.id.do_finish_button);
        // This paper shows its questions in a webview, so the test waits for it before looking for
        // options.
        TestSupport.waitUntil(() -> exam.findViewById(R.id.webview) != null);
        // Each pass ticks option A and taps the finish button. On the first pass that moves to the
        // second question, and on the second pass it hands in and raises the confirmation dialog.
        for (int question = 0; question < 2; question++) {
            ViewGroup view = (ViewGroup) ((ViewGroup) exam.findViewById(R.id.exam_question_layout)).getChildAt(0);
            // Child 0 of the question's view is the page and children 1 to 4 are the options, so
            // child 1 is option A.
            assertEquals(5, view.getChildCount()); // the question's page and its four options
            view.getChildAt(1).findViewById(R.id.checkbox).performClick(); // A
            finish.performClick();
        }
        MainTestSupport.dialog(OkCancelDialog.class).findViewById(R.id.right_view).performClick();
        TestSupport.waitUntil(() -> exam.findViewById(R.id.exam_finish_layout).getVisibility() == View.VISIBLE);
        // Answering A on both questions beats no classmate, so the panel shows 0%.
        assertEquals("击败同班0%的同学", ((TextView) exam.findViewById(R.id.baifenbi_view)).getText().toString());
    }
}
