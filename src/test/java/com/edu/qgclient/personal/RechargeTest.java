/*
 * Covers recharge by card password on phone and tablet. The phone test walks through empty input,
 * an unknown card and a valid card, and checks the new balance both in the success dialog and on
 * the screen. The tablet test redeems the same card twice from the hub's coin tab to show that a
 * card works only once. Both tests start from the user's 20 coins.
 */
package com.edu.qgclient.personal;

import static com.edu.qgclient.main.MainTestSupport.click;
import static com.edu.qgclient.main.MainTestSupport.text;
import static com.edu.qgclient.main.MainTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.personal.activity.PersonalMainActivity;
import com.edu.qgclient.learn.personal.activity.QingguoBiActivity;
import com.edu.qgclient.learn.personal.dialog.ChargeSuccessDialog;
import com.edu.qgclient.main.MainTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Recharge coins with a card password: only the stand-in's cards, each once, raise the balance. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    private static final String CARD = "8888000011112222"; // worth 100 coins in data.json

    @Before
    public void login() {
        MainTestSupport.login("13800000001");
    }

    @Test
    public void phone() {
        QingguoBiActivity pay = Robolectric.buildActivity(QingguoBiActivity.class).setup().get();
        View root = pay.getWindow().getDecorView();
        // An empty password is refused at once with a toast, so no wait is needed.
        click(root, R.id.bt_charge);
        assertEquals("请输入充值卡密码", toast());
        text(root, R.id.et_charge_card_pwd, "1234");
        click(root, R.id.bt_charge);
        // Unlike the empty case, the invalid-card toast is polled for, so it may arrive after the
        // click returns.
        TestSupport.waitUntil(() -> "充值卡密码无效".equals(toast()));
        text(root, R.id.et_charge_card_pwd, CARD);
        click(root, R.id.bt_charge);
        ChargeSuccessDialog done = MainTestSupport.dialog(ChargeSuccessDialog.class);
        // 20 coins plus the card's 100 gives 120, shown both in the dialog and as the balance.
        assertEquals("120", ((TextView) done.findViewById(R.id.tv_charge_count)).getText().toString());
        assertEquals("120", ((TextView) pay.findViewById(R.id.tv_balance)).getText().toString());
        click(done.getWindow().getDecorView(), R.id.bt_confirm);
        assertTrue(pay.isFinishing());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletCardWorksOnce() {
        PersonalMainActivity hub = Robolectric.buildActivity(PersonalMainActivity.class).setup().get();
        click(hub.getWindow().getDecorView(), R.id.tv_qingguo_bi);
        View tab = hub.getSupportFragmentManager().findFragmentById(R.id.rl_content).getView();
        text(tab, R.id.et_charge_card_pwd, CARD);
        click(tab, R.id.bt_charge);
        // Dismissed rather than confirmed, because confirming finishes the screen on the phone,
        // and the hub must stay for a second try.
        MainTestSupport.dialog(ChargeSuccessDialog.class).dismiss();
        assertEquals("120", ((TextView) tab.findViewById(R.id.tv_balance)).getText().toString());
        text(tab, R.id.et_charge_card_pwd, CARD);
        click(tab, R.id.bt_charge);
        // A second use of the same card must be refused with 该充值卡已使用.
        TestSupport.waitUntil(() -> "该充值卡已使用".equals(toast()));
    }
}
