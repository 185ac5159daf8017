/*
 * Tests life inside a joined classroom after logging in with the first account. A student entering
 * or leaving changes the classmate list, a teacher's score message updates the points label, the
 * student's own exit sends S_EXIT_CLASSROOM, and a teacher's exit closes the room. Each event
 * first changes ClassroomEndpoints and then publishes the matching message through DtSupport.
 */
package com.edu.qgclient.doubleteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.doubleteacher.activity.ClassRoomActivity;
import com.edu.qgclient.main.MainTestSupport;
import com.edu.qgclient.publics.dialog.OkCancelDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ClassroomEndpoints;

/** In the classroom: classmates, points, others entering and leaving, leaving, the class closed. */
@RunWith(RobolectricTestRunner.class)
public class DtClassroomTest {

    /**
     * Every test here runs as the same student.
     */
    @Before
    public void login() {
        DtSupport.login("13800000001");
    }

    @After
    public void cleanup() {
        DtSupport.cleanup();
    }

    @Test
    public void classmatesPointsAndLeaving() {
        ClassRoomActivity room = DtSupport.enterClassroom();
        assertEquals("东城校区\n一班", ((TextView) room.findViewById(R.id.classname_view)).getText().toString());
        RecyclerView mates = room.findViewById(R.id.recyclerview);
        DtSupport.count(mates, 1); // the teacher; the student's own entry is left out
        TextView points = room.findViewById(R.id.accumulate_points_view);
        assertEquals("0积分", points.getText().toString());

        // The endpoint is updated before the message goes out, so it agrees with the event when
        // the room reacts.
        ClassroomEndpoints.presence("200002", true);
        DtSupport.publish("200002", "S_COMEIN_CLASSROOM", "一班-小红");
        DtSupport.count(mates, 2);
        assertEquals("小红", ((TextView) TestSupport.row(mates, 1).findViewById(R.id.nickname_view)).getText());
        ClassroomEndpoints.presence("200002", false);
        DtSupport.publish("200002", "S_EXIT_CLASSROOM", "");
        DtSupport.count(mates, 1);

        // Points are added on the endpoint first; the label only changes after the teacher's
        // message, so the check waits.
        ClassroomEndpoints.addPoints("100001", 5);
        DtSupport.teacher("T_ADD_STU_SCORE", "100001");
        TestSupport.waitUntil(() -> "5积分".equals(points.getText().toString()));

        // Leaving needs confirmation; afterwards the app must publish S_EXIT_CLASSROOM before the
        // room finishes.
        room.findViewById(R.id.logout_classroom_view).performClick();
        MainTestSupport.dialog(OkCancelDialog.class).findViewById(R.id.right_view).performClick();
        DtSupport.heardFromApp("S_EXIT_CLASSROOM");
        TestSupport.waitUntil(room::isFinishing);
    }

    @Test
    public void teacherEndsTheClass() {
        ClassRoomActivity room = DtSupport.enterClassroom();
        // The teacher's exit message closes the room without any dialog.
        DtSupport.teacher("T_EXIT_CLASSROOM", "");
        TestSupport.waitUntil(room::isFinishing);
        assertTrue(room.isFinishing());
    }
}
