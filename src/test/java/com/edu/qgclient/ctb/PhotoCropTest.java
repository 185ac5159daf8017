/*
 * Takes a question picture through the add screen's camera request. It checks that a tap on the
 * viewfinder starts autofocus, that a picture picked from the album is passed on by path, and that
 * the shutter starts the crop screen. The crop screen is dragged, rotated and submitted, and the
 * cropped file is written to the app cache. That result is then fed back to the camera activity,
 * which finishes with its own result code. The CAMERA_PIC_PATH extra carries the picture path at
 * every step.
 */
package com.edu.qgclient.ctb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.ctb.activity.CameraActivity;
import com.edu.qgclient.learn.ctb.activity.CutOneImageActivity;
import com.edu.qgclient.learn.ctb.activity.TakeSinglePhotoActivity;
import com.edu.qgclient.learn.ctb.view.cameraview.ResizableCameraPreview;
import com.edu.qgclient.learn.main.activity.ChooseImageActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

/** Photograph a question on the device camera (focus, album) and crop it into a cache file. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class PhotoCropTest {

    @Test
    public void shootFocusPickAndCrop() {
        TakeSinglePhotoActivity take = CtbFlow.addScreen();
        // get, unlike peek, takes the request off the queue; the add screen asks the camera with
        // request code 3000.
        IntentForResult shot = shadowOf(take).getNextStartedActivityForResult();
        assertEquals(3000, shot.requestCode);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, shot.intent).setup().get();
        // The camera preview is the first child of fl_root, and its shadow camera records focus
        // requests.
        ResizableCameraPreview preview = (ResizableCameraPreview) ((ViewGroup) camera.findViewById(R.id.fl_root)).getChildAt(0);
        camera.findViewById(R.id.viewfinder_view).performClick();
        assertTrue(shadowOf(preview.getCamera()).hasRequestedAutoFocus());

        camera.findViewById(R.id.btn_sel).performClick();
        IntentForResult album = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(ChooseImageActivity.class.getName(), album.intent.getComponent().getClassName());
        // A fake album result with folderPath makes the camera start its next screen for result
        // with that path as CAMERA_PIC_PATH.
        shadowOf(camera).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("folderPath", "/sdcard/a.jpg"));
        assertEquals("/sdcard/a.jpg", shadowOf(camera).getNextStartedActivityForResult().intent.getStringExtra("CAMERA_PIC_PATH"));

        camera.findViewById(R.id.btn_camera_shutter).performClick();
        IntentForResult crop = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(CutOneImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        CutOneImageActivity cut = Robolectric.buildActivity(CutOneImageActivity.class, crop.intent).setup().get();
        // Idling lets posted work finish so the crop view is laid out before it gets touches.
        ShadowLooper.idleMainLooper();
        // DOWN=0, MOVE=2 and UP=1 give y positions 2, 62 and 32 at x 2. Each event ends 50 ms
        // after it starts, and the next event's down time is the previous event time.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            cut.findViewById(R.id.crop_one_view).dispatchTouchEvent(MotionEvent.obtain(t, t += 50, action, 2, 2 + action * 30, 0));
        }
        // After the drag the source image is placed by a matrix, which the MATRIX scale type
        // shows.
        assertEquals(ImageView.ScaleType.MATRIX, ((ImageView) cut.findViewById(R.id.iv_source_img)).getScaleType());
        cut.findViewById(R.id.tv_rotate).performClick();
        ShadowLooper.idleMainLooper();
        cut.findViewById(R.id.tv_submit).performClick();

        // A submitted crop returns 5001 and a non-empty file in the activity's cache directory.
        assertEquals(5001, shadowOf(cut).getResultCode());
        File file = new File(shadowOf(cut).getResultIntent().getStringExtra("CAMERA_PIC_PATH"));
        assertTrue(file.length() > 0 && file.getParentFile().equals(cut.getCacheDir()));
        // Passing the crop result back makes the camera finish with 3001 for the add screen.
        shadowOf(camera).receiveResult(crop.intent, 5001, shadowOf(cut).getResultIntent());
        assertEquals(3001, shadowOf(camera).getResultCode());
        assertTrue(camera.isFinishing());
    }
}
