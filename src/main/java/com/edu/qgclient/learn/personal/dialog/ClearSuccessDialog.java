/*
 * Notice dialog without a title that closes itself: each show posts a dismiss 1500 ms later on a
 * Handler tied to the looper of the thread that created the dialog.
 */
package com.edu.qgclient.learn.personal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;

import com.edu.qgclient.R;

public class ClearSuccessDialog extends Dialog {

    private Handler handler = new Handler();

    public ClearSuccessDialog(Context context, int themeResId) {
        super(context, R.style.dialogStyle_noBG);
    }

    public ClearSuccessDialog(Context context) {
        this(context, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_clear_success);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Taps outside do not close it; the timed dismiss from show does.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        // Each show schedules its own dismiss, so two shows within 1.5 s close the dialog at the
        // earlier deadline.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 1500);
    }
}
