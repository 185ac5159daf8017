/*
 * Checks the update prompt that SplashActivity shows when ApiStandIn's version hook reports
 * version 2.0, in its forced and optional forms. The start helper sets the hook, builds
 * SplashActivity from the launcher intent and waits for NewVersionDialog. It keeps the activity in
 * a field so later intents can be read from it. With force=1 the close icon is hidden, and
 * updating shows DownloadProgressDialog and then starts an install intent for an APK. With
 * force=0, closing the dialog lets start-up go on to LoginActivity.
 */
package com.edu.qgclient.main;

import static com.edu.qgclient.main.MainTestSupport.click;
import static com.edu.qgclient.main.MainTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.main.activity.LoginActivity;
import com.edu.qgclient.learn.main.activity.SplashActivity;
import com.edu.qgclient.publics.dialog.DownloadProgressDialog;
import com.edu.qgclient.publics.dialog.NewVersionDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A newer version reported at start: the forced dialog downloads and installs, the optional one can be closed. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    @Before
    public void grant() {
        // Runs before each test, so start sets the version hook again on fresh data each time.
        MainTestSupport.freshStandIn();
        MainTestSupport.grantPermissions();
    }

    private SplashActivity splash;

    private NewVersionDialog start(String force) throws Exception {
        // The hook is set before SplashActivity is built, because the test expects the version
        // check to happen as the activity starts.
        MainTestSupport.standIn("standin/version?now=2.0&force=" + force);
        Application app = RuntimeEnvironment.getApplication();
        splash = Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        return MainTestSupport.dialog(NewVersionDialog.class);
    }

    @Test
    public void forcedUpdateDownloadsAndInstalls() throws Exception {
        NewVersionDialog dialog = start("1");
        View root = dialog.getWindow().getDecorView();
        // INVISIBLE rather than GONE, so the forced dialog keeps the icon's space but offers no
        // way to close.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.iv_close).getVisibility());
        click(root, R.id.bt_update);
        MainTestSupport.dialog(DownloadProgressDialog.class);
        Intent install = nextStarted(splash);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data Uri carries the app's FileProvider authority, so the installer receives a
        // content Uri rather than a raw file path.
        assertEquals("com.edu.qgclient.fileProvider", install.getData().getAuthority());
    }

    @Test
    public void optionalUpdateCanBeClosed() throws Exception {
        NewVersionDialog dialog = start("0");
        click(dialog.getWindow().getDecorView(), R.id.iv_close);
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
