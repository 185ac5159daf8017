/*
 * Shared helpers for the Robolectric tests of the account, menu and profile screens. They reset
 * and drive ApiStandIn, log in through the app's own ServerApi, and work with views, dialogs,
 * toasts and started intents. Every helper that triggers asynchronous work either idles the main
 * looper or polls with TestSupport.waitUntil, so callers can assert straight after. The login
 * helpers write the session into UserSession the way the login screen does, so activities built
 * afterwards see a logged-in user.
 */
package com.edu.qgclient.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.main.httpentity.UserLoginEntity;
import com.edu.qgclient.publics.cookie.UserSession;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.ApiStandIn;

/** Small helpers for the account and profile screen tests. */
public final class MainTestSupport {
    private MainTestSupport() {
    }

    /** The text of the last toast (the app's toasts carry a custom view with R.id.textview). */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown yet. A toast whose view lacks R.id.textview
        // would throw here, because only the app's custom layout is expected.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.textview)).getText().toString();
    }

    /**
     * setText changes the field directly without key events, so only text-change listeners on the
     * field see the new value.
     */
    public static void text(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    /** Clicks a view and lets the main looper run (ButterKnife re-enables its clicks by a post). */
    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent nextStarted(Activity a) {
        // peek leaves the intent in place so the wait does not consume it, and get then removes
        // it, so each started intent is returned once.
        TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Waits for a dialog of this class to be the latest shown. */
    public static <D extends Dialog> D dialog(Class<D> type) {
        // Both checks look only at the latest dialog. An older dialog of the requested class that
        // is still showing does not count once another dialog has been shown after it.
        TestSupport.waitUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** Grants the permissions the app asks for at its start. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** Starts the stand-in (if not yet) with its data fresh from data.json. */
    public static void freshStandIn() {
        ApiStandIn.start();
        // Reset runs on every call, even when start found the server already running, so data
        // changed by an earlier test begins fresh.
        ApiStandIn.reset();
    }

    /** Fresh stand-in data, then a seed account logs in with its password 123456. */
    public static void login(String phone) {
        freshStandIn();
        login(phone, "123456");
    }

    /** Logs in through the app's own API call and session, as the login screen does. */
    public static void login(String phone, String password) {
        Context app = RuntimeEnvironment.getApplication();
        AtomicBoolean done = new AtomicBoolean();
        // Only onSuccess is overridden. A failed login never sets done, and the outcome is left to
        // waitUntil below.
        ServerApi.getInstance().login(app, phone, password, new JsonResponseCallback<UserLoginEntity>(app) {
            @Override
            public void onSuccess(UserLoginEntity entity) {
                // The user is saved into UserSession as the login screen does, and later screens
                // read it as the current session.
                UserSession.getInstance().saveUser(app, entity.getUserinfo());
                done.set(true);
            }
        });
        TestSupport.waitUntil(done::get);
    }

    /** One GET to the stand-in (which may be served by another test JVM): its hooks and "another device". */
    public static void standIn(String pathAndQuery) throws IOException {
        // The URL has no port, so HTTP's default port 80 on the loopback address is used.
        try (InputStream in = new URL("http://127.0.0.1/" + pathAndQuery).openStream()) {
            // Reading one byte makes the request complete and the body is ignored. An error status
            // makes openStream throw IOException to the caller.
            in.read();
        }
    }

    /** Waits for a view under root showing exactly this text, then clicks it (or the row holding it). */
    public static void clickText(View root, String text) {
        TestSupport.waitUntil(() -> find(root, text) != null);
        View v = find(root, text);
        // Climbs from the matching text view to the nearest ancestor that has a click listener. If
        // none is found below root, root itself is clicked.
        while (!v.hasOnClickListeners() && v != root) {
            v = (View) v.getParent();
        }
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search in child order where the first match wins. isShown skips hidden views, so
     * text in a collapsed or invisible part cannot match.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        // The instanceof test sits in the loop condition, so a leaf view skips the loop and
        // returns null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
