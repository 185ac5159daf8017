/*
 * Dialog that shows the stored user's QR code. On creation it puts the nickname in the title and
 * requests the student QR code from ServerApi, and Glide then loads the image from the url entry
 * of the response map. With no stored user, no request is made and the title and image keep the
 * layout's defaults. The back icon dismisses it, and taps outside do not.
 */
package com.edu.qgclient.learn.personal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.qgclient.R;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.UserInfo;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;

import java.util.Map;

public class PersonalQrDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private ImageView qrImageView;

    public PersonalQrDialog(Context context) {
        this(context, 0);
    }

    public PersonalQrDialog(Context context, int themeResId) {
        super(context, R.style.dialogStyle_hasBG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_personal_qr);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);

        initViews();
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_qr_title);
        qrImageView = (ImageView) findViewById(R.id.iv_qr);

        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
        if (userInfo != null) {
            titleView.setText(userInfo.getNickname() + "的二维码");

            // The request is asynchronous, so the dialog opens with an empty image that fills in
            // when the response arrives; the callback is built with the dialog's context.
            ServerApi.getInstance().getStudentQrCode(getContext(), new JsonResponseCallback<Map<String, String>>(getContext()) {
                @Override
                public void onSuccess(Map<String, String> response) {
                    showQrCode(response);
                }

                // A null response leaves the image as it is; otherwise the url value is handed to
                // Glide as given.
                public void showQrCode(Map<String, String> map) {
                    if (map != null) {
                        Glide.with(PersonalQrDialog.this.getContext())
                                .load(map.get("url"))
                                .into(qrImageView);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is attached to this listener, so it is the only view that reaches
        // this method.
        if (v.getId() == R.id.iv_back) {
            dismiss();
        }
    }
}
