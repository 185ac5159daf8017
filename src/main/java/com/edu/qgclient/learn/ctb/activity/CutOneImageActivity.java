/*
 * A crop screen for a captured photo: it loads the picture from a path in the Intent or takes one
 * already held in CameraImageHolder, and shows it in a MatrixImageView under a CropOneView
 * overlay. The overlay reports the chosen rectangle through onRectChanged, and submitting
 * snapshots the window and cuts that rectangle out. The result goes to
 * CameraImageHolder.cropBitmap and is written to a cache file whose path is returned with result
 * code 5001. Cancel, back and destroy all recycle the shared holder bitmap, so a later screen
 * cannot reuse it.
 */
package com.edu.qgclient.learn.ctb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.ctb.view.cameraview.CameraImageHolder;
import com.edu.qgclient.learn.ctb.view.cropview.CropOneView;
import com.edu.qgclient.learn.ctb.view.cropview.MatrixImageView;
import com.edu.qgclient.learn.ctb.view.image2.BitmapUtil;
import com.edu.qgclient.learn.ctb.view.image2.ImageCacheCleaner;
import com.edu.qgclient.publics.base.BaseAppCompatActivity;
import com.edu.qgclient.publics.helper.ToastHelper;
import com.lanvolia.utils.DensityUtils;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

public class CutOneImageActivity extends BaseAppCompatActivity implements View.OnClickListener, CropOneView.OnRectChangeListener {
    CropOneView cropView;
    MatrixImageView imageView;
    ImageButton submitButton;
    View hintView;
    View maxBoundView;

    private int cropLeft, cropTop, cropWidth, cropHeight;
    private int orientation = 1;
    private int cameraPicType;
    private Bitmap sourceBitmap;
    private Bitmap currentBitmap;
    private String hintText = "";
    private boolean initialized = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        orientation = this.getIntent().getIntExtra("ORIENTATION", 1);
        setContentView(R.layout.activity_cut_one_image);

        // The file is decoded only when no bitmap is already held, so a picture handed over in
        // memory takes priority over the path extra.
        if (CameraImageHolder.bitmap == null && this.getIntent().getStringExtra("CAMERA_PIC_PATH") != null &&
                !this.getIntent().getStringExtra("CAMERA_PIC_PATH").isEmpty()) {

            int width = DensityUtils.getScreenWidth(this);
            int height = DensityUtils.getScreenHeight(this);
            // The decode is sampled toward the screen size, which keeps a full-resolution camera
            // file out of memory.
            CameraImageHolder.bitmap = BitmapUtil.loadSampledFile(this.getIntent().getStringExtra("CAMERA_PIC_PATH"), width, height, 800);
        }

