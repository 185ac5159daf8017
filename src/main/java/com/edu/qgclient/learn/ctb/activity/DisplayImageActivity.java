/*
 * Full-screen viewer for one image given as a URL in the Intent. A pooled background thread blocks
 * on a Glide download into its disk cache, then the UI thread hands the cached file to a
 * LargeImageView, which decodes it in tiles. A back button in the title bar, or a touch release
 * that no child view handles, closes the screen.
 */
package com.edu.qgclient.learn.ctb.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.edu.qgclient.R;
import com.edu.qgclient.publics.base.BaseActivity;
import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DisplayImageActivity extends BaseActivity implements View.OnClickListener {
    private LargeImageView imageView;
    private String imagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diaplay_image);
        initViews();
        // With WHITE_BG set, both the container and the image view get a white background instead
        // of the layout default.
        if (getIntent().getBooleanExtra("WHITE_BG", false)) {
            findViewById(R.id.ll_bg).setBackgroundColor(getResources().getColor(R.color.white));
            findViewById(R.id.imageview).setBackgroundColor(getResources().getColor(R.color.white));
        }
        imagePath = getIntent().getStringExtra("DISPLAY_IMAGE_URL");
        imageView = (LargeImageView) findViewById(R.id.imageview);
        // With a null or empty URL nothing is loaded and the view stays blank.
        if (imagePath != null && !imagePath.isEmpty()) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    final String path = downloadImage(imagePath);
                    DisplayImageActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed download yields null, and the view is then left empty
                            // without an error shown.
                            if (path != null) {
                                imageView.setImage(new FileBitmapDecoderFactory(path));
                            }

                        }
                    });
                }
            });
        }
    }

    /**
     * Field initialisers run before onCreate, so the pool exists by the time onCreate submits to
     * it, even though it is declared further down.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_textview);
        leftView = (TextView) findViewById(R.id.left_textview);
        rightView = (TextView) findViewById(R.id.right_textview);

        leftView.setText(getString(R.string.return_home));

        Drawable drawable = this.getResources().getDrawable(R.drawable.selector_back_black_bg);
        drawable.setBounds(0, 0,
                drawable.getMinimumWidth(), drawable.getMinimumHeight());
        leftView.setCompoundDrawables(drawable, null, null, null);
        leftView.setOnClickListener(this);
    }

    private String downloadImage(String url) {
        // Integer.MIN_VALUE is Glide's original-size marker, so the file is cached without
        // resizing. Because future.get() blocks until the download ends, this method is only
        // called off the main thread.
        FutureTarget<File> future = Glide.with(getBaseContext()).downloadOnly().load(url).submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
        try {
            File cacheFile = future.get();
            String path = cacheFile.getAbsolutePath();
            return path;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that reach the activity itself end here, so gestures consumed by the image
        // view do not close the screen.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.finish();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_textview:
                this.finish();
                break;
        }
    }
}
