/*
 * Robolectric test of a cold start. The launcher intent opens SplashActivity, the permission
 * request is answered as granted, and the splash must then move on to LoginActivity and finish.
 * The test builds the login screen from that intent, checks its pager and tab strip, and finally
 * checks that the pay result activity resolves from the manifest. waitUntil drives the main looper
 * while the splash decides to move on.
 */
package com.edu.qgclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.qgclient.learn.main.activity.LoginActivity;
import com.edu.qgclient.learn.main.activity.SplashActivity;
import com.edu.qgclient.main.MainTestSupport;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.wxapi.WXPayEntryActivity;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.ApiStandIn;

/**
 * The app starts from its launcher intent and reaches the login screen with its two tabs;
 * the WeChat pay result screen is declared.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void startStandIn() {
        // Runs once, before any test in this class.
        ApiStandIn.start();
    }

    @Test
    public void launcherIntentReachesLoginWithTwoTabs() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // MyApplication must have created its request queue during startup.
        assertNotNull(((MyApplication) app).getRequestQueue());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        TextView copyright = splash.get().findViewById(R.id.copyright_textview);
        // The year is read from the clock when the test runs, so the check follows the current
        // year.
        assertTrue(copyright.getText().toString().endsWith(Calendar.getInstance().get(Calendar.YEAR) + " Acme Edu"));

        // the splash asks for the permissions it lacks; granted, the start goes on
        ShadowActivity.PermissionsRequest asked = shadowOf(splash.get()).getLastRequestedPermission();
        // The splash asked for five permissions in one request.
        assertEquals(5, asked.requestedPermissions.length);
        // Consumes the permission screen's intent, so the next intent read is the splash's own
        // navigation.
        shadowOf(splash.get()).getNextStartedActivity(); // the system's permission screen
        MainTestSupport.grantPermissions();
        // new int[5] is five zeros, and each zero equals PackageManager.PERMISSION_GRANTED, so
        // every permission counts as granted.
        splash.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[5]);

        // The move to login does not happen inside onRequestPermissionsResult, so the looper runs
        // until an intent appears or 15 s pass.
        TestSupport.waitUntil(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ViewPager pager = login.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        SlidingTabLayout tabs = login.findViewById(R.id.tab_layout);
        // The strip's first child is expected to hold one view per tab, so two children means two
        // tabs.
        assertEquals(2, ((ViewGroup) tabs.getChildAt(0)).getChildCount());

        Intent pay = new Intent().setClassName(app, WXPayEntryActivity.class.getName());
        // This only checks that the activity resolves; it is not started.
        assertNotNull(app.getPackageManager().resolveActivity(pay, 0));
    }
}
