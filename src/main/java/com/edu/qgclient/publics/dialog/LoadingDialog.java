/*
 * Loading dialog with a changeable message. It is inflated and sized in the constructor, so
 * setMessage works before show(). Its width is 0.6 or 0.8 of the shorter screen side, chosen by
 * DeviceUtils.isTablet, and its height wraps the content.
 */
package com.edu.qgclient.publics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.lanvolia.utils.DeviceUtils;
import com.lanvolia.utils.ScreenUtils;

/**
 * 加载数据时的Loaging对话框
 */
public class LoadingDialog extends Dialog {

    /**
     * Always overwritten in the constructor: true on tablets (0.6 factor), false otherwise (0.8
     * factor).
     */
    private boolean smallWidth = true;
    private TextView messageView;

    /**
     * @param context  上下文
     * @param theme 样式
     */
    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        // Must be set before setContentView below, because the width calculation reads it.
        smallWidth = DeviceUtils.isTablet(context);
        View layout = View.inflate(getContext(), R.layout.pop_loading, null);
        initViews(layout);
        setContentView(layout);
    }

    public LoadingDialog(Context context) {
        this(context, R.style.dialogStyle_noBG);
    }


    @Override
    public void setContentView(View view) {
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        int screenWidth = ScreenUtils.getInstance(getContext()).getScreenWidth();
        int screenHeight = ScreenUtils.getInstance(getContext()).getScreenHeight();
        // 宽度为短边的0.6或0.8
        if (screenWidth > screenHeight) {
            // Example: a 1080x1920 phone in portrait (smallWidth false) gets 0.8*1080 = 864 px; a
            // tablet would get 0.6 of its short side.
            p.width = (int) (smallWidth ? 0.6 * screenHeight : 0.8 * screenHeight);
        } else {
            p.width = (int) (smallWidth ? 0.6 * screenWidth : 0.8 * screenWidth);
        }
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.CENTER;
        super.setContentView(view, p);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void initViews(View layout) {
        this.messageView = layout.findViewById(R.id.loading_tv);
    }


    /**
     * messageView is bound in the constructor, so this is valid at any time after construction.
     */
    public void setMessage(String tip) {
        this.messageView.setText(tip);
    }
}
