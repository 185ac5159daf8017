/*
 * Sends one malformed or foreign message of each kind and then a valid check-in, and checks that
 * only the last one had any effect. The wait on the final check-in also lets the negative checks
 * run after the earlier messages were handled, which relies on the messages being handled in the
 * order they were published.
 */
package com.edu.qgclient.doubleteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.doubleteacher.activity.ClassRoomActivity;
import com.edu.qgclient.learn.doubleteacher.dialog.JoinGame24Dialog;
import com.edu.qgclient.learn.doubleteacher.view.MyGetJifenTipView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The message rules the classroom handler rests on: a payload is a JSON object with action,
 * classid, sender and content (others are dropped); "###" contents need all their parts; the
 * student's own messages and other students' points are not acted on.
 */
@RunWith(RobolectricTestRunner.class)
public class DtMessageParsingTest {

    @After
    public void cleanup() {
        DtSupport.cleanup();
    }

    @Test
    public void malformedAndForeignMessagesAreIgnored() {
        DtSupport.login("13800000001");
        ClassRoomActivity room = DtSupport.enterClassroom();
        View checkIn = room.findViewById(R.id.qiandao_view);
        View grab = room.findViewById(R.id.classroom_qiangda_view);
        // Plain text, not a JSON object.
        DtSupport.raw("T_START_DIANMING 501###701");
        // JSON without the action and sender fields.
        DtSupport.raw("{\"classid\":\"11\",\"content\":\"501###701\"}");
        // The check-in content lacks its second "###" part.
        DtSupport.teacher("T_START_DIANMING", "501");
        // Guard-game content with two parts, where guardTheTeacher sends three.
        DtSupport.teacher("T_START_GUARD_TEACHER", "501###703");
        // Game content without its type part.
        DtSupport.teacher("T_GAME_PUBLISH", "g1");
        // A quick answer with empty content must not show the grab tile.
        DtSupport.teacher("T_SEND_QIANGDA", "");
        // Points for another student, 200002, must not show this student's points toast.
        DtSupport.teacher("T_ADD_STU_SCORE", "200002");
        // Sent under this student's own uid, 100001, so the app must ignore it.
        DtSupport.publish("100001", "S_GET_QIANGDA", "q1");
        DtSupport.teacher("T_START_DIANMING", "502###704");
        TestSupport.waitUntil(() -> checkIn.getVisibility() == View.VISIBLE);
        // Only the valid message's ids, 502 and 704, are held; the 501 and 701 of the earlier
        // malformed messages never reached the room.
        assertEquals("704", checkIn.getTag());
        assertEquals("502", room.kejianId);
        assertNull(room.findViewById(R.id.game_guaishou_imageview));
        assertFalse(ShadowDialog.getLatestDialog() instanceof JoinGame24Dialog);
        assertEquals(View.GONE, grab.getVisibility());
        assertFalse(ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() instanceof MyGetJifenTipView);
    }
}
