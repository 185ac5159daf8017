/*
 * Runs one long session scenario in order against ApiStandIn, and each part depends on the state
 * the previous one left. After a login, the in-memory user, the login flag and the cookies are
 * cleared, and restoreSession mimics a cold start. SplashActivity must then route straight to
 * MainActivity, and the menu must load its data. The personal page's logout routes to
 * LoginActivity and clears the stored uid. Finally, two kinds of server-side session end are
 * provoked on fresh logins: a kick-out hook makes MainActivity show ReloginDialog, and
 * ApiStandIn.kick makes it go to LoginActivity without a dialog.
 */
package com.edu.qgclient.main;

import static com.edu.qgclient.main.MainTestSupport.click;
import static com.edu.qgclient.main.MainTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.main.activity.LoginActivity;
import com.edu.qgclient.learn.main.activity.MainActivity;
import com.edu.qgclient.learn.main.activity.SplashActivity;
import com.edu.qgclient.learn.personal.activity.PersonalInfoPhoneActivity;
import com.edu.qgclient.learn.personal.activity.PersonalMainPhoneActivity;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.cookie.AuthCookies;
import com.edu.qgclient.publics.dialog.ReloginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiStandIn;

/** The saved session takes the next start past login; logout; forced logout (needkicklogout and 100007). */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private static final String PHONE = "13800000001";

    @Test
    public void session() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        MainTestSupport.grantPermissions();
        MainTestSupport.login(PHONE);

        // the next start: only what was saved survives, and MyApplication restores it
        app.setUserInfo(null);
        app.setLoggedIn(false);
        AuthCookies.setCookies(null);
        app.restoreSession();
        // Built from the launcher intent, so the activity sees the same action and categories as a
        // real start.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        Intent toMain = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        SharedPreferences grades = app.getSharedPreferences("SP_FILE_NAME_GRADE", Context.MODE_PRIVATE);
        TestSupport.waitUntil(() -> grades.contains("GRADE")); // user info and parameters came with the restored cookies
        click(main.getWindow().getDecorView(), R.id.userinfo_view);
        assertEquals(PersonalMainPhoneActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // logout from the personal page
        PersonalInfoPhoneActivity info = Robolectric.buildActivity(PersonalInfoPhoneActivity.class).setup().get();
        click(info.getWindow().getDecorView(), R.id.tv_logout);
        assertEquals(LoginActivity.class.getName(), nextStarted(info).getComponent().getClassName());
        // A null uid shows that logout cleared the saved session and did not only change screens.
        assertNull(app.getSharedPreferences("user_auth_sp_name", Context.MODE_PRIVATE).getString("user_auth_uid", null));

        // logged in here, then elsewhere: the server answers this session with needkicklogout
        MainTestSupport.login(PHONE, "123456");
        // The kick-out hook is sent over HTTP, so it works whichever JVM is serving ApiStandIn.
        MainTestSupport.standIn("standin/kickout?phone=" + PHONE);
        Intent fromStart = new Intent(app, MainActivity.class).putExtra("IS_FROM_SPLASH", true); // as LaunchRouter starts it
        // The controller is not kept, because the dialog is found through ShadowDialog instead.
        Robolectric.buildActivity(MainActivity.class, fromStart).setup();
        ReloginDialog relogin = MainTestSupport.dialog(ReloginDialog.class);
        click(relogin.getWindow().getDecorView(), R.id.tv_relogin);
        // The relogin intent is read from the application's shadow rather than from an activity's,
        // since that is where the test expects it to be started.
        assertEquals(LoginActivity.class.getName(), shadowOf((Application) app).getNextStartedActivity().getComponent().getClassName());

        // a session the server ended (100007) logs out straight away
        MainTestSupport.login(PHONE, "123456");
        // kick is called in-process, unlike the HTTP hook above, and it ends the session before
        // MainActivity is built.
        ApiStandIn.kick(PHONE);
        // The same fromStart intent is reused. Because the login just before is fresh, only the
        // kick explains the route to login.
        MainActivity kicked = Robolectric.buildActivity(MainActivity.class, fromStart).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(kicked).getComponent().getClassName());
    }
}
