/*
 * Shows a full-screen live preview from the first back-facing camera and lets the user take one
 * photo or pick an image from the album, then sends the result to CutOneImageActivity for
 * cropping. onResume resets the state, attaches a new ResizableCameraPreview and schedules a first
 * autofocus 1.5 s later. onPause stops the preview and unregisters the orientation and
 * accelerometer listeners. A captured photo is decoded into the shared static
 * CameraImageHolder.bitmap, which resetState and takePhoto recycle before it is replaced. The
 * pictureTaken flag controls the shutter, the cancel button and orientation updates, while
 * needsRefocus lets a failed autofocus be retried on the next device movement.
 */
package com.edu.qgclient.learn.ctb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.ctb.view.cameraview.CameraImageHolder;
import com.edu.qgclient.learn.ctb.view.cameraview.CameraPreview;
import com.edu.qgclient.learn.ctb.view.cameraview.ResizableCameraPreview;
import com.edu.qgclient.learn.ctb.view.image2.BitmapUtil;
import com.edu.qgclient.learn.main.activity.ChooseImageActivity;
import com.edu.qgclient.publics.base.BaseActivity;
import com.lanvolia.utils.DensityUtils;

/**
 * 拍照页面
 */
public class CameraActivity extends BaseActivity implements SensorEventListener, View.OnClickListener {

    /**
     * 相机实时预览画布
     */
    private ResizableCameraPreview cameraPreview;

    /**
     * Parent of the preview; each new preview is inserted at index 0, so it sits beneath the
     * buttons and the hint view.
     */
    private FrameLayout previewContainer;

    /**
     * Index of the first back-facing camera found by findBackCamera; it stays 0 if no back camera
     * is found.
     */
    private int cameraId;
    /**
     * 快门按钮
     */
    private ImageView shutterButton;
    /**
     * 选择图片
     */
    private ImageView selectButton;
    /**
     * 确定拍照
     */
    private ImageView okButton;
    /**
     * 取消拍照
     */
    private ImageView cancelButton;

    /**
     * Previous accelerometer reading for each axis, compared in onSensorChanged to detect
     * movement; all start at 0, so under gravity the first event normally counts as movement.
     */
    private float lastX;
    private float lastY;
    private float lastZ;
    private SensorManager sensorManager;
    private Sensor accelerometer;

    private OrientationEventListener orientationListener;

    /**
     * Request code for the album picker; cropping uses 5000, and the caller of start waits on
     * 3000.
     */
    private final int chooseRequestCode = 100;
    /**
     * 当前屏幕方向状态，0 或 1
     */
    private int orientation = 0;
    /**
     * 相机是否能够重新聚焦的标识
     */
    private boolean needsRefocus = false;
    /**
     * 是否完成一次拍照
     */
    private boolean pictureTaken = false;
    private View hintView;

    /**
     * 图片类型
     */
    private int pictureType = 3;
    /**
     * 拍照时的屏幕方向状态
     */
    private int photoOrientation = 0;

