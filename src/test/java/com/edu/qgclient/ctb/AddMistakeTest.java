/*
 * Drives the add-a-mistake screen from start to finish under Robolectric. It shoots and crops a
 * question photo and an answer photo, waits for their uploaded URLs to appear in the views' tags,
 * then fills grade, subject, reason, ratings and source and saves. The first save's dialog is
 * closed with its left button and the same screen is used again: a second question is shot and
 * saved, and that save's dialog leads on to the list. A listener on the app's request queue counts
 * unfinished requests, so the second save waits until every upload is done. The list is then read
 * newest first.
 */
package com.edu.qgclient.ctb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.ctb.activity.CTListActivity;
import com.edu.qgclient.learn.ctb.activity.TakeSinglePhotoActivity;
import com.edu.qgclient.learn.ctb.dialog.ImageTipDialog;
import com.edu.qgclient.learn.ctb.httpentity.CtbCtListEntity;
import com.edu.qgclient.main.MainTestSupport;
import com.edu.qgclient.publics.application.MyApplication;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Add a mistake with its answer photo, grade, subject, reason, ratings and source; again, then view. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class AddMistakeTest {

    @Test
    public void uploadFileAndSaveTwice() {
        // Counts requests queued but not yet finished; it is registered on the queue the app
        // itself uses, so it sees every request the screens send.
        AtomicInteger inFlight = new AtomicInteger();
        MyApplication.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) inFlight.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) inFlight.decrementAndGet();
        });
        // Opening the add screen already starts the camera for the question slot, so a shot can be
        // taken without tapping anything first.
        TakeSinglePhotoActivity take = CtbFlow.addScreen();
        View question = take.findViewById(R.id.error_imageview);
        View answer = take.findViewById(R.id.sucess_imageview);
        CtbFlow.shootAndCrop(take);
        // The question view's tag stays null until the upload answers, so a URL there shows the
        // picture reached the server.
        TestSupport.waitUntil(() -> question.getTag() != null);
        assertTrue(((String) question.getTag()).startsWith("http://pic.example/npqgctpic/"));
        // Tapping the answer slot starts the camera again, this time for the answer picture.
        answer.findViewById(R.id.iv_img_layout).performClick();
        CtbFlow.shootAndCrop(take);
        TestSupport.waitUntil(() -> answer.getTag() != null);

        TestSupport.row(take.findViewById(R.id.recyclerview_grade), 1).performClick();
        TestSupport.row(take.findViewById(R.id.recyclerview_subject), 1).performClick();
        take.findViewById(R.id.wrong_reason).performClick();
        // The reason picker is a list opened by the reason field; row 2 is the reason later
        // expected on the first entry.
        TestSupport.row(take.findViewById(R.id.listview), 2).performClick();
        ((RatingBar) take.findViewById(R.id.rb_important_status)).setRating(4);
        ((RatingBar) take.findViewById(R.id.rb_skill_status)).setRating(2);
        ((EditText) take.findViewById(R.id.source)).setText("期中考试");
        // First save; the left button of the tip dialog keeps this screen open for a further
        // entry.
        take.findViewById(R.id.ok_button).performClick();
        MainTestSupport.dialog(ImageTipDialog.class).findViewById(R.id.btn_left).performClick();

        // The old URL is kept so the wait below can tell the new upload from the first one; the
        // visible take-photo text shows the question slot was emptied after the save.
        Object first = question.getTag();
        assertEquals(View.VISIBLE, question.findViewById(R.id.take_photo_textview).getVisibility());
        CtbFlow.shootAndCrop(take);
        TestSupport.waitUntil(() -> !first.equals(question.getTag()));
        // OK saves onto the record that ctb/addctimg.php returns for the new photo: wait for it.
        TestSupport.waitUntil(() -> inFlight.get() == 0);
        take.findViewById(R.id.ok_button).performClick();
        ImageTipDialog done = MainTestSupport.dialog(ImageTipDialog.class);
        // The dialog after the second save shows the phone number, and its right button moves on
        // to the list.
        assertEquals("01065550001", ((TextView) done.findViewById(R.id.tv_phone)).getText().toString());
        done.findViewById(R.id.btn_right).performClick();

        CTListActivity list = CtbFlow.next(take, CTListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_ct_list);
        // Position 0 is a date header, so rows 1 and 2 are the two new entries, newest first, each
        // carrying its CtInfo in the row's tag.
        CtbCtListEntity.CtInfo newest = (CtbCtListEntity.CtInfo) TestSupport.row(rows, 1).getTag();
        CtbCtListEntity.CtInfo older = (CtbCtListEntity.CtInfo) TestSupport.row(rows, 2).getTag();
        assertEquals("3/2", newest.getGrade() + "/" + newest.getSubject());
        // No answer photo was taken for the second entry, so its answer image field comes back
        // empty.
        assertEquals("", newest.getRight_anwser_img());
        // The first entry's reason, importance 4, skill 2 and source are joined with '|' so a
        // single comparison checks all four.
        assertEquals("计算错误|4|2|期中考试", older.getUser_reason() + "|" + older.getImportant_status() + "|"
                + older.getKnow_status() + "|" + older.getSource_desc());
        assertTrue(older.getRight_anwser_img().startsWith("http://pic.example/npqgctpic/"));
    }
}
