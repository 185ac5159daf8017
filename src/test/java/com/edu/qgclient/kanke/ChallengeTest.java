/*
 * Drives one challenge from the catalogue to the result screen. It checks that the coins shown in
 * the answer dialog, in the result table and in the result summary all follow one rule. The
 * expected coins are computed from the hint and wrong-answer counts in the table's first data row
 * rather than fixed.
 */
package com.edu.qgclient.kanke;

import static com.edu.qgclient.TestSupport.row;
import static com.edu.qgclient.kanke.KankeSupport.text;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.kanke.activity.ChallengeActivity;
import com.edu.qgclient.learn.kanke.activity.KanKeLessonActivity;
import com.edu.qgclient.learn.kanke.activity.KanKeLessonListActivity;
import com.edu.qgclient.learn.kanke.activity.PortraitKanKeMainActivity;
import com.edu.qgclient.learn.kanke.activity.ResultActivity;
import com.edu.qgclient.main.MainTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The challenge: a hint, a wrong then a right answer (coins: 5 - wrong - hints), a given-up topic, the result. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {

    @Test
    public void challengeEarnsCoinsByTheRule() {
        MainTestSupport.login("13800000001");
        PortraitKanKeMainActivity catalogue = TestSupport.openFromMenu(R.id.kanke_view);
        row(catalogue.findViewById(R.id.recycler), 3, 0).performClick();
        KanKeLessonListActivity book = TestSupport.next(catalogue);
        row(book.findViewById(R.id.lesson_list), 2, 0).performClick();
        KanKeLessonActivity lesson = TestSupport.next(book);
        TextView start = lesson.findViewById(R.id.tv_challenge);
        TestSupport.waitUntil(() -> start.getVisibility() == View.VISIBLE);
        assertEquals(lesson.getString(R.string.challenge), start.getText().toString());
        start.performClick();
        ChallengeActivity challenge = TestSupport.next(lesson);

        RecyclerView topic = challenge.findViewById(R.id.rv_question);
        TextView submit = challenge.findViewById(R.id.tv_submit);
        // The hint is opened while the first topic still shows a single row, before any answer is
        // picked.
        row(topic, 1, 0).findViewById(R.id.tv_hint).performClick();
        option(row(topic, 2, 0), 1).performClick(); // B: wrong
        submit.performClick();
        // A wrong answer leaves the topic open: the dialog asks to try again and the submit label
        // does not yet move on.
        assertEquals(challenge.getString(R.string.try_again), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_hint));
        option(row(topic, 2, 0), 0).performClick(); // A: right
        submit.performClick();
        // The coin text is read now, because later dialogs replace the latest one.
        String coin = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_coin);
        assertEquals(challenge.getString(R.string.next_question), submit.getText().toString());

        submit.performClick(); // second topic: show the answer, i.e. give up
        row(topic, 1, 0).findViewById(R.id.tv_answer).performClick();
        assertEquals(challenge.getString(R.string.goto_result), submit.getText().toString());
        submit.performClick();
        ResultActivity result = TestSupport.next(challenge);
        View first = row(result.findViewById(R.id.rv_result), 3, 1);
        // With one hint and one wrong answer, 5 - 1 - 1 gives 3, so the dialog must have shown +3.
        int earned = 5 - Integer.parseInt(text(first, R.id.tv_3)) - Integer.parseInt(text(first, R.id.tv_2));
        assertEquals("1", text(first, R.id.tv_2)); // the one hint shown
        assertEquals("1", text(first, R.id.tv_3));
        assertEquals("+" + earned, coin);
        assertEquals(String.valueOf(earned), text(first, R.id.tv_5));
        // result_coin is a format string that takes the earned count, for example 3.
        assertEquals(String.format(result.getString(R.string.result_coin), earned), text(result.getWindow().getDecorView(), R.id.tv_qgcoin));
        // Row 2 of the table is the second topic; its tv_4 column marks it as the one whose answer
        // was shown.
        assertEquals("是", text(row(result.findViewById(R.id.rv_result), 3, 2), R.id.tv_4));
    }

    /**
     * Returns the i-th child of the question's rgSelector, so index 0 is option A and 1 is option
     * B.
     */
    private static View option(View question, int i) {
        return ((ViewGroup) question.findViewById(R.id.rgSelector)).getChildAt(i);
    }
}
