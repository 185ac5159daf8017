package com.edu.qgclient.learn.main.activity;

import pub.devrel.easypermissions.EasyPermissions;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.main.input.LaunchRouter;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.callback.DataCallback;
import com.edu.qgclient.publics.dialog.OkCancelDialog;
import com.edu.qgclient.publics.helper.VersionChecker;
import com.lanvolia.utils.DeviceUtils;
import com.lanvolia.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Entrance activity of the app: requests permissions, runs the startup check and routes to the next screen.
 *
 */
public class SplashActivity extends BaseActivity
        implements EasyPermissions.PermissionCallbacks, DataCallback<Integer> {

    /**
     * Store the permission we need but not obtains yet.
     */
    private ArrayList<String> deniedPermissions = new ArrayList<>();

    /**
     * Created with the activity on the main thread, so the delayed navigation and the delayed
     * finish both run on the UI thread.
     */
    private Handler handler = new Handler();
    private OkCancelDialog permissionDialog;
    private VersionChecker loader;

    /**
     * Reached only through startLoader; dismissDialog comes from the base activity and runs before
     * the navigation delay starts.
     */
    private VersionChecker.UpdateCallback loaderListener = new VersionChecker.UpdateCallback() {
        @Override
        public void onDone() {
            dismissDialog();
            navigateToNext();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is locked to whatever the device shows at launch, and the same flag later
        // picks the landscape or portrait artwork.
        boolean isLandscape = DeviceUtils.isLandscape(this);
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_splash);

        TextView textView = (TextView) findViewById(R.id.copyright_textview);
        String tip = getString(R.string.splash_copyright_tip_val);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        String startYear = "2013";
        // The text is the start year, a dash, the current year from the device clock and a name,
        // appended after the localized tip.
        String content = startYear + "-" + year + " " + "Acme Edu";
        textView.setText(tip + content);

        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        // Calendar.MONTH counts from zero, so this branch covers the first two months and shows
        // the new-year artwork; months 2 to 11 get the normal artwork.
        if (month == Calendar.JANUARY || month == Calendar.FEBRUARY) {
            if (isLandscape) {
                imageView.setImageResource(R.drawable.img_splash_new_year_bg_landscape);
            } else {
                imageView.setImageResource(R.drawable.img_splash_new_year_bg_portrait);
            }

        } else {
            if (isLandscape) {
                imageView.setImageResource(R.drawable.img_splash_normal_bg_landscape);
            } else {
                imageView.setImageResource(R.drawable.img_splash_normal_bg_portrait);
            }
        }

        // Finish a duplicate instance started from the launcher while the task already exists
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            // Returning here skips the permission request, so the finished duplicate never starts
            // a second check or navigation.
            finish();
            return;
        }

        // Add permission you need but not act as normal permission
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};

        // Calculate permission need to acquire
        deniedPermissions = new ArrayList<>();
        // A permission is listed only if not yet granted; with camera and both storage permissions
        // granted, the list holds just the location and phone-state entries.
        for (String permission : permissions) {
            if (!EasyPermissions.hasPermissions(this, permission)) {
                deniedPermissions.add(permission);
            }
        }

        requestMissingPermissions();
    }

    /**
     * Request permissions by system permission dialog
     */
    private void requestMissingPermissions() {
        // An empty list means nothing to ask, so the version check starts at once without any
        // system dialog.
        if (deniedPermissions.isEmpty()) {
            startLoader();
        } else {
            String[] permissions = new String[deniedPermissions.size()];
            deniedPermissions.toArray(permissions);
            // Request code 10 is the only one used here; the outcome comes back through
            // onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this,getString(R.string.permission_regranted_hint), 10,permissions);
        }
    }

    private void startLoader() {
        loader = new VersionChecker(this, loaderListener);
        loader.check();
    }

    private void navigateToNext() {
        // The next screen opens 1500 ms after the check. The logged-in flag picks LaunchRouter or
        // LoginActivity, and finish() runs in both cases so Back cannot return here.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (MyApplication.getInstance().isLoggedIn()) {
                    LaunchRouter.launch(SplashActivity.this);
                } else {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                }
                finish();
            }
        }, 1500L);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions sorts the grant results and calls onPermissionsGranted and
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Starts the check only when the granted list is as long as the list asked for, e.g. five
        // asked and five granted; a partial grant starts nothing here.
        if (perms.size() == deniedPermissions.size()) {
            startLoader();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A new dialog is built on each denial, with this activity as its DataCallback so the
        // button press lands in onResult.
        permissionDialog = new OkCancelDialog(this);
        permissionDialog.setMessage("部分授权失败，是否继续授权？");
        permissionDialog.setCallback(this);
        permissionDialog.show();
    }

    /**
     * Call back to determine to continue apply permissions or quit.
     */
    @Override
    public void onResult(Integer id, Object data) {
        switch (id) {
            case R.id.left_view:
                ToastUtils.showText(this, "授权失败，应用将结束运行！");
                // The finish is posted 2000 ms later so the toast appears before the activity
                // closes.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000L);
                break;
            case R.id.right_view:
                // Asks again for the deniedPermissions list built in onCreate; it is not
                // recomputed, so entries granted since are requested again too.
                requestMissingPermissions();
        }
    }

    @Override
    public void onBackPressed() {
        // Do nothing while launching.
    }
}
