/*
 * Checks the course catalogue in two layouts. The tablet KanKeMainActivity shows a bought-courses
 * header, grade headers, a LoopView wheel that scrolls the grid, and a subject-filtered entry from
 * the menu. The phone PortraitKanKeMainActivity has a title that opens a popup of tags, and the
 * tag chosen there is still in force when the catalogue is opened again from the menu.
 */
package com.edu.qgclient.kanke;

import static com.edu.qgclient.TestSupport.row;
import static com.edu.qgclient.kanke.KankeSupport.text;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.kanke.activity.KanKeMainActivity;
import com.edu.qgclient.learn.kanke.activity.PortraitKanKeMainActivity;
import com.edu.qgclient.main.MainTestSupport;
import com.weigan.loopview.LoopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The catalogue, tablet (bought first, subject tiles, wheel jump) and phone (tags, last group kept). */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletShowsBoughtFirstFiltersBySubjectAndJumps() {
        MainTestSupport.login("13800000001");
        KanKeMainActivity all = TestSupport.openFromMenu(R.id.kanke_view);
        RecyclerView list = all.findViewById(R.id.recycler);
        assertEquals("已购买课程", text(row(list, 7, 0), R.id.tv_text));
        assertEquals("初二物理", text(row(list, 7, 1), R.id.book_name));
        assertEquals("五年级", text(row(list, 7, 2), R.id.tv_text));

        LoopView wheel = all.findViewById(R.id.loop);
        // Each row is taken as 2 × 18 dp, and the tap goes two rows below the centre; at density
        // 1.5 that is 2 × 2 × 18 × 1.5 = 108 px below the middle of the wheel.
        float y = wheel.getHeight() / 2f + 2 * 2 * 18 * wheel.getResources().getDisplayMetrics().density; // two rows down: "初二"
        // Both events fall on the same point, so the pair acts as a tap rather than a drag.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0));
        }
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        // The jump scrolls smoothly, so this waits until row 5 is laid out and scrolling has
        // stopped; findViewHolderForAdapterPosition returns null for a row that is not laid out.
        TestSupport.waitUntil(() -> grid.findLastVisibleItemPosition() >= 5 && list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("初二", text(list.findViewHolderForAdapterPosition(5).itemView, R.id.tv_text));

        KanKeMainActivity math = TestSupport.openFromMenu(R.id.shuxue_view);
        assertEquals("数学课程", math.titleView.getText().toString());
        RecyclerView mathList = math.findViewById(R.id.recycler);
        assertEquals("五年级数学", text(row(mathList, 2, 1), R.id.book_name));
    }

    @Test
    public void phonePicksGroupByTagAndKeepsIt() {
        MainTestSupport.login("13800000001");
        PortraitKanKeMainActivity first = TestSupport.openFromMenu(R.id.kanke_view);
        RecyclerView courses = first.findViewById(R.id.recycler);
        assertEquals("五年级数学", text(row(courses, 3, 0), R.id.book_name));
        assertEquals("初二物理", text(row(courses, 3, 2), R.id.book_name)); // a grade's only book is among all courses too

        first.titleView.performClick();
        RecyclerView tags = KankeSupport.popup().findViewById(R.id.rv_list);
        // Picking a tag changes both the title and the list at once, with no wait.
        row(tags, 6, 5).performClick();
        assertEquals("初二", first.titleView.getText().toString());
        assertEquals("初二物理", text(row(courses, 1, 0), R.id.book_name));

        // A fresh activity from the menu starts with the group picked last, so the choice outlives
        // the activity that made it.
        PortraitKanKeMainActivity again = TestSupport.openFromMenu(R.id.kanke_view);
        assertEquals("初二物理", text(row(again.findViewById(R.id.recycler), 1, 0), R.id.book_name));
        assertEquals("初二", ((TextView) again.findViewById(R.id.title_textview)).getText().toString());
    }
}
