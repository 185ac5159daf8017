/*
 * Helpers the screen tests share for driving Robolectric activities. waitUntil pumps the main
 * looper until a condition holds, menu and next start whichever activity another one just asked
 * for, row waits for list rows to be laid out, shootAndCrop walks through the camera and crop
 * screens and passes their results back, and pullUp replays a pull-up gesture. Each helper
 * consumes the started-activity queue of the activity it is given, so calls must follow the order
 * in which screens fire their intents.
 */
package com.edu.qgclient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.edu.qgclient.learn.ctb.activity.CameraActivity;
import com.edu.qgclient.learn.ctb.activity.CutOneImageActivity;
import com.edu.qgclient.learn.main.activity.MainActivity;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

/** Shared steps of the screen tests. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Runs the main looper, its clock moving 50 ms a turn, until a condition holds: for answers that
     * arrive from other threads (Volley, MQTT) and for delayed posts.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // The 15 s limit is measured in real time, not looper time, so a condition that never
        // holds fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop here.
                fail("condition not met in time");
            }
            // Moves the looper's clock 50 ms and runs the posts due in that span, so delayed posts
            // come due without real waiting.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                // The short real sleep gives worker threads time to deliver their answers to the
                // main queue.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // A last idle runs the tasks already queued when the condition became true.
        ShadowLooper.idleMainLooper();
    }

    /** Taps a tile of the main menu and starts the screen it opens. */
    public static <T extends Activity> T openFromMenu(int tile) {
        return TestSupport.<T>menu(tile).get();
    }

    public static <T extends Activity> ActivityController<T> menu(int tile) {
        // Builds a new MainActivity on every call; tile is a view id on that screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tile).performClick();
        return start(main);
    }

    /** Starts the screen the given one asked for last, with its intent. */
    public static <T extends Activity> T next(Activity from) {
        return TestSupport.<T>start(from).get();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> start(Activity from) {
        // Consumes the queued intent; if nothing was started, this is null and the next line
        // throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The class is taken from the intent's component, so T must match it or the caller's
            // assignment fails with a ClassCastException.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for a list to show row i and returns it. */
    public static View row(RecyclerView list, int i) {
        // Both checks are needed: the adapter can report the item before its row has been laid
        // out.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > i
                && list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Waits for a list to hold n rows, scrolls row i (not a loading spinner) into view and returns it. */
    public static View row(RecyclerView list, int n, int i) {
        waitUntil(() -> {
            // The count must equal n exactly, so a list that is still loading more rows does not
            // pass.
            if (list.getAdapter() == null || list.getAdapter().getItemCount() != n) return false;
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            // Scrolling only queues layout, so the row is looked for again on the next turn after
            // the looper has run.
            if (h == null) list.scrollToPosition(i);
            // A row whose first child is a ProgressBar is the loading row, not data, and does not
            // count.
            return h != null && !(h.itemView instanceof ViewGroup && ((ViewGroup) h.itemView).getChildAt(0) instanceof ProgressBar);
        });
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The camera `host` just opened: shutter, crop as framed, and the cropped file back to host; returns the crop's result code. */
    public static int shootAndCrop(Activity host) {
        IntentForResult shot = shadowOf(host).getNextStartedActivityForResult();
        // The camera starts from a copy of the intent the host sent.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, new Intent(shot.intent)).setup().get();
        camera.findViewById(R.id.btn_camera_shutter).performClick();
        IntentForResult crop = shadowOf(camera).getNextStartedActivityForResult();
        CutOneImageActivity cut = Robolectric.buildActivity(CutOneImageActivity.class, crop.intent).setup().get();
        // Lets the crop screen finish its queued work before the submit tap.
        ShadowLooper.idleMainLooper();
        cut.findViewById(R.id.tv_submit).performClick();
        // Results go back in reverse order: the crop's result reaches the camera first, and only
        // then is the camera's own result read and passed to the host.
        shadowOf(camera).receiveResult(crop.intent, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        shadowOf(host).receiveResult(shot.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // The crop's code is returned so a test can tell whether the crop was accepted.
        return shadowOf(cut).getResultCode();
    }

    /** A finger pulls the list up from its end (the refresh layout's load-more gesture). */
    public static void pullUp(View refreshLayout) {
        long t = SystemClock.uptimeMillis();
        int h = refreshLayout.getHeight();
        // For a height of 1000: down at 900, a move to 800 that passes the slop and is claimed, a
        // move to 100, and release at 100, which is 800 px of travel and must exceed 64dp.
        int[] ys = {h * 9 / 10, h * 8 / 10, h / 10, h / 10};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Events are 20 ms apart at x 50 with no meta state.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[i], 0);
            // Sent through dispatchTouchEvent so the layout's intercept step runs, as it does for
            // a real finger.
            refreshLayout.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
