/*
 * Checks with Robolectric that PortraitFanZhuanVideoActivity is declared in the manifest and that,
 * started from a plain explicit intent, it inflates a JCVideoPlayerSimple under R.id.video_player.
 */
package com.edu.qgclient.fz;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.fz.activity.PortraitFanZhuanVideoActivity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerSimple;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Nothing in the app starts this screen; it is declared and opens from its intent. */
@RunWith(RobolectricTestRunner.class)
public class FzVideoScreenTest {

    @Test
    public void opensFromItsIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, PortraitFanZhuanVideoActivity.class);
        // resolveActivity returns null when the manifest does not declare the activity, so this
        // fails before any screen is built.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        // setup() drives create, start and resume, so the layout is inflated before the view
        // lookup.
        PortraitFanZhuanVideoActivity screen = Robolectric.buildActivity(PortraitFanZhuanVideoActivity.class, intent).setup().get();
        assertTrue(screen.findViewById(R.id.video_player) instanceof JCVideoPlayerSimple);
    }
}
