/*
 * Non-cancelable tip dialog with a single OK button. Its width is 0.6 of the shorter screen side
 * and its height wraps the content; the parameters go to both the window and the content view.
 * Pressing OK notifies the optional listener with an empty string, then dismisses the dialog.
 */
package com.edu.qgclient.publics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.publics.callback.DataCallback;
import com.lanvolia.utils.ScreenUtils;

public class OneButtonTipDialog extends Dialog implements View.OnClickListener {

    /**
     * Null when built with the (Context, int) constructor; onClick then only dismisses.
     */
    private DataCallback<String> listener;
    private TextView messageView;

    public OneButtonTipDialog(Context context, DataCallback<String> listener) {
        this(context, R.style.dialogStyle_hasBG);
        // Set after the chained constructor has already inflated and bound the layout; no click
        // can arrive before this assignment.
        this.listener = listener;
    }

    public OneButtonTipDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Back and outside touches are disabled, so OK is the only way to close the dialog.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        initLayout();
    }

    private void initLayout() {
        View layout = View.inflate(getContext(), R.layout.dialog_one_button_tip_layout, null);
        bindViews(layout);
        setContentView(layout);
    }

    @Override
    public void setContentView(View view) {
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        int screenWidth = ScreenUtils.getInstance(getContext()).getScreenWidth();
        int screenHeight = ScreenUtils.getInstance(getContext()).getScreenHeight();
        // Example: a 1280x800 landscape screen gives (int)(0.6*800) = 480 px.
        if (screenWidth > screenHeight) {
            p.width = (int) (0.6 * screenHeight);
        } else {
            p.width = (int) (0.6 * screenWidth);
        }
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.CENTER;
        // The same params are applied to the window attributes and to the content view.
        getWindow().setAttributes(p);
        super.setContentView(view, p);
    }

    private void bindViews(View layout) {
        this.messageView = layout.findViewById(R.id.none_textview);
        layout.findViewById(R.id.ok_view).setOnClickListener(this);
    }

    public void setMessage(String message) {
        // A null or empty message is ignored, so the text set earlier (or the layout's own text)
        // stays.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        this.messageView.setText(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_view:
                if (listener != null) {
                    // An empty string and null are passed, since OK carries no data.
                    listener.onResult("", null);
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}
