/*
 * Edits the logged-in user's profile fields through their update screens and checks both the toast
 * and the values stored in the application's UserInfo. Each test starts from a fresh login. The
 * saved helper presses a screen's save button, waits for the screen to finish and expects the
 * update_success toast. On tablets the area is chosen from a grid, and on phones from a drill-down
 * list. On the phone, picking the district saves the area and opens school selection, and the
 * intent it starts is then used to build the school screen.
 */
package com.edu.qgclient.personal;

import static com.edu.qgclient.main.MainTestSupport.click;
import static com.edu.qgclient.main.MainTestSupport.clickText;
import static com.edu.qgclient.main.MainTestSupport.nextStarted;
import static com.edu.qgclient.main.MainTestSupport.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.main.activity.UpadteAreaActivity;
import com.edu.qgclient.learn.main.activity.UpdateAreaPhoneActivity;
import com.edu.qgclient.learn.main.activity.UpdateNameActivity;
import com.edu.qgclient.learn.main.activity.UpdateSchoolActivity;
import com.edu.qgclient.learn.main.activity.UpdateSchoolOrGradeActivity;
import com.edu.qgclient.main.MainTestSupport;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/** Name (its length rule), area (tablet and phone), school and grade, from the stand-in's lists. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {
    /**
     * Runs before each test, so every test starts logged in as the same user.
     */
    @Before
    public void login() {
        MainTestSupport.login("13800000001"); // 北京市 北京市 东城区, 东城第一小学, 三年级
    }

    private static UserInfo user() {
        return MyApplication.getInstance().getUserInfo();
    }

    /**
     * The screen is expected to close itself after a save, so the helper waits for isFinishing and
     * only then checks the toast.
     */
    private static <A extends android.app.Activity> A saved(ActivityController<A> c, int saveId) {
        click(c.get().getWindow().getDecorView(), saveId);
        TestSupport.waitUntil(() -> c.get().isFinishing());
        assertEquals(c.get().getString(R.string.update_success), MainTestSupport.toast());
        return c.get();
    }

    @Test
    public void name() {
        ActivityController<UpdateNameActivity> c = Robolectric.buildActivity(UpdateNameActivity.class,
                new Intent().putExtra("MAX_LENGTH", 12)).setup();
        View root = c.get().getWindow().getDecorView();
        // An empty name is refused with the nickname_is_empty toast.
        text(root, R.id.update_username_edit, "");
        click(root, R.id.right_textview);
        assertEquals(c.get().getString(R.string.nickname_is_empty), MainTestSupport.toast());
        text(root, R.id.update_username_edit, "一二三四五六七八"); // a Chinese character counts two of the 12
        // With the limit of 12, six characters use 6 × 2 = 12 and a seventh would make 14, so the
        // last two of the eight typed characters are cut off.
        assertEquals("一二三四五六", ((TextView) root.findViewById(R.id.update_username_edit)).getText().toString());
        saved(c, R.id.right_textview);
        assertEquals("一二三四五六", user().getNickname());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void areaTablet() {
        ActivityController<UpadteAreaActivity> c = Robolectric.buildActivity(UpadteAreaActivity.class).setup();
        View root = c.get().getWindow().getDecorView();
        // Only the district is picked here, and the saved area keeps the province and city 北京市
        // 北京市.
        clickText(root.findViewById(R.id.gridview1), "海淀区");
        saved(c, R.id.right_textview);
        assertEquals("北京市 北京市 海淀区", user().getArea());
        assertEquals("110108", user().getAreacode());
    }

    @Test
    public void areaPhoneThenSchool() {
        UpdateAreaPhoneActivity area = Robolectric.buildActivity(UpdateAreaPhoneActivity.class).setup().get();
        View list = area.findViewById(R.id.listview);
        View hebei = TestSupport.row((RecyclerView) list, 1);
        hebei.performClick();
        // The test expects the list to show the cities of 河北省 despite the double tap, and the 300
        // ms wait lets that list settle before a city is picked.
        hebei.performClick(); // a quick second tap, before the cities come
        long tapped = System.currentTimeMillis();
        TestSupport.waitUntil(() -> System.currentTimeMillis() - tapped > 300);
        // No save button is pressed on the phone screen, because picking the district stores the
        // new area and starts school selection.
        clickText(list, "石家庄市");
        clickText(list, "长安区");
        Intent next = nextStarted(area);
        assertEquals("河北省 石家庄市 长安区", user().getArea());
        assertEquals(UpdateSchoolActivity.class.getName(), next.getComponent().getClassName());

        // The school screen is built from the same intent the area screen started, so it receives
        // whatever extras that screen passed.
        ActivityController<UpdateSchoolActivity> school = Robolectric.buildActivity(UpdateSchoolActivity.class, next).setup();
        clickText(school.get().findViewById(R.id.linelayout), "长安第一小学");
        saved(school, R.id.right_textview);
        assertEquals("长安第一小学", user().getSchool());
    }

    @Test
    public void schoolAndGradeGrids() {
        // With IS_SCHOOL set to false, the same grid screen offers grades; with it set to true
        // below, it offers schools.
        ActivityController<UpdateSchoolOrGradeActivity> grade = Robolectric.buildActivity(UpdateSchoolOrGradeActivity.class,
                new Intent().putExtra("IS_SCHOOL", false)).setup();
        clickText(grade.get().findViewById(R.id.gridview), "初一");
        saved(grade, R.id.right_textview);
        assertEquals("初一", user().getGrade());

        ActivityController<UpdateSchoolOrGradeActivity> school = Robolectric.buildActivity(UpdateSchoolOrGradeActivity.class,
                new Intent().putExtra("IS_SCHOOL", true)).setup();
        clickText(school.get().findViewById(R.id.gridview), "东城第二中学");
        saved(school, R.id.right_textview);
        assertEquals("东城第二中学", user().getSchool());
    }
}
