/*
 * Exercises the paged study-history list on a tablet and the download list. Both load more rows
 * when their SwipeRefreshLayout is pulled up at the end of the list. pullUp scrolls to the last
 * row, waits until the list can scroll no further and nothing is loading, pulls, and checks the
 * row count once loading ends, so a page that adds nothing leaves the count unchanged. Clicking a
 * history row opens the lesson marked as coming from history.
 */
package com.edu.qgclient.kanke;

import static com.edu.qgclient.TestSupport.row;
import static com.edu.qgclient.kanke.KankeSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.kanke.activity.DownloadListActivity;
import com.edu.qgclient.learn.kanke.activity.KanKeHistoryListActivity;
import com.edu.qgclient.learn.kanke.activity.KanKeLessonActivity;
import com.edu.qgclient.learn.kanke.activity.KanKeMainActivity;
import com.edu.qgclient.main.MainTestSupport;
import com.lanvolia.utils.view.swiperefreshview.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The study history pages by last update time (an empty page keeps the list) and opens a lesson; DownloadListActivity by its intent. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Test
    @Config(qualifiers = "xlarge-land")
    public void historyPagesAndOpensLesson() {
        MainTestSupport.login("13800000001");
        KanKeMainActivity catalogue = TestSupport.openFromMenu(R.id.kanke_view);
        catalogue.findViewById(R.id.iv_history).performClick();
        KanKeHistoryListActivity history = TestSupport.next(catalogue);
        RecyclerView list = history.findViewById(R.id.lesson_list);
        View first = row(list, 2, 0);
        assertEquals("长度的测量", text(first, R.id.tv_title));
        assertEquals(View.GONE, first.findViewById(R.id.tv_status).getVisibility()); // watched to the end
        assertEquals(View.GONE, history.findViewById(R.id.rl_empty).getVisibility());

        TestSupport.pullUp(history.findViewById(R.id.swiperefreshlayout));
        View older = row(list, 3, 2);
        assertEquals("小数乘整数（一）", text(older, R.id.tv_title));
        pullUp(history, 3); // past the last page: the list stays
        older.performClick();
        KanKeLessonActivity lesson = TestSupport.next(history);
        // INTENT_FROM_WHERE tells the lesson where it was opened from, and history sets
        // INTENT_FROM_HS.
        assertEquals("INTENT_FROM_HS", lesson.getIntent().getStringExtra("INTENT_FROM_WHERE"));

        // DownloadListActivity is built straight from an explicit intent, with no menu path.
        DownloadListActivity downloads = Robolectric.buildActivity(DownloadListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DownloadListActivity.class)).setup().get();
        assertEquals("长度的测量", text(row(downloads.findViewById(R.id.lesson_list), 2, 0), R.id.tv_title));
        // Pulled twice more, the download list stays at three rows both times.
        pullUp(downloads, 3);
        pullUp(downloads, 3);
    }

    /** Pulls the list up at its end; then it holds n rows. */
    private static void pullUp(Activity screen, int n) {
        SwipeRefreshLayout refresh = screen.findViewById(R.id.swiperefreshlayout);
        RecyclerView list = screen.findViewById(R.id.lesson_list);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Pulling before the end is reached, or while a load is still running, would not check a
        // fresh page load.
        TestSupport.waitUntil(() -> !list.canScrollVertically(1) && !refresh.isRefreshing());
        TestSupport.pullUp(refresh);
        // This is asserted right after the pull, so the load has to begin before any wait.
        assertTrue(refresh.isRefreshing());
        TestSupport.waitUntil(() -> !refresh.isRefreshing());
        assertEquals(n, list.getAdapter().getItemCount());
    }
}
