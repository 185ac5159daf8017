/*
 * Logs in, opens the flipped-classroom screen from the menu on a tablet and on a phone, and
 * switches to the corrected or marked tasks. It opens the first one and checks each question's
 * status icon, the disabled options, the correct answer shown in a WebView, the analysis panel and
 * the tap on the answer photo. On the phone it also checks that the answer card, opened in
 * correction mode, shows the modify tip and status backgrounds matching each question's icon.
 * resId and bgId read which drawable resource a view was made from.
 */
package com.edu.qgclient.fz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.ctb.activity.DisplayImageActivity;
import com.edu.qgclient.learn.fz.activity.FZMainActivity;
import com.edu.qgclient.learn.fz.activity.FZModifyActivity;
import com.edu.qgclient.learn.fz.activity.PortraitFanZhuanActivity;
import com.edu.qgclient.learn.fz.activity.PortraitFanZhuanPracticeActivity;
import com.edu.qgclient.learn.fz.adapter.FzTaskAdapter;
import com.edu.qgclient.main.MainTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Corrections of submitted answers: marks, both answers, analysis, answer photos. */
@RunWith(RobolectricTestRunner.class)
public class FzCorrectionTest {

    @Before
    public void login() {
        // Every test starts from the same seeded student account.
        MainTestSupport.login("13800000001");
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletMarksAnswersAndPhoto() {
        // The xlarge-land qualifier makes the menu open FZMainActivity. Without it, the phone test
        // below gets PortraitFanZhuanActivity.
        FZMainActivity main = TestSupport.openFromMenu(R.id.fz_view);
        RecyclerView tasks = main.findViewById(R.id.mission_list);
        // The returned row is not used. The call only waits for the first page of the default list
        // before switching tabs.
        TestSupport.row(tasks, 2, 0);
        main.findViewById(R.id.tv_block3).performClick();
        // Waits until the corrections list, whose first item has id "1", has replaced the default
        // list.
        TestSupport.waitUntil(() -> "1".equals(((FzTaskAdapter) tasks.getAdapter()).getItem(0).getId()));
        TestSupport.row(tasks, 1, 0).performClick();
        FZModifyActivity modify = TestSupport.next(main);
        RecyclerView list = modify.findViewById(R.id.practice_list);
        RecyclerView card = modify.findViewById(R.id.question_list);

        // The first of three questions was answered wrongly. It shows the wrong icon, shows the
        // analysis, and its options, including the student's B, can no longer be changed.
        View q6 = FzPracticeTest.question(list, "1/3");
        assertEquals(R.drawable.img_question_wrong, resId(q6.findViewById(R.id.iv_status)));
        assertEquals(View.VISIBLE, q6.findViewById(R.id.ll_analyze).getVisibility());
        assertFalse(q6.findViewById(R.id.rb2).isEnabled()); // the student's answer B
        // The card has seven rows. The three question cells sit at 2, 4 and 6, so cell 4 jumps to
        // question 2.
        TestSupport.row(card, 7, 4).performClick();
        View q8 = FzPracticeTest.question(list, "2/3");
        assertEquals(R.drawable.img_question_right, resId(q8.findViewById(R.id.iv_status)));
        assertTrue(((CheckBox) q8.findViewById(R.id.rb1)).isChecked());
        // The correct answer is loaded into the WebView as HTML through loadDataWithBaseURL, here
        // a √ in a paragraph.
        assertEquals("<p>√</p>", shadowOf((WebView) q8.findViewById(R.id.tv_answer)).getLastLoadDataWithBaseURL().data);
        TestSupport.row(card, 7, 6).performClick();
        View q7 = FzPracticeTest.question(list, "3/3");
        // Question 3 is partly right, so it gets the icon for right and wrong together.
        assertEquals(R.drawable.img_question_right_wrong_both, resId(q7.findViewById(R.id.iv_status)));
        q7.findViewById(R.id.iv_answer).performClick();
        // Peeking leaves the intent queued, so TestSupport.next can still launch the same activity
        // afterwards.
        Intent photo = shadowOf(modify).peekNextStartedActivity();
        // The tapped photo's address travels in the DISPLAY_IMAGE_URL extra.
        assertEquals("http://pic.example/seed/avatar.png", photo.getStringExtra("DISPLAY_IMAGE_URL"));
        assertTrue(TestSupport.next(modify) instanceof DisplayImageActivity);
    }

    @Test
    public void phoneCorrectionModeCard() {
        PortraitFanZhuanActivity screen = TestSupport.openFromMenu(R.id.fz_view);
        RecyclerView tasks = FzSupport.firstList(screen.findViewById(R.id.data_layout));
        TestSupport.row(tasks, 2, 0);
        // The title opens the filter. Checking task2 switches the list to the marked tasks, which
        // have one row.
        screen.findViewById(R.id.title_textview).performClick();
        ((RadioButton) screen.findViewById(R.id.task2)).setChecked(true);
        TestSupport.row(tasks, 1, 0).performClick();
        PortraitFanZhuanPracticeActivity review = TestSupport.next(screen);
        View q6 = FzPracticeTest.question(review.findViewById(R.id.practice_list), "1/3");
        assertEquals(R.drawable.img_question_wrong, resId(q6.findViewById(R.id.iv_status)));

        RecyclerView card = review.findViewById(R.id.question_list);
        // right_imageview opens the answer card. In this mode its header row shows
        // tip_modify_view.
        review.findViewById(R.id.right_imageview).performClick();
        assertEquals(View.VISIBLE, TestSupport.row(card, 7, 0).findViewById(R.id.tip_modify_view).getVisibility());
        // The three cell backgrounds mirror the icons seen in the questions: wrong, right, and
        // both.
        assertEquals(R.drawable.icon_datika_wrong_src, bgId(TestSupport.row(card, 7, 2)));
        assertEquals(R.drawable.icon_datika_right_src, bgId(TestSupport.row(card, 7, 4)));
        assertEquals(R.drawable.icon_datika_right_wrong_both_src, bgId(TestSupport.row(card, 7, 6)));
        // Tapping cell 6 must bring question 3 of 3 into the practice list.
        TestSupport.row(card, 7, 6).performClick();
        FzPracticeTest.question(review.findViewById(R.id.practice_list), "3/3");
    }

    private static int resId(View image) {
        // getCreatedFromResId gives the resource id the drawable was inflated from, so tests can
        // compare against R.drawable values.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private static int bgId(View cell) {
        // Same as resId, but for the background of the card cell's tv_text.
        return shadowOf(cell.findViewById(R.id.tv_text).getBackground()).getCreatedFromResId();
    }
}
