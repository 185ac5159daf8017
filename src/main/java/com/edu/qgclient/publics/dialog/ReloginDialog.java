/*
 * Non-cancelable prompt whose only button dismisses it and logs out the current UserSession, using
 * the application instance as the context.
 */
package com.edu.qgclient.publics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.edu.qgclient.R;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.cookie.UserSession;

public class ReloginDialog extends Dialog
        implements View.OnClickListener {


    public ReloginDialog(Context context) {
        this(context, R.style.dialogStyle_hasBG);
    }

    public ReloginDialog(Context context, int themeResId) {
        // The themeResId argument is ignored; the theme is always dialogStyle_hasBG.
        super(context, R.style.dialogStyle_hasBG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_relogin);
        // Called after setContentView, so the window wraps the content in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        findViewById(R.id.tv_relogin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_relogin:
                // The dialog closes first; logout gets the application context, not the dialog's.
                dismiss();
                UserSession.getInstance().logout(MyApplication.getInstance());
                break;
        }
    }
}