        initViews();
        initData();
    }


    private void initViews() {
        imageView = (MatrixImageView) findViewById(R.id.iv_source_img);
        cropView  = (CropOneView) findViewById(R.id.crop_one_view);
        submitButton = (ImageButton) findViewById(R.id.tv_submit);
        hintView = findViewById(R.id.tv_hint);
        // The hint stays visible for two seconds after the views are created and is then hidden,
        // unless a submit has already hidden it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hintView != null) {
                    hintView.setVisibility(View.GONE);
                }
            }
        }, 2000);

        maxBoundView = findViewById(R.id.max_bound);
    }


    protected void initData() {
        cropView.setOnRectChangeListener(this);
        cropView.setMatrixView(imageView);
        // Both references start as the same object as the holder bitmap, so recycling one recycles
        // the bitmap behind all three until a rotation replaces them.
        sourceBitmap = CameraImageHolder.bitmap;
        cameraPicType = getIntent().getIntExtra("CAMERA_PIC_TYPE", 0);
        if(cameraPicType==0)
            hintText = getString(R.string.txt_cut_info, "题面");
        else if(cameraPicType==1)
            hintText = getString(R.string.txt_cut_info, "错解");
        else if(cameraPicType==2)
            hintText = getString(R.string.txt_cut_info, "正解");
        cropView.setType(cameraPicType);
        currentBitmap = sourceBitmap;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  // 设置全屏

        setClickListeners();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 窗口获得焦点时，重新设置一下大小
        if (hasFocus) {
            // Focus is gained only after the window is attached, so the image and crop bounds are
            // reapplied against real view sizes.
            setupCropBounds();
        }
    }

    /**
     * This runs on resume, on gaining focus and after each rotation. Each call shows sourceBitmap
     * centre-cropped and adds a listener that reads max_bound's measured size and hit rectangle on
     * the next layout, hands them to the crop view, and then removes itself.
     */
    private void setupCropBounds() {
        imageView.setImageBitmap(sourceBitmap);
        imageView.centerCrop();

        maxBoundView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int boundWidth = maxBoundView.getMeasuredWidth();
                Log.d("dw", "" + boundWidth);
                int boundHeight = maxBoundView.getMeasuredHeight();
                Log.d("dh", "" + boundHeight);

                Rect rect = new Rect();
                maxBoundView.getHitRect(rect);
                cropView.initCrop(boundWidth, boundHeight, rect, 0);

                maxBoundView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void setClickListeners() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_rotate).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // The view is given an empty drawable before recycling, so it never tries to draw
                // a recycled bitmap.
                imageView.setImageDrawable(new BitmapDrawable());
                if (CameraImageHolder.bitmap != null) {
                    if (!CameraImageHolder.bitmap.isRecycled()) {
                        CameraImageHolder.bitmap.recycle();
                    }
                    CameraImageHolder.bitmap = null;
                    System.gc();
                }
                CutOneImageActivity.this.finish();
                break;
            case R.id.tv_rotate:
                // 旋转图片
                currentBitmap = BitmapUtil.rotateBitmap(currentBitmap, 90);
                sourceBitmap = currentBitmap;
                setupCropBounds();
                break;
            case R.id.tv_submit:
                submitCrop();
                break;
        }

    }

    private void submitCrop() {
        //防止多次提交按钮
        submitButton.setEnabled(false);
        cropView.setEnabled(false);

        if (hintView != null) {
            hintView.setVisibility(View.GONE);
        }

        // On success the result is delivered through both the static holder and the saved file. On
        // null the screen recycles its bitmaps, shows a toast and closes after one second.
        CameraImageHolder.cropBitmap = captureCropBitmap();

        if (CameraImageHolder.cropBitmap != null) {
            CameraImageHolder.bitmapRightPoint = cropView.getBitmapRightPoint();
            String path = ImageCacheCleaner.createCacheFile(CutOneImageActivity.this).getAbsolutePath();
            saveBitmap(path, CameraImageHolder.cropBitmap); // 生成的裁剪图片
            setResult(5001, new Intent().putExtra("CAMERA_PIC_PATH", path).putExtra("CAMERA_PIC_TYPE", cameraPicType));
            finish();
        } else {
            // 截图失败
            recycleBitmaps();
            ToastHelper.make(CutOneImageActivity.this, "裁剪失败", Toast.LENGTH_SHORT);
            cropView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CutOneImageActivity.this.finish();
                }
            }, 1000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupCropBounds();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        recycleBitmaps();
        // The isRecycled check matters because sourceBitmap is often the same object that
        // recycleBitmaps has just recycled; it differs only after a rotation.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        System.gc();
    }

    public void recycleBitmaps() {
        imageView.setImageDrawable(new BitmapDrawable());
        if (CameraImageHolder.bitmap != null && !CameraImageHolder.bitmap.isRecycled()) {
            CameraImageHolder.bitmap.recycle();
            CameraImageHolder.bitmap = null;
        }
        System.gc();
    }

    /**
     * The overlay and hint are hidden first so they do not appear in the decor-view snapshot. Then
     * cropLeft, cropTop, cropWidth and cropHeight are used directly as pixel offsets into it. A
     * zero-sized rectangle, or any exception such as a rectangle reaching past the snapshot, gives
     * null.
     */
    private Bitmap captureCropBitmap() {
        try {
            hintView.setVisibility(View.GONE);
            cropView.setVisibility(View.GONE);
            View view = getWindow().getDecorView();
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap bitmap = view.getDrawingCache();
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            if (cropWidth > 0 && cropHeight > 0) {
                Bitmap bmp = Bitmap.createBitmap(bitmap, cropLeft, cropTop, cropWidth, cropHeight);
                view.destroyDrawingCache();
                return bmp;
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onRectChanged(int cropLeft, int cropTop, int cropWidth, int cropHeight) {
        this.cropLeft = cropLeft;
        this.cropTop = cropTop;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
    }


    public void saveBitmap(String path, Bitmap bitmap) {
        try {
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(path));
            int quality;
            // The threshold compares the bitmap's byte size. For example, a 1024×768 ARGB_8888
            // bitmap has 4096 row bytes × 768 = 3145728, which is not above the limit, so quality
            // stays 100.
            if (bitmap.getRowBytes() * bitmap.getHeight() > 3145728) {
                quality = 80;
            } else {
                quality = 100;
            }
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        imageView.setImageDrawable(new BitmapDrawable());
        if (CameraImageHolder.bitmap != null && !CameraImageHolder.bitmap.isRecycled()) {
            CameraImageHolder.bitmap.recycle();
            CameraImageHolder.bitmap = null;
            System.gc();
        }
        super.onBackPressed();
    }

    // 按 msg.obj 中的对比度值重新绘制图片
    private Handler contrastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // msg.obj must be an Integer, or the cast throws into the catch below.
                int contrast = (Integer) msg.obj;
                currentBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                // The RGB channels are scaled and alpha is kept. Contrast 64 gives (64+64)/128 =
                // 1.0, which leaves the image unchanged, and contrast 0 gives 0.5, which halves
                // every channel.
                float scale = (float) ((contrast + 64) / 128.0);
                ColorMatrix cMatrix = new ColorMatrix();

                cMatrix.set(new float[]{scale, 0, 0, 0, 0,
                        0, scale, 0, 0, 0,
                        0, 0, scale, 0, 0,
                        0, 0, 0, 1, 0});
                Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
                Canvas canvas = new Canvas(currentBitmap);
                canvas.drawBitmap(sourceBitmap, 0, 0, paint);
                imageView.setImageBitmap(currentBitmap);
                System.gc();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
}
