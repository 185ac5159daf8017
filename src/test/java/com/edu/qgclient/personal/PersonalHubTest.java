/*
 * Checks that each row of the personal hub opens the right screen on both layouts. On a tablet
 * PersonalMainActivity swaps a fragment into rl_content for each tab and marks that tab selected,
 * and the info fragment's rows start the edit screens. On a phone PersonalMainPhoneActivity and
 * PersonalInfoPhoneActivity start separate activities instead. The opens helper clicks a row and
 * compares the next started activity's class, and each call uses up one recorded intent.
 */
package com.edu.qgclient.personal;

import static com.edu.qgclient.main.MainTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.main.activity.ChangePasswordActivity;
import com.edu.qgclient.learn.main.activity.ChooseImageActivity;
import com.edu.qgclient.learn.main.activity.UpadteAreaActivity;
import com.edu.qgclient.learn.main.activity.UpdateAreaPhoneActivity;
import com.edu.qgclient.learn.main.activity.UpdateNameActivity;
import com.edu.qgclient.learn.main.activity.UpdateSchoolActivity;
import com.edu.qgclient.learn.main.activity.UpdateSchoolOrGradeActivity;
import com.edu.qgclient.learn.personal.activity.PersonalInfoPhoneActivity;
import com.edu.qgclient.learn.personal.activity.PersonalMainActivity;
import com.edu.qgclient.learn.personal.activity.PersonalMainPhoneActivity;
import com.edu.qgclient.learn.personal.activity.QingguoBiActivity;
import com.edu.qgclient.learn.personal.activity.WebViewActivity;
import com.edu.qgclient.learn.personal.fragment.JifenFragment;
import com.edu.qgclient.learn.personal.fragment.PersonalInfoFragment;
import com.edu.qgclient.learn.personal.fragment.QingguoBiFragment;
import com.edu.qgclient.learn.personal.fragment.SettingFragment;
import com.edu.qgclient.main.MainTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The personal hub, tablet (tabs and info fragment) and phone (hub and info page), each row opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class PersonalHubTest {
    @Before
    public void login() {
        MainTestSupport.login("13800000001");
    }

    /**
     * Takes the activity apart from the clicked view because started intents are recorded on the
     * activity, while the row may belong to a fragment's view; a click that starts nothing leaves
     * getNextStartedActivity null, so the test fails with a NullPointerException instead of an
     * assertion message.
     */
    static void opens(Activity a, View root, int row, Class<?> screen) {
        click(root, row);
        assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tablet() {
        PersonalMainActivity hub = Robolectric.buildActivity(PersonalMainActivity.class).setup().get();
        View root = hub.getWindow().getDecorView();
        // Waiting for the name 小明 makes the clicks below run only after the hub has shown the
        // user's data.
        TestSupport.waitUntil(() -> "小明".equals(((TextView) hub.findViewById(R.id.tv_name)).getText().toString()));
        // tabs and ids pair by index, and the order ends on the personal info tab so its fragment
        // is left in rl_content for the row checks below.
        Class<?>[] tabs = {QingguoBiFragment.class, JifenFragment.class, SettingFragment.class, PersonalInfoFragment.class};
        int[] ids = {R.id.tv_qingguo_bi, R.id.tv_jifen, R.id.tv_setting, R.id.tv_personal_info};
        for (int i = 0; i < ids.length; i++) {
            click(root, ids[i]);
            assertTrue(tabs[i].isInstance(hub.getSupportFragmentManager().findFragmentById(R.id.rl_content)));
            // Only the clicked tab is checked for selection; earlier tabs are not checked for
            // being cleared.
            assertTrue(hub.findViewById(ids[i]).isSelected());
        }
        View info = hub.getSupportFragmentManager().findFragmentById(R.id.rl_content).getView();
        // 20 is this user's coin balance, the same 20 that ExchangeTest starts from.
        assertEquals("20", ((TextView) info.findViewById(R.id.tv_qingguo_bi)).getText().toString());
        opens(hub, info, R.id.ll_profile, ChooseImageActivity.class);
        opens(hub, info, R.id.ll_name, UpdateNameActivity.class);
        // The tablet area row opens UpadteAreaActivity, while the phone info page below opens
        // UpdateAreaPhoneActivity.
        opens(hub, info, R.id.ll_area, UpadteAreaActivity.class);
        opens(hub, info, R.id.ll_school, UpdateSchoolActivity.class);
        opens(hub, info, R.id.ll_grade, UpdateSchoolOrGradeActivity.class);
        opens(hub, info, R.id.ll_change_password, ChangePasswordActivity.class);
    }

    @Test
    public void phone() {
        PersonalMainPhoneActivity hub = Robolectric.buildActivity(PersonalMainPhoneActivity.class).setup().get();
        View root = hub.getWindow().getDecorView();
        // 1000 is this user's points total; waiting for it stands in for waiting until the phone
        // hub has loaded.
        TestSupport.waitUntil(() -> "1000".equals(((TextView) hub.findViewById(R.id.tv_jifen)).getText().toString()));
        opens(hub, root, R.id.ll_qingguo_bi, QingguoBiActivity.class);
        // The points row and the about row both open WebViewActivity, and only the class is
        // checked, not the URL each passes.
        opens(hub, root, R.id.ll_jifen, WebViewActivity.class);
        opens(hub, root, R.id.ll_about, WebViewActivity.class);
        opens(hub, root, R.id.ll_personal_info, PersonalInfoPhoneActivity.class);

        // The info page is built directly rather than from the intent just recorded, so it starts
        // without any extras.
        PersonalInfoPhoneActivity info = Robolectric.buildActivity(PersonalInfoPhoneActivity.class).setup().get();
        View page = info.getWindow().getDecorView();
        // Read with no wait, so this test expects setup to fill in the campus name at once.
        assertEquals("东城校区", ((TextView) info.findViewById(R.id.tv_xiaoqu)).getText().toString());
        opens(info, page, R.id.ll_profile, ChooseImageActivity.class);
        // The phone page uses ll_nickname where the tablet fragment uses ll_name.
        opens(info, page, R.id.ll_nickname, UpdateNameActivity.class);
        opens(info, page, R.id.ll_area, UpdateAreaPhoneActivity.class);
        opens(info, page, R.id.ll_school, UpdateSchoolActivity.class);
        opens(info, page, R.id.ll_grade, UpdateSchoolOrGradeActivity.class);
        opens(info, page, R.id.ll_change_password, ChangePasswordActivity.class);
    }
}
