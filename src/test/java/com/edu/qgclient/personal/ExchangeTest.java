/*
 * Checks the points-to-coins exchange screen's input limits and its result, and that the tablet
 * hub's points tab loads the shop page with the app's request headers. Every number asserted below
 * follows from the logged-in user's 1000 points and 20 coins.
 */
package com.edu.qgclient.personal;

import static com.edu.qgclient.main.MainTestSupport.click;
import static com.edu.qgclient.main.MainTestSupport.text;
import static com.edu.qgclient.main.MainTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.personal.activity.JifenExchangeActivity;
import com.edu.qgclient.learn.personal.activity.PersonalMainActivity;
import com.edu.qgclient.learn.personal.dialog.ExchangeJifenSuccessDialog;
import com.edu.qgclient.main.MainTestSupport;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Exchange points for coins (100:1, by its intent); the points shop page loaded with the code's headers. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {
    @Before
    public void login() {
        MainTestSupport.login("13800000001"); // 1000 points, 20 coins
    }

    @Test
    public void exchangePoints() {
        JifenExchangeActivity ex = Robolectric.buildActivity(JifenExchangeActivity.class).setup().get();
        View root = ex.getWindow().getDecorView();
        // At 100 points per coin, 1000 points allow at most 1000 / 100 = 10 coins.
        assertEquals("10", ((TextView) ex.findViewById(R.id.tv_exchange_count)).getText().toString());
        // 0 and 11 fall just outside the allowed range of 1 to 10, and each is refused with a
        // toast while the screen stays open.
        text(root, R.id.et_exchange_count, "0");
        click(root, R.id.bt_exchange);
        assertEquals("至少兑换1个青果币", toast());
        text(root, R.id.et_exchange_count, "11");
        click(root, R.id.bt_exchange);
        assertEquals("您最多可以兑换10个青果币", toast());
        text(root, R.id.et_exchange_count, "3");
        click(root, R.id.bt_exchange);
        ExchangeJifenSuccessDialog done = MainTestSupport.dialog(ExchangeJifenSuccessDialog.class);
        // Exchanging 3 coins costs 3 × 100 = 300 points, leaving 1000 − 300 = 700, and raises the
        // coins from 20 to 20 + 3 = 23.
        assertEquals("700", ((TextView) ex.findViewById(R.id.tv_jifen)).getText().toString());
        assertEquals(23, com.edu.qgclient.publics.application.MyApplication.getInstance().getUserInfo().getQgcoin());
        // Confirming the success dialog must also close the exchange screen.
        click(done.getWindow().getDecorView(), R.id.bt_confirm);
        assertTrue(ex.isFinishing());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void pointsShopPage() {
        PersonalMainActivity hub = Robolectric.buildActivity(PersonalMainActivity.class).setup().get();
        click(hub.getWindow().getDecorView(), R.id.tv_jifen);
        // On the tablet the WebView sits in the fragment that the click placed in rl_content.
        WebView page = hub.getSupportFragmentManager().findFragmentById(R.id.rl_content).getView().findViewById(R.id.webView);
        // The exact string, double slash included, is asserted, so any change in how the URL is
        // joined breaks this test.
        assertEquals("http://api.example//h5/qgnumshop.php", shadowOf(page).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(page).getLastAdditionalHttpHeaders();
        assertEquals("mobile", headers.get("FROM"));
        // Only the presence of a vpsus= cookie is checked, not its value.
        assertTrue(headers.get("Cookie").contains("vpsus="));
    }
}
