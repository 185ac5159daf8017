/*
 * A modal two-button prompt. The constructor picks a portrait or landscape layout, binds the
 * message, cancel and submit views, and routes each button click to a HintActionListener. Callers
 * set the message, the submit text and the listener after construction. A click never dismisses
 * the dialog here; the listener decides what happens.
 */
package com.edu.qgclient.learn.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.kanke.callback.HintActionListener;
import com.lanvolia.utils.DeviceUtils;

/**
 * 两个选项一个message的dialog
 */

public class OptionDialog extends Dialog implements View.OnClickListener{

    private TextView messageView;
    private TextView cancelView;
    private TextView submitView;
    private HintActionListener listener;

    public OptionDialog(Context context) {
        this(context, R.style.dialogStyle_hasBG);
    }

    private OptionDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The back key and outside taps cannot close it, so the only ways out are the two buttons
        // handled through the listener.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        // The layout is chosen once, here, from the orientation at construction time.
        int layoutId = DeviceUtils.isLandscape(context) ? R.layout.dialog_option_landscape : R.layout.dialog_option;
        View layoutView = View.inflate(getContext(), layoutId, null);
        bindViews(layoutView);
        this.setContentView(layoutView);
    }

    public void setMessage(String msg) {
        this.messageView.setText(msg);
    }

    public void setSubmitText(String txt) {
        this.submitView.setText(txt);
    }

    public void setListener(HintActionListener listener) {
        this.listener = listener;
    }

    private void bindViews(View root) {
        messageView = (TextView) root.findViewById(R.id.tv_message);
        cancelView = (TextView) root.findViewById(R.id.tv_cancel);
        submitView = (TextView) root.findViewById(R.id.tv_submit);
        cancelView.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Requires setListener to have been called before either button is tapped, since each
        // click goes straight to the listener with no null check.
        switch (v.getId()) {
            case R.id.tv_submit:
                listener.onSubmit();
                break;
            case R.id.tv_cancel:
                listener.onCancel();
                break;
        }
    }
}
