/*
 * Follows registration from the register link on the login screen through to a created account.
 * Robolectric does not launch started activities itself, so each screen is built from the intent
 * the previous one started. RegisterActivity takes the phone and the SMS code ApiStandIn recorded
 * and routes to PasswordSetActivity. Submitting a password there creates the account and routes to
 * NameIconSetActivity. The stored uid confirms the new account's session was saved.
 */
package com.edu.qgclient.main;

import static com.edu.qgclient.main.MainTestSupport.click;
import static com.edu.qgclient.main.MainTestSupport.nextStarted;
import static com.edu.qgclient.main.MainTestSupport.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.main.activity.LoginActivity;
import com.edu.qgclient.learn.main.activity.NameIconSetActivity;
import com.edu.qgclient.learn.main.activity.PasswordSetActivity;
import com.edu.qgclient.learn.main.activity.RegisterActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ApiStandIn;

/** Register from the login screen: code, code check, password, account created, routed on. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private static final String PHONE = "13900000123";

    @BeforeClass
    public static void startStandIn() {
        MainTestSupport.freshStandIn();
    }

    @Test
    public void register() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.getWindow().getDecorView(), R.id.tv_register);
        // The intent from nextStarted is passed on, so RegisterActivity receives exactly the
        // extras the login screen set.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, nextStarted(login)).setup().get();
        View root = reg.getWindow().getDecorView();
        text(root, R.id.et_phone_num, PHONE);
        click(root, R.id.tv_verify);
        // The code is read back from ApiStandIn once one is recorded for PHONE, since no real SMS
        // arrives.
        TestSupport.waitUntil(() -> ApiStandIn.lastSmsCode(PHONE) != null);
        text(root, R.id.et_verify, ApiStandIn.lastSmsCode(PHONE));
        click(root, R.id.btn_next);
        Intent next = nextStarted(reg);
        assertEquals(PasswordSetActivity.class.getName(), next.getComponent().getClassName());

        // Passing next along keeps whatever extras RegisterActivity put on it.
        PasswordSetActivity pwd = Robolectric.buildActivity(PasswordSetActivity.class, next).setup().get();
        text(pwd.getWindow().getDecorView(), R.id.et_pwd, "abc123");
        click(pwd.getWindow().getDecorView(), R.id.btn_next);
        assertEquals(NameIconSetActivity.class.getName(), nextStarted(pwd).getComponent().getClassName());
        // Mode 0 is Context.MODE_PRIVATE, the same preference file the login tests read the uid
        // from.
        assertEquals("200001", pwd.getSharedPreferences("user_auth_sp_name", 0).getString("user_auth_uid", null));
    }
}
