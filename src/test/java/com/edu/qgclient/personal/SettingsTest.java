/*
 * Runs the tablet settings tab against a real cache file, then opens the personal QR dialog from
 * the info tab. A 2048-byte file written to the cache directory before the hub starts should read
 * as 2KB, and clearing must delete it and show 0B. Feedback is checked through the log and about
 * through the started intent. The whole class runs as xlarge-land because these screens are tabs
 * of PersonalMainActivity.
 */
package com.edu.qgclient.personal;

import static com.edu.qgclient.main.MainTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.personal.activity.PersonalMainActivity;
import com.edu.qgclient.learn.personal.activity.WebViewActivity;
import com.edu.qgclient.learn.personal.dialog.ClearSuccessDialog;
import com.edu.qgclient.learn.personal.dialog.PersonalQrDialog;
import com.edu.qgclient.main.MainTestSupport;
import com.edu.qgclient.publics.helper.FileStorage;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Settings (cache size and clearing, feedback, about, version) and the personal QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class SettingsTest {
    @Test
    public void settingsAndQrCode() throws Exception {
        MainTestSupport.login("13800000001");
        // Written before the hub is built, so the size computed when settings opens includes it.
        File cached = new File(FileStorage.getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2048 zero bytes is 2048 / 1024 = 2, shown as 2KB.
            out.write(new byte[2048]);
        }
        PersonalMainActivity hub = Robolectric.buildActivity(PersonalMainActivity.class).setup().get();
        click(hub.getWindow().getDecorView(), R.id.tv_setting);
        View settings = hub.getSupportFragmentManager().findFragmentById(R.id.rl_content).getView();
        TextView cache = settings.findViewById(R.id.tv_cache);
        // Polled, so the size may be filled in after the tab is shown.
        TestSupport.waitUntil(() -> "2KB".equals(cache.getText().toString()));
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());

        click(settings, R.id.ll_clear_cache);
        MainTestSupport.dialog(ClearSuccessDialog.class).dismiss();
        // Read just after the dialog is dismissed, with no wait, so clearing must already have set
        // 0B by then.
        assertEquals("0B", cache.getText().toString());
        assertFalse(cached.exists());

        click(settings, R.id.ll_feedback);
        // FeedbackAPI.openFeedbackActivity writes an info log under the FeedbackAPI tag, so any
        // entry shows the row reached it.
        assertTrue(ShadowLog.getLogsForTag("FeedbackAPI").size() > 0);
        click(settings, R.id.ll_about);
        Intent about = shadowOf(hub).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        // The page is passed in the URL extra, and the exact string, double slash included, is
        // asserted.
        assertEquals("http://api.example//lanvolia/abouts.php", about.getStringExtra("URL"));

        click(hub.getWindow().getDecorView(), R.id.tv_personal_info);
        // Switching to the info tab first puts PersonalInfoFragment in rl_content, and its
        // ll_qr_code row opens the dialog.
        click(hub.getSupportFragmentManager().findFragmentById(R.id.rl_content).getView(), R.id.ll_qr_code);
        PersonalQrDialog qr = MainTestSupport.dialog(PersonalQrDialog.class);
        assertEquals("小明的二维码", ((TextView) qr.findViewById(R.id.tv_qr_title)).getText().toString());
        // The QR image is polled for, so it may be set after the dialog appears.
        TestSupport.waitUntil(() -> ((ImageView) qr.findViewById(R.id.iv_qr)).getDrawable() != null);
    }
}
