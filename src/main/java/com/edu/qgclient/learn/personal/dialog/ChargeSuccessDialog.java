/*
 * Confirmation dialog without a title, in a fixed style, that shows the coin balance read from the
 * shared UserInfo when the dialog is created. The confirm button dismisses it, and taps outside do
 * not.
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
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.UserInfo;

public class ChargeSuccessDialog extends Dialog implements View.OnClickListener {

    private TextView coinCountView;

    public ChargeSuccessDialog(Context context) {
        this(context, 0);
    }

    public ChargeSuccessDialog(Context context, int themeResId) {
        super(context, R.style.dialogStyle_hasBG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the platform throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_charge_success);
        // Setting the window to wrap content after the content is set sizes the dialog to its
        // layout instead of the theme's default width.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);

        initViews();
    }

    private void initViews() {
        findViewById(R.id.bt_confirm).setOnClickListener(this);
        coinCountView = (TextView) findViewById(R.id.tv_charge_count);

        // Read once: Dialog.onCreate runs only on the first show, so showing the same instance
        // again keeps the first balance. With no stored user, the layout's default text stays.
        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
        if (userInfo != null) {
            coinCountView.setText(userInfo.getQgcoin() + "");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_confirm) {
            dismiss();
        }
    }
}
