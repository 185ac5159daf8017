/*
 * Shared navigation for the mistake-notebook tests. openFromMainMenu registers a back camera, logs
 * in, starts the main menu with the splash flag and taps the notebook; addScreen and listScreen
 * each go one tap further. next turns the last intent an activity started into a running activity
 * of the expected class, so every step builds on the screen returned by the step before.
 * shootAndCrop checks that a camera request is pending and then leaves the shot and crop to
 * TestSupport.
 */
package com.edu.qgclient.ctb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.ctb.activity.CTBMainActivity;
import com.edu.qgclient.learn.ctb.activity.CTListActivity;
import com.edu.qgclient.learn.ctb.activity.CameraActivity;
import com.edu.qgclient.learn.ctb.activity.TakeSinglePhotoActivity;
import com.edu.qgclient.learn.main.activity.MainActivity;
import com.edu.qgclient.main.MainTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/** Shared steps of the mistake-notebook tests (the seed student, grade 3, has 23 photo mistakes). */
final class CtbFlow {
    private CtbFlow() {
    }

    /** Logs in, opens the main menu as the splash screen does (grades loaded) and taps the notebook. */
    static CTBMainActivity openFromMainMenu() {
        // Registers a back-facing camera as id 0 with Robolectric's camera shadow, so screens that
        // open the camera find one.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        MainTestSupport.login("13800000001");
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("IS_FROM_SPLASH", true)).setup().get();
        // Blocks until ERROR_REASON is present in the grade preferences file, so the notebook
        // screens start with that data stored.
        TestSupport.waitUntil(() -> app.getSharedPreferences("SP_FILE_NAME_GRADE", 0).contains("ERROR_REASON"));
        main.findViewById(R.id.ctb_view).performClick();
        return next(main, CTBMainActivity.class);
    }

    /** The add-a-mistake screen, opened by the notebook's photo button. */
    static TakeSinglePhotoActivity addScreen() {
        CTBMainActivity ctb = openFromMainMenu();
        ctb.findViewById(R.id.iv_paizhao).performClick();
        return next(ctb, TakeSinglePhotoActivity.class);
    }

    /** The list, opened by the notebook's "my mistakes". */
    static CTListActivity listScreen() {
        CTBMainActivity ctb = openFromMainMenu();
        ctb.findViewById(R.id.right_textview).performClick();
        return next(ctb, CTListActivity.class);
    }

    /** Starts the screen `from` asked for last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Checking the class name first gives a clear failure when a tap led somewhere else,
        // instead of building the wrong activity; setup() then runs it through create, start and
        // resume.
        Intent intent = MainTestSupport.nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The camera `host` just opened: shutter, crop as framed, and the cropped file back to host. */
    static void shootAndCrop(Activity host) {
        // peek leaves the pending camera request in place for TestSupport to use; 5001 is the
        // result code the crop screen sets after a crop, as PhotoCropTest shows.
        assertEquals(CameraActivity.class.getName(), shadowOf(host).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(5001, TestSupport.shootAndCrop(host));
    }
}
