/*
 * Opens a book from the catalogue and checks its lesson list. On a tablet the sections sit beside
 * the lessons in an ExpandableListView; on a phone they appear in a popup opened from the title.
 * Picking a section that has no lessons shows a toast, and on the tablet it also empties the list.
 */
package com.edu.qgclient.kanke;

import static com.edu.qgclient.TestSupport.row;
import static com.edu.qgclient.kanke.KankeSupport.text;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.kanke.activity.KanKeLessonListActivity;
import com.edu.qgclient.learn.kanke.activity.KanKeMainActivity;
import com.edu.qgclient.learn.kanke.activity.PortraitKanKeMainActivity;
import com.edu.qgclient.main.MainTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A book's chapters and lessons; the free tag; an empty section says so. */
@RunWith(RobolectricTestRunner.class)
public class LessonListTest {

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletListsSectionLessons() {
        MainTestSupport.login("13800000001");
        KanKeMainActivity catalogue = TestSupport.openFromMenu(R.id.kanke_view);
        row(catalogue.findViewById(R.id.recycler), 7, 3).performClick(); // 五年级数学
        KanKeLessonListActivity book = TestSupport.next(catalogue);
        RecyclerView lessons = book.findViewById(R.id.lesson_list);
        View free = row(lessons, 2, 0);
        assertEquals("五年级上册", book.titleView.getText().toString());
        assertEquals("小数乘整数（一）", text(free, R.id.tv_title));
        // Duration is built from the minute and second strings with no zero padding, so exactly
        // five minutes reads 5, minute, 0, second.
        assertEquals("5" + book.getString(R.string.minute) + "0" + book.getString(R.string.second), text(free, R.id.tv_duration));
        assertEquals(View.VISIBLE, free.findViewById(R.id.tv_free).getVisibility());
        assertEquals(View.GONE, row(lessons, 2, 1).findViewById(R.id.tv_free).getVisibility());

        ExpandableListView sections = book.findViewById(R.id.section_list);
        // Flat position 2 relies on the first chapter being expanded, with 0 as its header and 1
        // as its first section.
        sections.performItemClick(null, 2, 0); // the chapter's second section has no lessons yet
        TestSupport.waitUntil(() -> "上线中敬请期待...".equals(MainTestSupport.toast()));
        // The previous section's lessons are cleared, not left showing.
        assertEquals(0, lessons.getAdapter().getItemCount());
    }

    @Test
    public void phoneChoosesSectionInPopup() {
        MainTestSupport.login("13800000001");
        PortraitKanKeMainActivity catalogue = TestSupport.openFromMenu(R.id.kanke_view);
        row(catalogue.findViewById(R.id.recycler), 3, 0).performClick();
        KanKeLessonListActivity book = TestSupport.next(catalogue);
        // The returned row is discarded; only the call's own checks on the list matter here.
        row(book.findViewById(R.id.lesson_list), 2, 1);

        book.titleView.performClick();
        ExpandableListView sections = KankeSupport.popup().findViewById(R.id.section_list);
        sections.performItemClick(null, 2, 0);
        // The title takes the picked section's name at once, before the toast arrives.
        assertEquals("小数乘小数", book.titleView.getText().toString());
        TestSupport.waitUntil(() -> "上线中敬请期待...".equals(MainTestSupport.toast()));
    }
}
