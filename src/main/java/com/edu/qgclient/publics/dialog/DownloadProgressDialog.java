/*
 * Download progress dialog: a centred, fixed-size window with a ProgressBar and a percentage
 * label. Its width is 0.6 of the shorter screen side and its height is 0.8 of that width. The
 * views exist only after onCreate, so setMax and setProgress must come after show(). setProgress
 * updates the bar directly and posts the label text through a Handler bound to the thread that
 * built the dialog.
 */
package com.edu.qgclient.publics.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.lanvolia.utils.ScreenUtils;
import com.lanvolia.utils.update.BaseProgressDialog;

public class DownloadProgressDialog extends BaseProgressDialog {

    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Bound to the constructing thread's Looper; label updates run there.
     */
    private Handler handler = new Handler();

    public DownloadProgressDialog(Context context) {
        this(context, 0);
    }

    public DownloadProgressDialog(Context context, int themeResId) {
        // The themeResId argument is ignored; the theme is always dialogStyle_hasBG.
        super(context, R.style.dialogStyle_hasBG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_download_progress);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        progressBar = findViewById(R.id.pb_progress);
        progressText = findViewById(R.id.tv_progress);
        progressText.setText("0%");
    }

    @Override
    public void setContentView(int layoutResID) {
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        int screenWidth = ScreenUtils.getInstance(getContext()).getScreenWidth();
        int screenHeight = ScreenUtils.getInstance(getContext()).getScreenHeight();
        // Example: a 1920x1080 landscape screen gives width (int)(0.6*1080)=648, and the height
        // below is (int)(648*0.8)=518.
        if (screenWidth > screenHeight) {
            p.width = (int) (0.6 * screenHeight);
        } else {
            p.width = (int) (0.6 * screenWidth);
        }
        p.height = (int) (p.width * 0.8);
        p.gravity = Gravity.CENTER;
        super.setContentView(View.inflate(getContext(), layoutResID, null), p);
    }

    @Override
    public void setMax(int max) {
        progressBar.setMax(max);
    }

    @Override
    public void setProgress(final int progress) {
        progressBar.setProgress(progress);
        final int max = progressBar.getMax();
        // Skips the label while max is 0, which avoids a division by zero before setMax has been
        // called.
        if (max > 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Integer maths: progress 512 of max 2048 gives 51200/2048 = 25, so the label
                    // shows "25%". progress*100 must stay within int range.
                    progressText.setText(String.format("%d%%", progress * 100 / max));
                }
            });
        }
    }
}
