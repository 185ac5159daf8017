/*
 * Logs a seed account that has no nickname in through the password form and checks that it is
 * routed to NameIconSetActivity. It then exercises that screen and CompleteUserInfoActivity
 * directly. CompleteUserInfoActivity is built before the nickname is set, so its first click meets
 * incomplete user info and only shows a toast. After NameIconSetActivity trims and saves the
 * nickname and routes to JoinSchoolActivity, the same instance is clicked again and now also
 * routes to JoinSchoolActivity. The assertions depend on this order of steps.
 */
package com.edu.qgclient.main;

import static com.edu.qgclient.main.MainTestSupport.click;
import static com.edu.qgclient.main.MainTestSupport.nextStarted;
import static com.edu.qgclient.main.MainTestSupport.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.main.activity.CompleteUserInfoActivity;
import com.edu.qgclient.learn.main.activity.JoinSchoolActivity;
import com.edu.qgclient.learn.main.activity.LoginActivity;
import com.edu.qgclient.learn.main.activity.NameIconSetActivity;
import com.edu.qgclient.publics.application.MyApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A first login without a nickname sets one (NameIconSetActivity), then goes on; CompleteUserInfoActivity by its intent. */
@RunWith(RobolectricTestRunner.class)
public class NameIconSetTest {
    @BeforeClass
    public static void startStandIn() {
        MainTestSupport.freshStandIn();
    }

    @Test
    public void firstLoginSetsNickname() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Page 0 of the pager is the password form.
        View form = ((FragmentPagerAdapter) ((ViewPager) login.findViewById(R.id.view_pager)).getAdapter()).getItem(0).getView();
        text(form, R.id.et_phone_num, "13800000002");
        text(form, R.id.et_pwd, "123456");
        click(login.getWindow().getDecorView(), R.id.btn_login);
        Intent next = nextStarted(login);
        assertEquals(NameIconSetActivity.class.getName(), next.getComponent().getClassName());

        CompleteUserInfoActivity complete = Robolectric.buildActivity(CompleteUserInfoActivity.class).setup().get();
        click(complete.getWindow().getDecorView(), R.id.next_step);
        assertEquals(complete.getString(R.string.please_complete_userinfo), MainTestSupport.toast());

        // Built from the intent that login produced, so the screen receives whatever extras the
        // login screen passed.
        NameIconSetActivity set = Robolectric.buildActivity(NameIconSetActivity.class, next).setup().get();
        click(set.getWindow().getDecorView(), R.id.btn_next);
        // An empty input is refused with a toast, and nothing is started.
        assertEquals("昵称不能为空", MainTestSupport.toast());
        // The padding checks trimming: the nickname saved below has no surrounding spaces.
        text(set.getWindow().getDecorView(), R.id.et_input, " 小红 ");
        click(set.getWindow().getDecorView(), R.id.btn_next);
        assertEquals(JoinSchoolActivity.class.getName(), nextStarted(set).getComponent().getClassName());
        // Reading MyApplication's user info shows that the new nickname reached the in-memory
        // session.
        assertEquals("小红", MyApplication.getInstance().getUserInfo().getNickname());

        click(complete.getWindow().getDecorView(), R.id.next_step); // the user has no campus yet
        assertEquals(JoinSchoolActivity.class.getName(), nextStarted(complete).getComponent().getClassName());
    }
}
