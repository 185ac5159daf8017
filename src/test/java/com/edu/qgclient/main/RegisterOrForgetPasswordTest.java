/*
 * Drives RegisterOrForgetPasswordActivity through its form in both modes, using ApiStandIn to read
 * back the SMS code the screen requested. The fill helper builds the screen with the mode flag,
 * requests and enters the code, enters a password and submits. It then returns the live
 * controller, so each test checks the outcome and must destroy the controller itself. Register
 * mode is expected to move on to name and icon setup. Forgotten-password mode first rejects a
 * wrong code and keeps the screen open, then accepts the real code, closes the screen and lets the
 * account log in with the new password.
 */
package com.edu.qgclient.main;

import static com.edu.qgclient.main.MainTestSupport.click;
import static com.edu.qgclient.main.MainTestSupport.nextStarted;
import static com.edu.qgclient.main.MainTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.main.activity.NameIconSetActivity;
import com.edu.qgclient.learn.main.activity.RegisterOrForgetPasswordActivity;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.ApiStandIn;

/** RegisterOrForgetPasswordActivity, reached by its intent: register mode (phone) and forgotten password (tablet). */
@RunWith(RobolectricTestRunner.class)
public class RegisterOrForgetPasswordTest {
    /**
     * Runs once before all tests in the class, not before each one.
     */
    @BeforeClass
    public static void startStandIn() {
        MainTestSupport.freshStandIn();
    }

    private static ActivityController<RegisterOrForgetPasswordActivity> fill(boolean register, String phone, String password) {
        Intent intent = new Intent().putExtra("IS_REGISTER", register);
        ActivityController<RegisterOrForgetPasswordActivity> c = Robolectric.buildActivity(RegisterOrForgetPasswordActivity.class, intent).setup();
        View root = c.get().getWindow().getDecorView();
        text(root, R.id.username_view, phone);
        click(root, R.id.get_vcode_view);
        // The code arrives later, so the helper waits until ApiStandIn has a code recorded for
        // this phone before typing it in.
        TestSupport.waitUntil(() -> ApiStandIn.lastSmsCode(phone) != null);
        text(root, R.id.vcode_view, ApiStandIn.lastSmsCode(phone));
        text(root, R.id.password_view, password);
        click(root, R.id.complete_view);
        return c;
    }

    @Test
    public void registerMode() {
        ActivityController<RegisterOrForgetPasswordActivity> c = fill(true, "13900000456", "abc123");
        // A completed registration starts NameIconSetActivity, and nextStarted gives the intent
        // that the activity launched.
        assertEquals(NameIconSetActivity.class.getName(), nextStarted(c.get()).getComponent().getClassName());
        c.destroy();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void forgottenPasswordMode() {
        ActivityController<RegisterOrForgetPasswordActivity> wrong = Robolectric.buildActivity(RegisterOrForgetPasswordActivity.class,
                new Intent().putExtra("IS_REGISTER", false)).setup();
        View root = wrong.get().getWindow().getDecorView();
        text(root, R.id.username_view, "13800000002");
        // No code is requested for this attempt, and 000000 is expected to be rejected with 验证码错误.
        text(root, R.id.vcode_view, "000000");
        text(root, R.id.password_view, "reset99");
        click(root, R.id.complete_view);
        TestSupport.waitUntil(() -> "验证码错误".equals(MainTestSupport.toast()));
        // The main looper is advanced three seconds so that any delayed close would already have
        // run. After a failed reset the screen must still be open.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(wrong.get().isFinishing());
        wrong.destroy();

        ActivityController<RegisterOrForgetPasswordActivity> c = fill(false, "13800000002", "reset99");
        TestSupport.waitUntil(() -> c.get().getString(R.string.reset_password_is_ok).equals(MainTestSupport.toast()));
        // The same three-second advance is used here, but after a successful reset the screen is
        // expected to be finishing.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(c.get().isFinishing());
        c.destroy();
        // Logging in with the new password confirms that the reset changed the stored password.
        MainTestSupport.login("13800000002", "reset99");
    }
}
