/*
 * Builds a modal dialog from the dialog_buy_course_hint layout whose submit and cancel views
 * forward clicks to a HintActionListener. The back key and outside touches cannot close it. Button
 * clicks do not dismiss it either, so the listener decides when it goes away.
 */
package com.edu.qgclient.learn.kanke.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.kanke.callback.HintActionListener;

/**
* 购买课程提示对话框
*/
public class BuyCourseHintDialog extends Dialog implements View.OnClickListener {
    private HintActionListener listener;

    /**
     * The delegated constructor inflates and binds the views before the listener is stored. Clicks
     * can only arrive once the dialog is shown, and by then the listener is set.
     */
    public BuyCourseHintDialog(Context context, HintActionListener listener) {
        this(context, R.style.dialogStyle_hasBG);
        this.listener = listener;
    }

    /**
     * Called directly, this constructor leaves listener null, so a later button click reaches a
     * null reference.
     */
    public BuyCourseHintDialog(Context context, int style) {
        super(context, style);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        View contentView = View.inflate(getContext(), R.layout.dialog_buy_course_hint, null);
        bindClicks(contentView);
        setContentView(contentView);
    }

    private void bindClicks(View contentView) {
        contentView.findViewById(R.id.tv_submit).setOnClickListener(this);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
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
