/*
 * Opens the flipped-classroom task list from the menu and walks its tabs, paging and filters. On
 * the tablet it checks the default, all-tasks and corrections tabs, the finished badge, and which
 * screen each row opens. On the phone it starts with an account in no campus, so the list is
 * empty, joins campus 1 through ServerApi, retries, and checks the date headers, paging, task info
 * launch and the marked filter. opened() consumes each started intent in order.
 */
package com.edu.qgclient.fz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.fz.activity.FZMainActivity;
import com.edu.qgclient.learn.fz.activity.FZModifyActivity;
import com.edu.qgclient.learn.fz.activity.FZPracticeActivity;
import com.edu.qgclient.learn.fz.activity.PortraitFanZhuanActivity;
import com.edu.qgclient.learn.fz.activity.PortraitFanZhuanPracticeActivity;
import com.edu.qgclient.learn.fz.activity.PortraitFanZhuanTaskInfoActivity;
import com.edu.qgclient.learn.fz.adapter.FzTaskAdapter;
import com.edu.qgclient.learn.kanke.activity.KanKeLessonActivity;
import com.edu.qgclient.main.MainTestSupport;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The task lists, tablet and phone, from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class FzTaskListTest {

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletTabsPageAndOpen() {
        MainTestSupport.login("13800000001");
        FZMainActivity main = TestSupport.openFromMenu(R.id.fz_view);
        RecyclerView list = main.findViewById(R.id.mission_list);
        // The first row of the default tab shows the course name.
        assertEquals("分数的加减", ((TextView) TestSupport.row(list, 2, 0).findViewById(R.id.tv_course_name)).getText());

        main.findViewById(R.id.tv_block2).performClick(); // all tasks: a page of 2, then the rest
        // The row call waits for the two-row first page before the pull asks for more.
        TestSupport.row(list, 2, 1);
        FzSupport.pullUp(list);
        View old = TestSupport.row(list, 3, 2);
        // After paging there are three rows. Only the third carries the finished badge.
        assertEquals(View.VISIBLE, old.findViewById(R.id.iv_finished).getVisibility());
        assertEquals(View.GONE, TestSupport.row(list, 3, 0).findViewById(R.id.iv_finished).getVisibility());
        // Row 0 opens the practice screen. Row 1 opens the lesson player for task "2".
        TestSupport.row(list, 3, 0).performClick();
        assertEquals(FZPracticeActivity.class.getName(), opened(main).getComponent().getClassName());
        TestSupport.row(list, 3, 1).performClick();
        Intent lesson = opened(main);
        assertEquals(KanKeLessonActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals("2", lesson.getStringExtra("taskid"));

        main.findViewById(R.id.tv_block3).performClick(); // corrections
        // Waits until the corrections data, whose first id is "1", has replaced the all-tasks
        // page.
        TestSupport.waitUntil(() -> "1".equals(((FzTaskAdapter) list.getAdapter()).getItem(0).getId()));
        TestSupport.row(list, 1, 0).performClick();
        assertEquals(FZModifyActivity.class.getName(), opened(main).getComponent().getClassName());
    }

    @Test
    public void phoneRetryHeadersPagingAndFilter() {
        MainTestSupport.login("13800000002"); // in no campus yet: no tasks
        PortraitFanZhuanActivity screen = TestSupport.openFromMenu(R.id.fz_view);
        ViewGroup data = screen.findViewById(R.id.data_layout);
        // The last child of data_layout is the empty view. It must appear before the campus is
        // joined.
        View empty = data.getChildAt(data.getChildCount() - 1);
        TestSupport.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        Object[] joined = new Object[1];
        // Joins campus "1" and waits for the reply. After that, tapping the empty view reloads the
        // list with tasks.
        ServerApi.getInstance().joinCampus(screen, "1", new JsonResponseCallback<Object>(screen) {
            @Override
            public void onSuccess(Object result) {
                joined[0] = result;
            }
        });
        TestSupport.waitUntil(() -> joined[0] != null);
        empty.performClick(); // retry

        RecyclerView list = FzSupport.firstList(data);
        // The first row shows its date header and the second hides it. After paging, row 2 shows
        // one again.
        assertEquals("2024-03-06", ((TextView) TestSupport.row(list, 2, 0).findViewById(R.id.time_view)).getText());
        assertEquals(View.GONE, TestSupport.row(list, 2, 1).findViewById(R.id.time_layout).getVisibility());
        FzSupport.pullUp(list);
        assertEquals(View.VISIBLE, TestSupport.row(list, 3, 2).findViewById(R.id.time_layout).getVisibility());
        // Row 1 opens the task info screen for a result with request code 1000.
        TestSupport.row(list, 3, 1).performClick();
        ShadowActivity.IntentForResult info = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PortraitFanZhuanTaskInfoActivity.class.getName(), info.intent.getComponent().getClassName());
        assertEquals(1000, info.requestCode);

        screen.findViewById(R.id.title_textview).performClick(); // filter: marked
        ((RadioButton) screen.findViewById(R.id.task2)).setChecked(true);
        TestSupport.row(list, 1, 0).performClick();
        assertEquals(PortraitFanZhuanPracticeActivity.class.getName(), opened(screen).getComponent().getClassName());
    }

    private static Intent opened(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so each call returns the next
        // launch in order.
        return shadowOf(from).getNextStartedActivity();
    }
}
