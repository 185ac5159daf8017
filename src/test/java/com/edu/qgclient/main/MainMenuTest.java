/*
 * Logs a seed account in, opens MainActivity as if from start-up, and checks that each menu tile
 * starts the expected screen. Two configurations are covered: a tablet landscape qualifier and the
 * default phone configuration. The @Before method waits until the grade preferences hold the
 * ERROR_REASON key before any tile is clicked, and it checks the loaded nickname. The opens helper
 * clicks a tile, takes the next started intent and asserts its target class, so each call uses up
 * exactly one started activity.
 */
package com.edu.qgclient.main;

import static com.edu.qgclient.main.MainTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.ctb.activity.CTBMainActivity;
import com.edu.qgclient.learn.doubleteacher.activity.DTMainActivity;
import com.edu.qgclient.learn.fz.activity.FZMainActivity;
import com.edu.qgclient.learn.fz.activity.PortraitFanZhuanActivity;
import com.edu.qgclient.learn.kanke.activity.KanKeMainActivity;
import com.edu.qgclient.learn.kanke.activity.PortraitKanKeMainActivity;
import com.edu.qgclient.learn.main.activity.MainActivity;
import com.edu.qgclient.learn.personal.activity.PersonalMainActivity;
import com.edu.qgclient.learn.personal.activity.PersonalMainPhoneActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The main menu loads the user and the grade/subject/reason parameters, then each tile opens its module. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    private MainActivity main;

    @Before
    public void openMenu() {
        MainTestSupport.login("13800000001");
        // The IS_FROM_SPLASH extra matches the intent SessionTest builds for a launch from
        // start-up.
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("IS_FROM_SPLASH", true)).setup().get();
        SharedPreferences params = main.getSharedPreferences("SP_FILE_NAME_GRADE", Context.MODE_PRIVATE);
        // ERROR_REASON is waited for as the sign that the parameter loading finished, so tiles are
        // not clicked while the menu is still loading.
        TestSupport.waitUntil(() -> params.contains("ERROR_REASON"));
        assertEquals("小明", ((TextView) main.findViewById(R.id.nickname_view)).getText().toString());
    }

    private Intent opens(int tile, Class<?> screen) {
        click(main.getWindow().getDecorView(), tile);
        // getNextStartedActivity removes the intent it returns. A tile that starts nothing
        // therefore leaves next null and fails on getComponent, instead of passing on an older
        // intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletTiles() {
        opens(R.id.userinfo_view, PersonalMainActivity.class);
        opens(R.id.ctb_view, CTBMainActivity.class);
        opens(R.id.dt_view, DTMainActivity.class);
        opens(R.id.fz_view, FZMainActivity.class);
        opens(R.id.kanke_view, KanKeMainActivity.class);
        // The maths tile opens the same KanKe screen as kanke_view, but with MAIN_KEY_TYPE set.
        // That is why opens returns the intent, so its extra can be checked here.
        assertEquals("数学", opens(R.id.shuxue_view, KanKeMainActivity.class).getStringExtra("MAIN_KEY_TYPE"));
        // This tile starts nothing and only shows a toast, so click is used rather than opens.
        click(main.getWindow().getDecorView(), R.id.meiriyiti_view);
        assertEquals("即将上线", MainTestSupport.toast());
    }

    @Test
    public void phoneTiles() {
        // Without qualifiers the phone layout applies, so the personal, fz and kanke tiles route
        // to their phone or portrait activities.
        opens(R.id.userinfo_view, PersonalMainPhoneActivity.class);
        opens(R.id.dt_view, DTMainActivity.class);
        opens(R.id.fz_view, PortraitFanZhuanActivity.class);
        opens(R.id.kanke_view, PortraitKanKeMainActivity.class);
    }
}
