/*
 * Changes a user's password through ChangePasswordActivity's three steps, each advanced by the
 * same button_next. The steps are: send the SMS code, type it into four one-digit boxes, then
 * enter the new password twice. The code is read back from ApiStandIn by phone number. Success is
 * proven by logging in again with the new password.
 */
package com.edu.qgclient.main;

import static com.edu.qgclient.main.MainTestSupport.click;
import static com.edu.qgclient.main.MainTestSupport.nextStarted;
import static com.edu.qgclient.main.MainTestSupport.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.main.activity.ChangePasswordActivity;
import com.edu.qgclient.learn.main.activity.LoginActivity;
import com.edu.qgclient.learn.personal.activity.PersonalInfoPhoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ApiStandIn;

/** Change the password in three steps from the phone's personal page, then logged out. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    private static final String PHONE = "13800000001";

    @Test
    public void changePassword() {
        MainTestSupport.login(PHONE);
        PersonalInfoPhoneActivity info = Robolectric.buildActivity(PersonalInfoPhoneActivity.class).setup().get();
        click(info.getWindow().getDecorView(), R.id.ll_change_password);
        // The change screen is built from the intent the info screen started, so it carries the
        // same extras.
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, nextStarted(info)).setup().get();
        View root = change.getWindow().getDecorView();

        click(root, R.id.button_next); // step 0: send the code
        // Waits for both the code and the verify fragment, because the request and the fragment
        // switch finish separately.
        TestSupport.waitUntil(() -> ApiStandIn.lastSmsCode(PHONE) != null && root.findViewById(R.id.fragment_verify).isShown());
        String code = ApiStandIn.lastSmsCode(PHONE);
        int[] boxes = {R.id.et1, R.id.et2, R.id.et3, R.id.et4};
        for (int i = 0; i < 4; i++) {
            // substring(i, i + 1) splits the code into single characters, so 1234 gives 1, 2, 3
            // and 4 for et1 to et4.
            text(root, boxes[i], code.substring(i, i + 1));
        }
        click(root, R.id.button_next); // step 1: check the code
        TestSupport.waitUntil(() -> root.findViewById(R.id.fragment_pwd).isShown());

        text(root, R.id.et_pwd, "newpass1");
        text(root, R.id.et_repeat_pwd, "newpass2");
        click(root, R.id.button_next);
        // Mismatched entries bring the pwd_not_equal toast instead of advancing.
        assertEquals(change.getString(R.string.pwd_not_equal), MainTestSupport.toast());
        text(root, R.id.et_repeat_pwd, "newpass1");
        click(root, R.id.button_next); // step 2: the new password
        // Success sends the user to LoginActivity.
        assertEquals(LoginActivity.class.getName(), nextStarted(change).getComponent().getClassName());
        MainTestSupport.login(PHONE, "newpass1");
    }
}
