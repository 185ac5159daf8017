/*
 * Each test begins inside the classroom, because enter runs first, and reacts to one teacher
 * message: the screen or dialog that appears is used, then the effect is checked through
 * ClassroomEndpoints' record or the app's reply on the topic, and the matching end message closes
 * or resets what it opened. Multi-part contents put the lesson id first and the event id second,
 * as the record key "dm|501|701" shows for check-in. toastText reads the custom toast view the app
 * shows for grab results.
 */
package com.edu.qgclient.doubleteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.doubleteacher.activity.ClassRoomActivity;
import com.edu.qgclient.learn.doubleteacher.activity.RedPacketDialog;
import com.edu.qgclient.learn.doubleteacher.activity.SuiTangTiWenActivity;
import com.edu.qgclient.learn.doubleteacher.dialog.RedPacketResultDialog;
import com.edu.qgclient.main.MainTestSupport;
import com.edu.qgclient.publics.dialog.OneButtonTipDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.ClassroomEndpoints;

/** Check-in, quick answer, red packet, in-class question and guard game, each on the teacher's message. */
@RunWith(RobolectricTestRunner.class)
public class DtTeacherEventsTest {
    private ClassRoomActivity room;

    @Before
    public void enter() {
        DtSupport.login("13800000001");
        room = DtSupport.enterClassroom();
    }

    @After
    public void cleanup() {
        DtSupport.cleanup();
    }

    @Test
    public void checkIn() {
        View checkIn = room.findViewById(R.id.qiandao_view);
        // Check-in for lesson 501, event 701.
        DtSupport.teacher("T_START_DIANMING", "501###701");
        TestSupport.waitUntil(() -> checkIn.getVisibility() == View.VISIBLE);
        checkIn.performClick();
        // Tapping marks the view selected and records done under "dm|501|701"; the view then hides
        // itself.
        TestSupport.waitUntil(() -> checkIn.isSelected() && "done".equals(ClassroomEndpoints.record("dm|501|701")));
        TestSupport.waitUntil(() -> checkIn.getVisibility() == View.GONE);
        DtSupport.teacher("T_END_DIANMING", "");
        // The end message clears the selected state.
        TestSupport.waitUntil(() -> !checkIn.isSelected());
    }

    @Test
    public void quickAnswer() {
        View grab = room.findViewById(R.id.classroom_qiangda_view);
        DtSupport.teacher("T_SEND_QIANGDA", "q1");
        TestSupport.waitUntil(() -> grab.getVisibility() == View.VISIBLE);
        grab.performClick();
        DtSupport.heardFromApp("S_GET_QIANGDA");
        // After a successful grab the tile is hidden and the toast congratulates the student.
        assertEquals(View.GONE, grab.getVisibility());
        assertEquals("恭喜你抢答成功！", toastText(R.id.qiangda_user_nickname_textview));

        DtSupport.teacher("T_SEND_QIANGDA", "q2"); // a classmate is faster this time
        TestSupport.waitUntil(() -> grab.getVisibility() == View.VISIBLE);
        // ClassroomEndpoints is told that classmate 200002 won q2 before that classmate's message
        // arrives; the toast then shows the classmate's name.
        ClassroomEndpoints.grab("q2", "200002");
        DtSupport.publish("200002", "S_GET_QIANGDA", "q2");
        TestSupport.waitUntil(() -> grab.getVisibility() == View.GONE && "小红".equals(toastText(R.id.qiangda_user_nickname_textview)));
    }

    @Test
    public void redPacket() {
        // The Uri below is built from this resource id, and ShadowMediaPlayer only plays a source
        // that has media info registered for that exact Uri.
        assertEquals(0x7f0c0000, R.raw.red_packet_click);
        Uri sound = Uri.parse("android.resource://" + room.getPackageName() + "/" + R.raw.red_packet_click);
        // The media info gives a duration of 100 ms and a preparation delay of 0, so the click
        // sound can play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), sound), new ShadowMediaPlayer.MediaInfo(100, 0));
        // Three parts: lesson 501, packet 702, and a unit text that the result places before the
        // amount.
        DtSupport.teacher("T_REDPACKET_START", "501###702###元");
        RedPacketDialog packet = MainTestSupport.dialog(RedPacketDialog.class);
        for (int i = 0; i < 15; i++) {
            packet.findViewById(R.id.iv_get_red_packet).performClick();
        }
        RedPacketResultDialog result = MainTestSupport.dialog(RedPacketResultDialog.class);
        // After 15 taps the result dialog shows the unit text followed by 5.
        assertEquals("元5", ((TextView) result.findViewById(R.id.tv_red_packet_content)).getText().toString());
        DtSupport.heardFromApp("S_GET_REDPACKET");
        DtSupport.teacher("T_REDPACKET_END", "");
        // The end message closes both the packet dialog and the result dialog.
        TestSupport.waitUntil(() -> !packet.isShowing() && !result.isShowing());
    }

    @Test
    public void inClassQuestion() {
        // The message opens SuiTangTiWenActivity for lesson 501 and question 801.
        DtSupport.teacher("T_START_SUITANGTIWEN", "501###801");
        SuiTangTiWenActivity question = DtSupport.next(room);
        question.findViewById(R.id.radioButton_b).performClick();
        question.findViewById(R.id.submit_button).performClick();
        OneButtonTipDialog done = MainTestSupport.dialog(OneButtonTipDialog.class);
        // The chosen option B is recorded under "sttw|501|801", and a tip dialog confirms the
        // submission.
        assertEquals("B", ClassroomEndpoints.record("sttw|501|801"));
        assertTrue(done.isShowing());
        DtSupport.teacher("T_END_SUITANGTIWEN", "");
        // The end message finishes the question screen.
        TestSupport.waitUntil(question::isFinishing);
    }

    @Test
    public void guardTheTeacher() {
        // Three-part content; the monster view is added to the room only after the message, so the
        // test waits for it to exist and be visible.
        DtSupport.teacher("T_START_GUARD_TEACHER", "501###703###1");
        TestSupport.waitUntil(() -> room.findViewById(R.id.game_guaishou_imageview) != null
                && room.findViewById(R.id.game_guaishou_imageview).getVisibility() == View.VISIBLE);
        View monster = room.findViewById(R.id.game_guaishou_imageview);
        // 25 taps on the monster bring up the result view with a reward of +10.
        for (int i = 0; i < 25; i++) {
            monster.performClick();
        }
        View result = room.findViewById(R.id.result_view);
        TestSupport.waitUntil(() -> result.getVisibility() == View.VISIBLE);
        assertEquals("+10", ((TextView) result.findViewById(R.id.reward_view)).getText().toString());
        DtSupport.teacher("T_END_GUARD_TEACHER", "");
        // The end message removes the result view from the layout, so it is looked up again and
        // must be gone, not just hidden.
        TestSupport.waitUntil(() -> room.findViewById(R.id.result_view) == null);
    }

    /**
     * Returns null when no toast has been shown, and otherwise the text of the view with the given
     * id inside the latest toast's custom view.
     */
    private static String toastText(int id) {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(id)).getText().toString();
    }
}