    /**
     * 启动照相
     *
     * @param activity
     * @param type     图片类型
     */
    public static void start(Activity activity, int type) {
        // The caller gets its result under request code 3000; after a finished crop this activity
        // replies with result code 3001.
        activity.startActivityForResult(new Intent(activity, CameraActivity.class)
                .putExtra("CAMERA_PIC_TYPE", type), 3000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, which comes a few lines
        // later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_camera);

        sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // Falls back to 3 when the caller passed no type; the value is forwarded unchanged to the
        // crop screen.
        pictureType = getIntent().getIntExtra("CAMERA_PIC_TYPE", 3);

        // Must run before onResume calls startPreview, which opens cameraId.
        findBackCamera();

        bindViews();

        bindClickListeners();

        // Created here but only enabled in onResume and disabled in onPause.
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int degrees) {
                // Adding 30 shifts the 90-degree bands by 30 degrees. For example, 70 gives 100/90
                // = 1, and 250 gives 280/90 = 3, which is 1 after % 2. Odd bands (degrees 60–149
                // or 240–329) and -1, which is reported when the device lies flat, map to 0; all
                // other angles map to 1.
                int orientation = (degrees + 30) / 90 % 2;
                if (orientation == 1 || degrees == -1) {
                    orientation = 0;
                } else {
                    orientation = 1;
                }
                updateOrientation(orientation);
            }
        };
    }

    private void updateOrientation(int newOrientation) {
        // Ignored while a captured photo is held, so the buttons do not turn over the frozen
        // frame; only a real change of state runs the animations.
        if (orientation != newOrientation && !pictureTaken) {
            float degStart = 0;
            float degEnd = 0;
            switch (newOrientation) {
                case 0:
                    // Each button sweeps from -90 degrees back to its laid-out angle over 600 ms,
                    // and the hint is hidden.
                    degStart = -90;

                    rotateView(cancelButton, degStart, 0, false);
                    rotateView(selectButton, degStart, 0, false);
                    rotateView(okButton, degStart, 0, false);
                    selectButton.setImageResource(R.drawable.album_selected);
                    okButton.setImageResource(R.drawable.sure_selected);

                    hintView.setVisibility(View.GONE);

                    break;
                case 1:
                    // Mirror of case 0: the buttons sweep in from +90 degrees, the icons switch to
                    // the rotated drawables and the hint is shown.
                    degEnd = 90;

                    rotateView(cancelButton, degEnd, 0, false);
                    rotateView(selectButton, degEnd, 0, false);
                    rotateView(okButton, degEnd, 0, false);
                    selectButton.setImageResource(R.drawable.album_selector_rotated);
                    okButton.setImageResource(R.drawable.sure_selector_rotated);
                    hintView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            orientation = newOrientation;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The crop has finished, so its data is handed to the caller of start and the camera
        // screen closes.
        if (requestCode == 5000 && resultCode == 5001) {//截取完成一张图片
            setResult(3001, data);
            finish();
        }

        // An album pick returns a file path under folderPath, which is cropped instead of the held
        // bitmap.
        if (requestCode == chooseRequestCode && resultCode == RESULT_OK && null != data) {
            //启动剪切
            startCrop(data.getStringExtra("folderPath"));
        }
    }

    private void bindViews() {
        previewContainer = (FrameLayout) findViewById(R.id.fl_root);
        hintView = findViewById(R.id.camera_hint);
        selectButton = (ImageView) this.findViewById(R.id.btn_sel);

        shutterButton = (ImageView) this.findViewById(R.id.btn_camera_shutter);

        okButton = (ImageView) this.findViewById(R.id.btn_ok);

        cancelButton = (ImageView) this.findViewById(R.id.btn_cancel);
    }

    private void bindClickListeners() {
        selectButton.setOnClickListener(this);
        shutterButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Tapping the viewfinder triggers a manual focus.
        findViewById(R.id.viewfinder_view).setOnClickListener(this);//实现点击屏幕自动对焦
    }

    private void findBackCamera() {
        // Scans the cameras in index order and keeps the first back-facing one.
        int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, camInfo);
            if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any held bitmap and restores the buttons before a fresh preview is attached.
        resetState();

        startPreview();

        orientationListener.enable();
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void rotateView(View view, float degStart, float degEnd, boolean fillAfter) {

        // The rotation pivots around the view's own centre.
        RotateAnimation rotate = new RotateAnimation(degStart, degEnd, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        rotate.setDuration(600);
        rotate.setInterpolator(new LinearInterpolator());

        rotate.setFillAfter(fillAfter);
        view.startAnimation(rotate);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (cameraPreview != null) {
            // Only stops the preview; the next onResume builds a new one through startPreview.
            cameraPreview.stop();
        }

        orientationListener.disable();
        sensorManager.unregisterListener(this);
    }

    private void startPreview() {
        cameraPreview = new ResizableCameraPreview(this, cameraId, CameraPreview.LayoutMode.NoBlank, false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        previewContainer.addView(cameraPreview, 0, lp);
        // Waits 1.5 s so the camera can open before the first autofocus; focusHandler ignores the
        // message contents.
        focusHandler.sendEmptyMessageDelayed(0, 1500);
    }

    private Handler focusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            focusCamera();
        }
    };

    /**
     * 对焦
     */
    private void focusCamera() {
        // Returns quietly until the preview holds a camera.
        if (cameraPreview == null || cameraPreview.getCamera() == null) {
            return;
        }
        Camera.Parameters params = cameraPreview.getCamera().getParameters();
        String startMode = params.getFocusMode();//获取当前相机的模式
        // autoFocus is only requested in auto or macro focus mode; in any other mode this returns
        // without focusing.
        if (!Camera.Parameters.FOCUS_MODE_AUTO.equals(startMode) && !Camera.Parameters.FOCUS_MODE_MACRO.equals(startMode)) {//模式如果是自动模式 或者是微距模式 就自动对焦
            return;
        }
        try {
            // A failed focus sets needsRefocus, so the next movement seen by onSensorChanged
            // retries it; exceptions thrown by autoFocus are swallowed.
            cameraPreview.getCamera().autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    needsRefocus = !success;
                }
            });
        } catch (Exception ex) {
        }
    }

    //点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sel://选择相片
                // The chosen path comes back through onActivityResult with chooseRequestCode.
                startActivityForResult(new Intent(this, ChooseImageActivity.class).putExtra("CHOOSE_IMG_IS_CTB", true), chooseRequestCode);
                break;
            case R.id.btn_camera_shutter://拍照

                if (!pictureTaken) {//没拍过
                    takePhoto();
                }
                break;
            case R.id.btn_cancel://取消
                // After a capture, cancel throws the photo away and restarts the preview; before a
                // capture, it leaves the screen.
                if (pictureTaken) {
                    if (cameraPreview != null) {
                        cameraPreview.restartPreview();
                    }
                    resetState();
                } else {
                    finish();
                }

                break;
            case R.id.btn_ok://确定拍摄
                // Uses the captured bitmap; if none exists, startCrop returns without doing
                // anything.
                startCrop(null);
                break;
            case R.id.viewfinder_view:
                focusCamera();
                break;
            default:
                break;
        }

    }

    /**
     * 启动裁切图片
     */
    private void startCrop(String imgPath) {
        // Needs either a captured bitmap or a file path; with neither there is nothing to crop.
        if (CameraImageHolder.bitmap == null && imgPath == null) {
            return;
        }
        // Reuses this activity's own launch intent with a new target, so the extras it arrived
        // with are carried along.
        Intent intent = getIntent();
        intent.setClass(this, CutOneImageActivity.class);
        intent.putExtra("CAMERA_PIC_TYPE", pictureType);
        // A null path becomes the string "null" through the concatenation; this is what the crop
        // screen receives when the image comes from CameraImageHolder.
        intent.putExtra("CAMERA_PIC_PATH", imgPath + "");
        intent.putExtra("ORIENTATION", photoOrientation);
        startActivityForResult(intent, 5000);
    }

    private void resetState() {
        // Recycles the previous capture before dropping the reference, so its pixel memory is
        // released.
        if (CameraImageHolder.bitmap != null) {
            if (!CameraImageHolder.bitmap.isRecycled()) {
                CameraImageHolder.bitmap.recycle();
            }
            CameraImageHolder.bitmap = null;
        }
        pictureTaken = false;
        shutterButton.setEnabled(true);
        shutterButton.setVisibility(View.VISIBLE);

        selectButton.setEnabled(true);
        selectButton.setVisibility(View.VISIBLE);

        if (orientation == 0) {
            hintView.setVisibility(View.VISIBLE);
        }

        cancelButton.setEnabled(true);
        okButton.setVisibility(View.GONE);
    }

    private void takePhoto() {//拍照
        // Disables the controls so another tap cannot start a second capture while one is pending;
        // resetState enables them again.
        shutterButton.setEnabled(false);
        selectButton.setEnabled(false);

        cancelButton.setEnabled(false);
        //旋转方向
        photoOrientation = orientation;

        //清理等待保存的图片，释放图片内存
        if (CameraImageHolder.bitmap != null) {
            if (!CameraImageHolder.bitmap.isRecycled()) {
                CameraImageHolder.bitmap.recycle();
            }
            CameraImageHolder.bitmap = null;
        }

        if (cameraPreview != null) {
            // Set before takePicture, so the shutter and updateOrientation ignore input until the
            // picture arrives.
            pictureTaken = true;
            cameraPreview.takePicture(pictureCallback);
        }
    }

    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {//实现方法中写已拍摄照片的处理逻辑

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {//data:已拍摄的照片的字节数组
            try {
                pictureTaken = true;
                // Freezes the preview on the captured frame.
                camera.stopPreview();

                // Decodes the JPEG bytes scaled toward the screen width and height, with 800
                // passed as BitmapUtil's last argument.
                CameraImageHolder.bitmap = BitmapUtil.decodeSampledBytes(data,
                        DensityUtils.getScreenWidth(CameraActivity.this),
                        DensityUtils.getScreenHeight(CameraActivity.this), 800);
                // Rotates by 0 degrees; the capture orientation travels separately to the crop
                // screen.
                CameraImageHolder.bitmap = BitmapUtil.rotateBitmap(CameraImageHolder.bitmap, 0);
                // Goes straight to cropping once the bitmap is decoded.
                startCrop(null);
            } catch (Exception e) {
            }
        }
    };

    @Override
    public void onSensorChanged(SensorEvent event) {

        // 获取加速度传感器x、y、z轴的加速度
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // An axis counts as movement when it changes by more than 0.5 m/s² since the last event;
        // for example, x going from 0.1 to 0.7 counts.
        float deltaX = Math.abs(lastX - x);
        float deltaY = Math.abs(lastY - y);
        float deltaZ = Math.abs(lastZ - z);

        boolean moved = false;
        if (deltaX > 0.5f) {
            moved = true;
        }

        if (deltaY > 0.5f) {
            moved = true;
        }
        if (deltaZ > 0.5f) {
            moved = true;
        }

        // Refocuses only after a failed focus, and the flag is cleared first, so one movement
        // causes a single retry.
        if (moved && needsRefocus) {
            needsRefocus = false;
            focusCamera();
        }
        // The stored values are updated on every event, so each change is measured against the
        // previous reading, not a fixed baseline.
        lastX = x;
        lastY = y;
        lastZ = z;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
