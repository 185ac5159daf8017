package com.edu.qgclient.ctb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.ctb.activity.CTBMainActivity;
import com.edu.qgclient.learn.ctb.activity.CTListActivity;
import com.edu.qgclient.learn.ctb.activity.CameraActivity;
import com.edu.qgclient.learn.ctb.activity.CutOneImageActivity;
import com.edu.qgclient.learn.ctb.activity.TakeSinglePhotoActivity;
import com.edu.qgclient.learn.main.activity.MainActivity;
import com.edu.qgclient.main.MainTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import standin.ApiStandIn;

/** Shared steps of the mistake-notebook tests (the seed student, grade 3, has 23 photo mistakes). */
final class CtbFlow {
    private CtbFlow() {
    }

    /** Logs in, opens the main menu as the splash screen does (grades loaded) and taps the notebook. */
    static CTBMainActivity openFromMainMenu() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ApiStandIn.start();
        ApiStandIn.reset();
        MainTestSupport.login("13800000001", "123456");
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("IS_FROM_SPLASH", true)).setup().get();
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
        Intent intent = MainTestSupport.nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The camera `host` just opened: shutter, crop as framed, and the cropped file back to host. */
    static void shootAndCrop(Activity host) {
        IntentForResult shot = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), shot.intent.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, new Intent(shot.intent)).setup().get();
        camera.findViewById(R.id.btn_camera_shutter).performClick();
        IntentForResult crop = shadowOf(camera).getNextStartedActivityForResult();
        CutOneImageActivity cut = Robolectric.buildActivity(CutOneImageActivity.class, crop.intent).setup().get();
        ShadowLooper.idleMainLooper();
        cut.findViewById(R.id.tv_submit).performClick();
        assertEquals(5001, shadowOf(cut).getResultCode());
        shadowOf(camera).receiveResult(crop.intent, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        shadowOf(host).receiveResult(shot.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    /** Row i of a list once it is laid out. */
    static View row(RecyclerView list, int i) {
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() > i && list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }
}
