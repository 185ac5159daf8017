/*
 * Tests the double-teacher classroom list and joining a classroom. The first account sees a page
 * of 3 classrooms, and a pull-up adds a fourth. Tapping a closed room shows a toast and reloads
 * from the first page. A room outside the student's classes gives the no-class dialog. A password
 * room rejects the wrong password and starts the classroom on the right one. A second account
 * without a campus gets the no-class dialog and never starts the classroom. DtSupport handles
 * login, opening the list and cleanup after each test.
 */
package com.edu.qgclient.doubleteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.doubleteacher.activity.ClassRoomActivity;
import com.edu.qgclient.learn.doubleteacher.activity.DTMainActivity;
import com.edu.qgclient.learn.doubleteacher.dialog.ClassroomPasswordDialog;
import com.edu.qgclient.learn.doubleteacher.dialog.NoClassDialog;
import com.edu.qgclient.learn.doubleteacher.httpentity.ClassRoomInfoEntity;
import com.edu.qgclient.main.MainTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The classroom list, paged, and joining with and without a password or a campus. */
@RunWith(RobolectricTestRunner.class)
public class DtClassroomListTest {

    /**
     * Runs after each test, so state from one login does not carry over into the next.
     */
    @After
    public void cleanup() {
        DtSupport.cleanup();
    }

    @Test
    public void pagesAndJoinsWithPassword() {
        DtSupport.login("13800000001");
        DTMainActivity main = DtSupport.openList();
        RecyclerView list = main.findViewById(R.id.recyclerview);
        // The first page holds 3 classrooms; after the pull-up the count becomes 4.
        DtSupport.count(list, 3);
        assertEquals("王老师正在上课", ((TextView) TestSupport.row(list, 0).findViewById(R.id.classroom_status_view)).getText());
        TestSupport.pullUp(main.findViewById(R.id.swiperefreshlayout));
        DtSupport.count(list, 4);

        // Row 3 is the classroom added by paging.
        TestSupport.row(list, 3).findViewById(R.id.item_layout).performClick(); // closed: 191009 reloads
        TestSupport.waitUntil(() -> "教室已关闭".equals(MainTestSupport.toast()));
        DtSupport.count(list, 3); // reloaded from the first page
        TestSupport.row(list, 2).findViewById(R.id.item_layout).performClick(); // 10002: no class there
        // The no-class dialog is dismissed with ok_view before the next room is tried.
        NoClassDialog notMine = MainTestSupport.dialog(NoClassDialog.class);
        assertEquals("您不在该教室的班级中", ((TextView) notMine.findViewById(R.id.none_textview)).getText());
        notMine.findViewById(R.id.ok_view).performClick();

        TestSupport.row(list, 1).findViewById(R.id.item_layout).performClick(); // 10001: password asked
        ClassroomPasswordDialog dialog = MainTestSupport.dialog(ClassroomPasswordDialog.class);
        // The password field lives in the dialog's window, so it is looked up from the decor view,
        // not the activity.
        MainTestSupport.text(dialog.getWindow().getDecorView(), R.id.classroom_password_view, "0000");
        dialog.findViewById(R.id.complete_view).performClick();
        TestSupport.waitUntil(() -> "教室密码错误".equals(MainTestSupport.toast()));
        // A wrong password keeps the dialog open and starts no activity.
        assertNull(shadowOf(main).peekNextStartedActivity());
        MainTestSupport.text(dialog.getWindow().getDecorView(), R.id.classroom_password_view, "1234");
        dialog.findViewById(R.id.complete_view).performClick();
        Intent room = MainTestSupport.nextStarted(main);
        assertEquals(ClassRoomActivity.class.getName(), room.getComponent().getClassName());
        // The classroom gets its ClassRoomInfoEntity under CLASSROOM_ENTITY_KEY, including last
        // class id 21.
        ClassRoomInfoEntity entity = (ClassRoomInfoEntity) room.getSerializableExtra("CLASSROOM_ENTITY_KEY");
        assertEquals(21, entity.getLastClassid());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noCampusShowsNoClassDialog() {
        // This account belongs to no campus, so even the first room refuses entry.
        DtSupport.login("13800000002");
        DTMainActivity main = DtSupport.openList();
        TestSupport.row(main.findViewById(R.id.recyclerview), 0).findViewById(R.id.item_layout).performClick();
        NoClassDialog dialog = MainTestSupport.dialog(NoClassDialog.class);
        assertEquals("进入教室失败，请先加入示例校区", ((TextView) dialog.findViewById(R.id.none_textview)).getText());
        assertNull(shadowOf(main).peekNextStartedActivity());
        dialog.findViewById(R.id.ok_view).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
