/*
 * Walks the password page of LoginActivity through its validation and outcomes in one test. A
 * short phone number and an empty password are rejected with toasts. An unknown number brings up
 * OptionDialog, which leads to registration. A known seed account starts MainActivity and stores
 * its uid. Each step reuses the same form and changes only some fields, so later steps depend on
 * values left by earlier ones.
 */
package com.edu.qgclient.main;

import static com.edu.qgclient.main.MainTestSupport.click;
import static com.edu.qgclient.main.MainTestSupport.text;
import static com.edu.qgclient.main.MainTestSupport.toast;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.main.activity.LoginActivity;
import com.edu.qgclient.learn.main.activity.MainActivity;
import com.edu.qgclient.learn.main.activity.RegisterActivity;
import com.edu.qgclient.learn.main.dialog.OptionDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Password login, its input rules, the register offer for unknown phones, and success. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {
    @Before
    public void reset() {
        // Runs before each test method, so every test starts from fresh seed data.
        MainTestSupport.freshStandIn();
    }

    @Test
    public void passwordLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ViewPager pager = login.findViewById(R.id.view_pager);
        View form = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();

        // Ten digits, one fewer than the eleven-digit numbers accepted further down.
        text(form, R.id.et_phone_num, "1380000000");
        text(form, R.id.et_pwd, "123456");
        click(login.getWindow().getDecorView(), R.id.btn_login);
        assertEquals(login.getString(R.string.login_phone_error), toast());

        text(form, R.id.et_phone_num, "13800000001");
        // The phone is well formed here, so only the empty-password rule can trigger.
        text(form, R.id.et_pwd, "");
        click(login.getWindow().getDecorView(), R.id.btn_login);
        assertEquals(login.getString(R.string.login_password_empty), toast());

        // A well-formed number that is not in the seed data, so the login attempt leads to the
        // register offer.
        text(form, R.id.et_phone_num, "13900000009");
        text(form, R.id.et_pwd, "123456");
        click(login.getWindow().getDecorView(), R.id.btn_login);
        OptionDialog offer = MainTestSupport.dialog(OptionDialog.class);
        // tv_submit accepts the offer, and RegisterActivity is expected as the next activity
        // started from login.
        click(offer.getWindow().getDecorView(), R.id.tv_submit);
        assertEquals(RegisterActivity.class.getName(), MainTestSupport.nextStarted(login).getComponent().getClassName());

        // et_pwd still holds 123456 from the previous case, so only the phone changes.
        text(form, R.id.et_phone_num, "13800000001");
        click(login.getWindow().getDecorView(), R.id.btn_login);
        assertEquals(MainActivity.class.getName(), MainTestSupport.nextStarted(login).getComponent().getClassName());
        // The uid is read from the session's preference file, which shows the login was saved and
        // not only routed.
        assertEquals("100001", login.getSharedPreferences("user_auth_sp_name", Context.MODE_PRIVATE).getString("user_auth_uid", null));
    }
}
