/*
 * Walks through the coin purchase of locked course-video lessons with one logged-in user and one
 * catalogue activity kept alive throughout. lockedLesson reaches a lesson through the catalogue
 * and book screens and confirms the buy dialog, and TestSupport.next then hands over the purchase
 * screen. The first lesson costs more coins than the user holds, so only recharge is offered. The
 * second lesson is bought, its result is passed back to the lesson by hand, and the catalogue is
 * paused and resumed so it reloads.
 */
package com.edu.qgclient.kanke;

import static com.edu.qgclient.TestSupport.row;
import static com.edu.qgclient.kanke.KankeSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.kanke.activity.BuyCourseActivity;
import com.edu.qgclient.learn.kanke.activity.KanKeLessonActivity;
import com.edu.qgclient.learn.kanke.activity.KanKeLessonListActivity;
import com.edu.qgclient.learn.kanke.activity.PortraitKanKeMainActivity;
import com.edu.qgclient.learn.kanke.dialog.BuyCourseHintDialog;
import com.edu.qgclient.learn.personal.activity.QingguoBiActivity;
import com.edu.qgclient.main.MainTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A locked lesson offers the purchase; too few coins offers recharge; buying opens the lesson and refreshes the lists. */
@RunWith(RobolectricTestRunner.class)
public class BuyCourseTest {

    @Test
    public void lockedLessonOpensOnlyAfterPurchase() {
        MainTestSupport.login("13800000001");
        ActivityController<PortraitKanKeMainActivity> menu = TestSupport.menu(R.id.kanke_view);
        PortraitKanKeMainActivity catalogue = menu.get();

        BuyCourseActivity english = TestSupport.next(lockedLesson(catalogue, 1, 1, 0)); // 50 coins, 20 in hand
        TestSupport.waitUntil(() -> "50".equals(text(english.getWindow().getDecorView(), R.id.tv_price)));
        assertEquals(View.VISIBLE, english.findViewById(R.id.tv_charge).getVisibility());
        assertEquals(View.GONE, english.findViewById(R.id.tv_buy).getVisibility());
        english.findViewById(R.id.tv_charge).performClick();
        // Recharge is proven only by the started intent naming QingguoBiActivity; that screen is
        // never built.
        assertEquals(QingguoBiActivity.class.getName(), shadowOf(english).getNextStartedActivity().getComponent().getClassName());

        KanKeLessonActivity lesson = lockedLesson(catalogue, 0, 2, 1); // 10 coins
        // The intent is peeked rather than taken, and kept because receiveResult below must be
        // given this same intent to route the purchase result to the lesson.
        Intent request = shadowOf(lesson).peekNextStartedActivityForResult().intent;
        BuyCourseActivity math = TestSupport.next(lesson);
        TestSupport.waitUntil(() -> math.findViewById(R.id.tv_buy).getVisibility() == View.VISIBLE);
        math.findViewById(R.id.tv_buy).performClick();
        TestSupport.waitUntil(math::isFinishing);
        // The purchase screen finishes with result code 1 after buying; Robolectric does not pass
        // it between separately built activities, so the next line relays it.
        assertEquals(1, shadowOf(math).getResultCode());
        shadowOf(lesson).receiveResult(request, 1, null);
        TestSupport.waitUntil(() -> "小数乘整数（二）".equals(text(lesson.getWindow().getDecorView(), R.id.tv_name)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        menu.pause().resume(); // the catalogue reloads after the purchase: my courses now hold maths too
        // The latest dialog must be closed before the reloaded lists are read.
        TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        catalogue.titleView.performClick();
        row(KankeSupport.popup().findViewById(R.id.rv_list), 6, 2).performClick();
        assertEquals("五年级数学", text(row(catalogue.findViewById(R.id.recycler), 2, 0), R.id.book_name));
    }

    /** Catalogue row → lesson list → the locked lesson, whose buy dialog's OK asks for the purchase screen. */
    private static KanKeLessonActivity lockedLesson(PortraitKanKeMainActivity catalogue, int course, int lessons, int locked) {
        row(catalogue.findViewById(R.id.recycler), 3, course).performClick();
        KanKeLessonListActivity book = TestSupport.next(catalogue);
        row(book.findViewById(R.id.lesson_list), lessons, locked).performClick();
        KanKeLessonActivity lesson = TestSupport.next(book);
        // No wait precedes this check, so the buy hint dialog has to be showing as soon as
        // TestSupport.next returns the lesson.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BuyCourseHintDialog && dialog.isShowing());
        // tv_submit is the dialog's OK; the lesson then starts the purchase screen, which the
        // caller picks up with TestSupport.next or a peek.
        dialog.findViewById(R.id.tv_submit).performClick();
        return lesson;
    }
}
