/*
 * Drives PracticeAdapter directly inside a bare Robolectric activity, with three questions parsed
 * from JSON. show() selects one question, binds it and returns its view, so option rows can be
 * clicked or text typed. The adapter's answered flags and question counts are then passed to the
 * phone and tablet answer-card adapters. The final answer JSON is checked only once every question
 * has an answer.
 */
package com.edu.qgclient.fz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.fz.adapter.PracticeAdapter;
import com.edu.qgclient.learn.fz.adapter.QuestionIndexAdapter;
import com.edu.qgclient.learn.fz.adapter.QuestionIndexAdapter2;
import com.edu.qgclient.learn.fz.httpentity.PracticeEntity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The answer-state rules the practice adapters keep. */
@RunWith(RobolectricTestRunner.class)
public class FzAnswerStateTest {
    /**
     * Holds one fill-in question (id 1), one multi-choice question (id 2) and one single-choice
     * question (id 3). Options d and e are empty, so the choice questions have three options each.
     * The key "qtpye" is kept as written.
     */
    private static final String TASK = "{\"list\":["
            + "{\"id\":\"1\",\"qtpye\":\"填空题\",\"title\":\"t\",\"parse\":\"p\"},"
            + "{\"id\":\"2\",\"qtpye\":\"多选题\",\"title\":\"t\",\"option_a\":\"a\",\"option_b\":\"b\",\"option_c\":\"c\","
            + "\"option_d\":\"\",\"option_e\":\"\",\"parse\":\"p\"},"
            + "{\"id\":\"3\",\"qtpye\":\"选择题\",\"title\":\"t\",\"option_a\":\"a\",\"option_b\":\"b\",\"option_c\":\"c\","
            + "\"option_d\":\"\",\"option_e\":\"\",\"parse\":\"p\"}]}";

    private Activity screen;
    private PracticeAdapter adapter;

    @Before
    public void setUp() {
        // A plain activity that only supplies the context for inflating question views.
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new PracticeAdapter(screen, false);
        adapter.setQuestions(new Gson().fromJson(TASK, PracticeEntity.class).getList());
    }

    @Test
    public void singleChoiceKeepsOneCheckedAndMultiChoiceToggles() {
        // rl1 then rl3 on the single-choice question leaves only rb3 checked, so a second pick
        // replaces the first.
        View single = show(0); // sorted: single, multi, fill-in
        single.findViewById(R.id.rl1).performClick();
        single.findViewById(R.id.rl3).performClick();
        assertFalse(((CheckBox) single.findViewById(R.id.rb1)).isChecked());
        assertTrue(((CheckBox) single.findViewById(R.id.rb3)).isChecked());

        // On the multi-choice question, rl1 on, rl2 on, then rl1 off leaves only rb2 checked.
        View multi = show(1);
        multi.findViewById(R.id.rl1).performClick();
        multi.findViewById(R.id.rl2).performClick();
        multi.findViewById(R.id.rl1).performClick();
        assertFalse(((CheckBox) multi.findViewById(R.id.rb1)).isChecked());
        assertTrue(((CheckBox) multi.findViewById(R.id.rb2)).isChecked());
        // The flags follow the sorted order: the single question is answered, the multi question
        // still has rb2, and the fill-in is empty.
        assertArrayEquals(new boolean[]{true, true, false}, adapter.getAnsweredFlags());
        assertEquals("", adapter.getAnswerJson()); // not all answered: nothing to send
    }

    @Test
    public void fillInCompletesTheAnswersAndTheCards() {
        // Answers the single question with B (row 2) and the multi question with C (row 3),
        // leaving only the fill-in open.
        show(0).findViewById(R.id.rl2).performClick();
        show(1).findViewById(R.id.rl3).performClick();
        // The phone card is given the counts first and then the flags. Its title should report one
        // unanswered question.
        QuestionIndexAdapter2 phoneCard = new QuestionIndexAdapter2(screen, false);
        phoneCard.setCounts(adapter.getQuestionCounts());
        phoneCard.setAnswered(adapter.getAnsweredFlags());
        assertEquals("1", unanswered(phoneCard));
        assertFalse(phoneCard.isAllAnswered());

        ((EditText) show(2).findViewById(R.id.et_answer)).setText("3/5");
        // Typing into et_answer alone counts as an answer. The card is handed fresh flags to see
        // it.
        phoneCard.setAnswered(adapter.getAnsweredFlags());
        assertTrue(phoneCard.isAllAnswered());
        assertEquals("0", unanswered(phoneCard));
        // The tablet card takes the same counts and flags through its own setters and should agree
        // that all are answered.
        QuestionIndexAdapter tabletCard = new QuestionIndexAdapter(screen, false);
        tabletCard.setQuestionCounts(adapter.getQuestionCounts(), false);
        tabletCard.setAnsweredFlags(adapter.getAnsweredFlags());
        assertTrue(tabletCard.allAnswered());
        // The entries come in sorted order: single "B" with qtype 1, multi "C" with qtype 5, and
        // fill-in "3/5" with qtype 0. Each has an empty answerimg because no photos were taken.
        assertEquals("[{\"id\":\"3\",\"answertext\":\"B\",\"answerimg\":\"\",\"qtype\":1},"
                + "{\"id\":\"2\",\"answertext\":\"C\",\"answerimg\":\"\",\"qtype\":5},"
                + "{\"id\":\"1\",\"answertext\":\"3/5\",\"answerimg\":\"\",\"qtype\":0}]", adapter.getAnswerJson());
    }

    /**
     * The adapter puts the selected question at position 0, so the view type and the binding both
     * use position 0. Each call makes a new holder, so a view returned earlier is not refreshed by
     * later calls.
     */
    private View show(int index) {
        adapter.showQuestion(index);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(screen), adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        return holder.itemView;
    }

    /** The count the phone answer card's title shows as still unanswered. */
    private String unanswered(QuestionIndexAdapter2 card) {
        // Binds the card's row 0 with view type 0 as the title. Then it strips every non-digit
        // from tip_textview, so a title like "… 1 …" becomes "1".
        RecyclerView.ViewHolder title = card.createViewHolder(new FrameLayout(screen), 0);
        card.bindViewHolder(title, 0);
        String text = ((TextView) title.itemView.findViewById(R.id.tip_textview)).getText().toString();
        return text.replaceAll("\\D", "");
    }
}
