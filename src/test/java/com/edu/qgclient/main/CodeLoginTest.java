/*
 * Drives an SMS-code login on the second page of LoginActivity against ApiStandIn under
 * Robolectric. Three codes are sent in turn. Each time the test checks that the get-code button
 * disables itself during the countdown and comes back once the main looper's clock has moved past
 * it. The fourth request brings up VerifyCodeDialog, whose four boxes are filled from the image
 * code ApiStandIn recorded for the phone. When a new SMS code appears, it goes into the form, and
 * login must start MainActivity.
 */
package com.edu.qgclient.main;

import static com.edu.qgclient.main.MainTestSupport.click;
import static com.edu.qgclient.main.MainTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.main.activity.LoginActivity;
import com.edu.qgclient.learn.main.activity.MainActivity;
import com.edu.qgclient.publics.dialog.VerifyCodeDialog;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.ApiStandIn;

/** SMS-code login: the code with its 60 s countdown, the image captcha when asked (301023), login. */
@RunWith(RobolectricTestRunner.class)
public class CodeLoginTest {
    private static final String PHONE = "13800000001";

    @BeforeClass
    public static void startStandIn() {
        // Runs once for the class, so the number of codes already sent for PHONE starts from the
        // reset data when the loop below begins.
        MainTestSupport.freshStandIn();
    }

    @Test
    public void codeLoginWithCaptcha() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ViewPager pager = login.findViewById(R.id.view_pager);
        // Page 1 is the code form, and page 0 is the password form that PasswordLoginTest uses.
        pager.setCurrentItem(1);
        // The form fields are looked up in the fragment's view, while btn_login is clicked further
        // down through the activity's decor view.
        View form = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        TextView getCode = form.findViewById(R.id.tv_verify);
        text(form, R.id.et_phone_num, PHONE);

        // the stand-in sends three codes freely; each resend waits for the 60 s countdown
        for (int i = 0; i < 3; i++) {
            click(form, R.id.tv_verify);
            // Polls until the button label shows the seconds unit, which means the request
            // returned and the countdown started.
            TestSupport.waitUntil(() -> getCode.getText().toString().contains("秒"));
            assertFalse(getCode.isEnabled());
            // Advancing the paused main looper by 61 s lets the 60 s countdown finish with one
            // second to spare. Without it, the next click would hit a disabled button.
            ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
            assertTrue(getCode.isEnabled());
        }
        // This fourth request is answered with a captcha demand, so a dialog appears instead of a
        // countdown.
        click(form, R.id.tv_verify);
        VerifyCodeDialog captcha = MainTestSupport.dialog(VerifyCodeDialog.class);
        TestSupport.waitUntil(() -> ApiStandIn.lastImageCode(PHONE) != null);
        String image = ApiStandIn.lastImageCode(PHONE);
        View box = captcha.getWindow().getDecorView();
        // Each of the boxes et1 to et4 takes one character of the image code, so image must be at
        // least four characters long or substring throws.
        for (int i = 0; i < 4; i++) {
            text(box, new int[]{R.id.et1, R.id.et2, R.id.et3, R.id.et4}[i], image.substring(i, i + 1));
        }
        // The earlier code is kept so the wait below can tell when the captcha-backed resend
        // produced a new one. Waiting for non-null alone would pass at once.
        String before = ApiStandIn.lastSmsCode(PHONE);
        click(box, R.id.btn_right);
        TestSupport.waitUntil(() -> !before.equals(ApiStandIn.lastSmsCode(PHONE)));

        text(form, R.id.et_verify, ApiStandIn.lastSmsCode(PHONE));
        click(login.getWindow().getDecorView(), R.id.btn_login);
        // nextStarted waits for the intent and consumes it, so the assertion sees only what this
        // login click started.
        assertEquals(MainActivity.class.getName(), MainTestSupport.nextStarted(login).getComponent().getClassName());
    }
}
