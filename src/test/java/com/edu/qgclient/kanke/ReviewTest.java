/*
 * Follows a physics lesson whose challenge is already done. Its challenge button reads as review
 * and opens ReviewActivity with one topic. A wrong pick brings the try-again dialog, and asking
 * for the hint adds a second row to the topic. A right pick after the hint brings the courage
 * message, and the submit button then ends the review and finishes the activity.
 */
package com.edu.qgclient.kanke;

import static com.edu.qgclient.TestSupport.row;
import static com.edu.qgclient.kanke.KankeSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.kanke.activity.KanKeLessonActivity;
import com.edu.qgclient.learn.kanke.activity.KanKeLessonListActivity;
import com.edu.qgclient.learn.kanke.activity.PortraitKanKeMainActivity;
import com.edu.qgclient.learn.kanke.activity.ReviewActivity;
import com.edu.qgclient.main.MainTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A lesson whose challenge is done offers the review; answers are checked with the result dialog, which tells when a hint was used. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    @Test
    public void finishedChallengeIsReviewed() {
        MainTestSupport.login("13800000001");
        PortraitKanKeMainActivity catalogue = TestSupport.openFromMenu(R.id.kanke_view);
        catalogue.titleView.performClick();
        row(KankeSupport.popup().findViewById(R.id.rv_list), 6, 2).performClick(); // my courses: physics
        row(catalogue.findViewById(R.id.recycler), 1, 0).performClick();
        KanKeLessonListActivity book = TestSupport.next(catalogue);
        row(book.findViewById(R.id.lesson_list), 2, 1).performClick();
        KanKeLessonActivity lesson = TestSupport.next(book);
        TextView start = lesson.findViewById(R.id.tv_challenge);
        TestSupport.waitUntil(() -> start.getVisibility() == View.VISIBLE);
        // The label is checked only once tv_challenge is visible, because the button text depends
        // on the loaded lesson state.
        assertEquals(lesson.getString(R.string.review), start.getText().toString());
        start.performClick();
        ReviewActivity review = TestSupport.next(lesson);

        RecyclerView topic = review.findViewById(R.id.rv_question);
        TextView submit = review.findViewById(R.id.tv_submit);
        // The option group is fetched once and reused after the hint, so it must stay the same
        // view when the hint row is added.
        ViewGroup options = row(topic, 1, 0).findViewById(R.id.rgSelector);
        options.getChildAt(0).performClick(); // 100: wrong
        submit.performClick();
        assertEquals(review.getString(R.string.try_again), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_hint));
        // Asked for after the wrong answer, the hint grows the topic from one row to two.
        row(topic, 1, 0).findViewById(R.id.tv_hint).performClick();
        row(topic, 2, 1); // the hint shown
        options.getChildAt(1).performClick(); // 60: right, after a hint
        submit.performClick();
        // courage replaces try_again in the dialog when the right answer comes after a hint.
        assertEquals(review.getString(R.string.courage), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_hint));
        assertEquals(review.getString(R.string.end_review), submit.getText().toString());
        submit.performClick();
        // Ending the review finishes ReviewActivity directly.
        assertTrue(review.isFinishing());
    }
}
