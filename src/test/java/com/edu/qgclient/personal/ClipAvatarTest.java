package com.edu.qgclient.personal;

import static com.edu.qgclient.main.MainTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.main.activity.ClipAvatarActivity;
import com.edu.qgclient.main.MainTestSupport;
import com.edu.qgclient.publics.application.MyApplication;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Crop the chosen image, upload it with the Aliyun OSS SDK to the stand-in, save the avatar URL; phone and tablet. */
@RunWith(RobolectricTestRunner.class)
public class ClipAvatarTest {
    @Test
    public void cropAndUpload() throws Exception {
        MainTestSupport.login("13800000001");
        // Only the absolute path of the made file reaches the crop screen, as the FILE_PATH extra.
        String path = ChooseImageTest.image("DCIM/Camera", "me.png", 0x3366CC).getAbsolutePath();
        ClipAvatarActivity clip = Robolectric.buildActivity(ClipAvatarActivity.class,
                new Intent().putExtra("FILE_PATH", path)).setup().get(); // as ChooseImageActivity starts it
        click(clip.getWindow().getDecorView(), R.id.right_textview);
        // Polled rather than asserted at once, so work that ends after the click returns is done
        // before the toast and avatar are read.
        TestSupport.waitUntil(clip::isFinishing);
        assertEquals("头像修改成功", MainTestSupport.toast());

        String avatar = MyApplication.getInstance().getUserInfo().getAvatar();
        assertTrue(avatar, avatar.startsWith("http://pic.example/"));
        try (InputStream in = new URL(avatar).openStream()) { // what was PUT to OSS comes back: a JPEG
            // 0xFF followed by 0xD8 opens every JPEG, so the stored file is JPEG even though the
            // source was a PNG.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    @Test
    @Config(qualifiers = "xlarge-land") // the tablet keeps the wide padding in a short, wide view
    public void cropAndUploadOnTablet() throws Exception {
        // Reuses the phone steps unchanged, so only resource qualifiers differ between the two
        // runs.
        cropAndUpload();
    }
}
