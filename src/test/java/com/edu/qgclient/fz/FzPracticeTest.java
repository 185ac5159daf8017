/*
 * Covers a full practice run on a tablet and on a phone. The tests open the first task, answer its
 * five questions (single, multi, fill-in, true/false, photo), then submit. On the tablet, the
 * submit cell sits in the answer card. On the phone, the next button turns into the submit button,
 * and the test also checks the leave dialog and the card overlay. The tablet test then reopens the
 * same intent to check the read-only view, and opens a task past its deadline to check the
 * overtime toast. question() and answer() are shared helpers, and FzCorrectionTest reuses
 * question().
 */
package com.edu.qgclient.fz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.fz.activity.FZMainActivity;
import com.edu.qgclient.learn.fz.activity.FZPracticeActivity;
import com.edu.qgclient.learn.fz.activity.PortraitFanZhuanActivity;
import com.edu.qgclient.learn.fz.activity.PortraitFanZhuanPracticeActivity;
import com.edu.qgclient.main.MainTestSupport;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/** Practice with every answer type, photo upload, submit, and the read-only views. */
@RunWith(RobolectricTestRunner.class)
public class FzPracticeTest {

    @Before
    public void login() {
        // Registers camera 0 as back-facing with ShadowCamera, so the photo question has a camera
        // to open. This must happen before login, because each test starts from here.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        MainTestSupport.login("13800000001");
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletAnswersSubmitsThenReadOnly() {
        FZMainActivity main = TestSupport.openFromMenu(R.id.fz_view);
        TestSupport.row(main.findViewById(R.id.mission_list), 2, 0).performClick();
        // Keeps the launch intent so the same practice can be reopened after it is submitted.
        Intent open = shadowOf(main).peekNextStartedActivity();
        FZPracticeActivity practice = TestSupport.next(main);
        RecyclerView list = practice.findViewById(R.id.practice_list);
        RecyclerView card = practice.findViewById(R.id.question_list);
        // The card has 12 rows. The question cells are at 2 + 2·i, so i = 0…4 gives 2, 4, 6, 8,
        // 10, and row 11 is the submit cell.
        for (int i = 0; i < 5; i++) {
            TestSupport.row(card, 12, 2 + 2 * i).performClick();
            answer(practice, question(list, (i + 1) + "/5"), i);
        }
        TextView submit = TestSupport.row(card, 12, 11).findViewById(R.id.tv_text);
        // Waits until the last cell's text turns into the submit label before tapping it.
        TestSupport.waitUntil(() -> practice.getString(R.string.submit_practice).equals(submit.getText().toString()));
        TestSupport.row(card, 12, 11).performClick();
        // Upload success finishes the screen and shows a toast.
        TestSupport.waitUntil(practice::isFinishing);
        assertEquals(practice.getString(R.string.upload_answer_success), MainTestSupport.toast());

        // Reopening with the same intent shows the submitted state: the analysis is visible, a tap
        // only toasts "answered", and B from question 1 stays checked.
        FZPracticeActivity done = Robolectric.buildActivity(FZPracticeActivity.class, open).setup().get();
        View q1 = question(done.findViewById(R.id.practice_list), "1/5");
        assertEquals(View.VISIBLE, q1.findViewById(R.id.ll_analyze).getVisibility());
        q1.findViewById(R.id.rl1).performClick();
        assertEquals(done.getString(R.string.answered), MainTestSupport.toast());
        assertTrue(((CheckBox) q1.findViewById(R.id.rb2)).isChecked());

        // Task 1 with a deadline (in epoch seconds) that has already passed. Tapping an option
        // only gives the overtime toast, and the deadline label reads as finished.
        Intent late = new Intent(RuntimeEnvironment.getApplication(), FZPracticeActivity.class)
                .putExtra("taskid", "1").putExtra("deadline", "1577836800");
        FZPracticeActivity over = Robolectric.buildActivity(FZPracticeActivity.class, late).setup().get();
        question(over.findViewById(R.id.practice_list), "1/3").findViewById(R.id.rl1).performClick();
        assertEquals(over.getString(R.string.overtime), MainTestSupport.toast());
        assertEquals(over.getString(R.string.is_finished), ((TextView) over.findViewById(R.id.tv_deadline)).getText());
    }

    @Test
    public void phoneAnswersWithNextButtonCardAndLeaveConfirmation() {
        PortraitFanZhuanActivity tasks = TestSupport.openFromMenu(R.id.fz_view);
        TestSupport.row(FzSupport.firstList(tasks.findViewById(R.id.data_layout)), 2, 0).performClick();
        PortraitFanZhuanPracticeActivity practice = TestSupport.next(tasks);
        RecyclerView list = practice.findViewById(R.id.practice_list);
        TextView next = practice.findViewById(R.id.next_question_view);

        practice.findViewById(R.id.left_textview).performClick(); // leave? cancel
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // right_view dismisses the dialog without leaving, so the activity must not be finishing.
        confirm.findViewById(R.id.right_view).performClick();
        assertFalse(practice.isFinishing());

        practice.findViewById(R.id.right_imageview).performClick(); // answer card
        View mask = practice.findViewById(R.id.question_index_layout);
        assertEquals(View.VISIBLE, mask.getVisibility());
        // The card has 11 rows here. Picking the question cell at 2 hides the overlay.
        TestSupport.row(practice.findViewById(R.id.question_list), 11, 2).performClick();
        assertEquals(View.GONE, mask.getVisibility());

        // Next is tapped after questions 1 to 4 only. After the fifth answer the same button
        // changes to the submit label and is tapped once below.
        for (int i = 0; i < 5; i++) {
            answer(practice, question(list, (i + 1) + "/5"), i);
            if (i < 4) next.performClick();
        }
        TestSupport.waitUntil(() -> practice.getString(R.string.submit_practice).equals(next.getText().toString()));
        next.performClick();
        TestSupport.waitUntil(practice::isFinishing);
        // A successful submit returns result code 1000 to the screen that launched the practice.
        assertEquals(1000, shadowOf(practice).getResultCode());
    }

    /** Waits for the practice list to show the question numbered like "2/5" and returns it. */
    static View question(RecyclerView list, String number) {
        // The list shows one question at a time at position 0. The check uses startsWith because
        // tv_index holds the number followed by more text.
        TestSupport.waitUntil(() -> {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(0);
            return h != null && ((TextView) h.itemView.findViewById(R.id.tv_index)).getText().toString().startsWith(number);
        });
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** Answers question i of task 3 (single, multi, fill-in, true/false, photo) as a student would. */
    private static void answer(Activity screen, View question, int i) {
        // Index 0 picks B; index 1 picks A and C; index 2 types 3/5; index 3 picks the first
        // true/false option; index 4 takes and crops a photo.
        switch (i) {
            case 0:
                question.findViewById(R.id.rl2).performClick();
                break;
            case 1:
                question.findViewById(R.id.rl1).performClick();
                question.findViewById(R.id.rl3).performClick();
                break;
            case 2:
                ((EditText) question.findViewById(R.id.et_answer)).setText("3/5");
                break;
            case 3:
                question.findViewById(R.id.rl1).performClick();
                break;
            default: // camera, shutter, crop as framed; the crop goes back to the practice screen
                question.findViewById(R.id.iv_img_layout).performClick();
                TestSupport.shootAndCrop(screen);
                View shown = question.findViewById(R.id.iv_img);
                // The photo counts as attached only once iv_img becomes visible after the crop
                // returns.
                TestSupport.waitUntil(() -> shown.getVisibility() == View.VISIBLE);
        }
    }
}
