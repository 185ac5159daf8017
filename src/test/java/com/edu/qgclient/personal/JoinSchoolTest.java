/*
 * Drives the campus-joining screen for a user who has no campus yet. On a tablet it waits for the
 * nearby list, taps a row, searches by phone number, joins a campus and then builds the main
 * screen to confirm the campus reached UserInfo. On a phone with no location it waits for any
 * dialog to close, finds joining disabled, and checks that a search by name still fills the list
 * while the user stays without a campus.
 */
package com.edu.qgclient.personal;

import static com.edu.qgclient.main.MainTestSupport.click;
import static com.edu.qgclient.main.MainTestSupport.clickText;
import static com.edu.qgclient.main.MainTestSupport.nextStarted;
import static com.edu.qgclient.main.MainTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.main.activity.JoinSchoolActivity;
import com.edu.qgclient.learn.main.activity.MainActivity;
import com.edu.qgclient.main.MainTestSupport;
import com.edu.qgclient.publics.application.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Join a campus: the nearby list (tablet), search by phone, joining opens the main menu; phone without a location. */
@RunWith(RobolectricTestRunner.class)
public class JoinSchoolTest {
    @Before
    public void login() {
        MainTestSupport.login("13800000002"); // no campus yet
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletSearchAndJoin() {
        JoinSchoolActivity join = Robolectric.buildActivity(JoinSchoolActivity.class).setup().get();
        View root = join.getWindow().getDecorView();
        RecyclerView list = join.findViewById(R.id.recyclerview);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 4); // three campuses and the bottom row
        TestSupport.row(list, 4, 2).findViewById(R.id.list_item).performClick(); // 石家庄校区, before the search replaces the list

        // Searching replaces the nearby list: the count drops to 2 and the title switches to the
        // search_result string.
        text(root, R.id.search_editview, "01065550002");
        click(root, R.id.imageView);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(join.getString(R.string.search_result), ((TextView) join.findViewById(R.id.title_textview)).getText().toString());
        clickText(list, "海淀校区");
        click(root, R.id.btn_join);
        // Joining only starts MainActivity; the stored campus is checked after that screen is
        // built, not on the join screen.
        assertEquals(MainActivity.class.getName(), nextStarted(join).getComponent().getClassName());

        // IS_FROM_SPLASH true builds MainActivity as on app start; the test then polls until
        // campus info appears on the shared UserInfo.
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("IS_FROM_SPLASH", true)).setup();
        TestSupport.waitUntil(() -> MyApplication.getInstance().getUserInfo().getCampusinfo() != null);
        assertEquals("海淀校区", MyApplication.getInstance().getUserInfo().getCampusname());
    }

    @Test
    public void phoneWithoutLocationStillSearches() {
        JoinSchoolActivity join = Robolectric.buildActivity(JoinSchoolActivity.class).setup().get();
        View root = join.getWindow().getDecorView();
        // A null latest dialog covers the case where no dialog was ever shown.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // With nothing chosen the join button starts out disabled.
        assertFalse(join.findViewById(R.id.btn_join).isEnabled());
        text(root, R.id.search_editview, "石家庄");
        click(root, R.id.imageView);
        RecyclerView list = join.findViewById(R.id.recyclerview);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // Searching alone must not assign a campus, so campusinfo is still null.
        assertNull(MyApplication.getInstance().getUserInfo().getCampusinfo());
    }
}
