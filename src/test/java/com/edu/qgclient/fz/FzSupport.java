package com.edu.qgclient.fz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.main.activity.MainActivity;
import com.edu.qgclient.main.MainTestSupport;

import org.robolectric.Robolectric;

import standin.ApiStandIn;

/** Shared steps of the flipped-classroom tests. */
final class FzSupport {
    private FzSupport() {
    }

    /** Fresh stand-in state, then a seed account logs in as the login screen does. */
    static void login(String phone) {
        ApiStandIn.start();
        ApiStandIn.reset();
        MainTestSupport.login(phone, "123456");
    }

    /** The seed account that has joined a campus. */
    static void login() {
        login("13800000001");
    }

    /** Taps the flipped-classroom tile of the main menu and starts the screen it opens. */
    static <T extends Activity> T openFromMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fz_view).performClick();
        return next(main);
    }

    /** Starts the screen the given one asked for last, with its intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for a list to hold n rows, scrolls to row i and returns its view. */
    static View row(RecyclerView list, int n, int i) {
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        list.scrollToPosition(i);
        TestSupport.waitUntil(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static RecyclerView firstList(View root) {
        if (root instanceof RecyclerView) return (RecyclerView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            RecyclerView found = firstList(((ViewGroup) root).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** A finger pulls the list up at its end (the refresh layout's load-more gesture). */
    static void pullUp(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestSupport.waitUntil(() -> !list.canScrollVertically(1));
        View refreshLayout = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        int h = refreshLayout.getHeight();
        int[] ys = {h * 9 / 10, h * 8 / 10, h / 10, h / 10};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[i], 0);
            refreshLayout.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
