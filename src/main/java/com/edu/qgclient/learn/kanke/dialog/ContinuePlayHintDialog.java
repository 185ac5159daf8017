/*
 * Builds a dismissable dialog from the dialog_comtinue_play_hint layout, with hint text that can
 * be set and submit and cancel views. Those views forward clicks to a HintActionListener without
 * dismissing the dialog themselves.
 */
package com.edu.qgclient.learn.kanke.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.kanke.callback.HintActionListener;

/**
* 继续观看提示对话框
*/

public class ContinuePlayHintDialog extends Dialog implements View.OnClickListener {
   private HintActionListener listener;
    /**
     * Kept after inflation so that setHint can look up the hint view later.
     */
    private View contentView;

    public ContinuePlayHintDialog(Context context, HintActionListener listener) {
        this(context, R.style.dialogStyle_hasBG);
        this.listener = listener;
    }

    public ContinuePlayHintDialog(Context context, int style) {
        super(context, style);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        contentView = View.inflate(getContext(), R.layout.dialog_comtinue_play_hint, null);
        bindClicks();
        setContentView(contentView);
    }

    /**
     * Replaces the hint text; it works before or after show because the content view exists from
     * construction.
     */
    public void setHint(String hint) {
        ((TextView) contentView.findViewById(R.id.tv_hint)).setText(hint);
    }

    private void bindClicks() {
        contentView.findViewById(R.id.tv_submit).setOnClickListener(this);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // The dialog stays open unless the listener dismisses it.
                listener.onSubmit();
                break;
            case R.id.tv_cancel:
                listener.onCancel();
                break;
        }
    }
}
