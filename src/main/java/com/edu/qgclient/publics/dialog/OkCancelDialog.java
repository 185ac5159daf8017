/*
 * Two-button confirmation dialog built on ScreenScaledDialog. Its layout is inflated and bound in
 * the constructor, so the text setters work before show(). Either button reports its own view id
 * to the callback and then dismisses the dialog.
 */
package com.edu.qgclient.publics.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.publics.base.ScreenScaledDialog;
import com.edu.qgclient.publics.callback.DataCallback;

public class OkCancelDialog extends ScreenScaledDialog implements View.OnClickListener {

    /**
     * Receives R.id.left_view or R.id.right_view as the Integer result, always with a null second
     * argument.
     */
    private DataCallback<Integer> callback;
    private TextView messageView,leftView;
    private TextView rightView;

    public OkCancelDialog(Context context) {
        this(context, R.style.dialogStyle_hasBG);
    }

    public OkCancelDialog(Context context, int theme) {
        super(context, theme);
        initLayout();
    }

    private void initLayout() {
        View layout = View.inflate(getContext(), R.layout.dialog_ok_cancel_layout, null);
        bindViews(layout);
        // setContentView runs after bindViews, so the views are bound before the content is set.
        setContentView(layout);
    }

    private void bindViews(View layout) {
        this.messageView = layout.findViewById(R.id.tip_msg_view);
        this.leftView = layout.findViewById(R.id.left_view);
        this.rightView = layout.findViewById(R.id.right_view);
        this.leftView.setOnClickListener(this);
        this.rightView.setOnClickListener(this);
    }

    public void setCallback(DataCallback<Integer> callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            // Runs before dismiss. The switch below has no per-button work, so the callers tell
            // the choices apart only by the id passed here.
            callback.onResult(v.getId(), null);
        }
        switch (v.getId()) {
            case R.id.left_view:
                break;
            case R.id.right_view:
                break;
            default:
                break;
        }
        // Both buttons and any other clicked view close the dialog.
        dismiss();
    }

    public void setMessage(String message) {
        this.messageView.setText(message);
    }

    public void setLeftText(String leftText) {
        this.leftView.setText(leftText);
    }

    public void setRightText(String rightText) {
        this.rightView.setText(rightText);
    }

}
