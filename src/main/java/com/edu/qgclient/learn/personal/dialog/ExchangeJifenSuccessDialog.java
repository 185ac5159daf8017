/*
 * Confirmation dialog that shows a count followed by 个 and is dismissed by its confirm button;
 * JifenExchangeActivity sets the count and finishes itself when this dialog is dismissed.
 */
package com.edu.qgclient.learn.personal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.edu.qgclient.R;

public class ExchangeJifenSuccessDialog extends Dialog implements View.OnClickListener {

    private TextView countView;
    /**
     * Defaults to empty, so the label shows only the suffix if setCount is never called.
     */
    private String count = "";

    public ExchangeJifenSuccessDialog(Context context, int themeResId) {
        super(context, R.style.dialogStyle_hasBG);
    }

    /**
     * Must be called before the first show, because the text is copied into the view in onCreate,
     * which runs only once; later calls do not change what is displayed.
     */
    public void setCount(String count) {
        this.count = count;
    }

    public ExchangeJifenSuccessDialog(Context context) {
        this(context, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exchange_jifen_success);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.bt_confirm).setOnClickListener(this);
        countView = (TextView) findViewById(R.id.tv_exchange_count);
        countView.setText(count + "个");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_confirm) {
            dismiss();
        }
    }

}
