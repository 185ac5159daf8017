package com.edu.qgclient.kanke;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.main.activity.MainActivity;
import com.edu.qgclient.learn.main.httpentity.UserLoginEntity;
import com.edu.qgclient.publics.base.UserInfo;
import com.edu.qgclient.publics.cookie.UserSession;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.ApiStandIn;

/** Shared steps of the course-video tests. */
final class KankeSupport {
    private KankeSupport() {
    }

    /** Fresh stand-in state, then the seed account (20 coins, physics bought) logs in. */
    static void login() {
        ApiStandIn.start();
        ApiStandIn.reset();
        Application app = RuntimeEnvironment.getApplication();
        UserInfo[] user = new UserInfo[1];
        ServerApi.getInstance().login(app, "13800000001", "123456", new JsonResponseCallback<UserLoginEntity>(app) {
            @Override
            public void onSuccess(UserLoginEntity entity) {
                user[0] = entity.getUserinfo();
            }
        });
        TestSupport.waitUntil(() -> user[0] != null);
        UserSession.getInstance().saveUser(app, user[0]);
    }

    /** Taps a tile of the main menu and starts the screen it opens. */
    static <T extends Activity> T openFromMenu(int tile) {
        return KankeSupport.<T>menu(tile).get();
    }

    static <T extends Activity> ActivityController<T> menu(int tile) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tile).performClick();
        return start(main);
    }

    /** Starts the screen the given one asked for last, with its intent. */
    static <T extends Activity> T next(Activity from) {
        return KankeSupport.<T>start(from).get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> start(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for a list to hold n rows, scrolls row i (not a loading spinner) into view and returns it. */
    static View row(RecyclerView list, int n, int i) {
        TestSupport.waitUntil(() -> {
            if (list.getAdapter() == null || list.getAdapter().getItemCount() != n) return false;
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h == null) list.scrollToPosition(i);
            return h != null && !(h.itemView instanceof ViewGroup && ((ViewGroup) h.itemView).getChildAt(0) instanceof ProgressBar);
        });
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    /** A finger pulls the list up from its end (the refresh layout's load-more gesture). */
    static void pullUp(View refreshLayout) {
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

    /** The content of the popup window shown last. */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The text of the app's last toast (ToastUtils shows it in its own view). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : text(t.getView(), R.id.textview);
    }
}
