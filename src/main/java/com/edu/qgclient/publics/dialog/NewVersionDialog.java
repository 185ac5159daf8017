/*
 * Shows new-version details from an InitSysInfo.VersionInfo. Its update button starts AppUpdater's
 * download and closes this dialog. Its close button calls updateListener.onClose first, then
 * closes. updateView runs only inside onCreate, so setVersionInfo must be called before the first
 * show() for the text and force-update state to appear. A force-update value of "1" hides the
 * close button and blocks back-cancel.
 */
package com.edu.qgclient.publics.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.lanvolia.utils.entity.InitSysInfo;
import com.lanvolia.utils.update.BaseVersionDialog;

public class NewVersionDialog extends BaseVersionDialog
        implements View.OnClickListener {

    private TextView versionText;
    private TextView contentText;
    

    public NewVersionDialog(Context context) {
        this(context, 0);
    }

    /**
     * The themeResId argument is ignored; the theme is always dialogStyle_hasBG.
     */
    public NewVersionDialog(Context context, int themeResId) {
        super(context, R.style.dialogStyle_hasBG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window wraps its width and fills the height.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
        setContentView(R.layout.dialog_new_version);

        setCanceledOnTouchOutside(false);
        // Non-cancelable by default; updateView below re-enables cancel for optional updates.
        setCancelable(false);

        versionText = findViewById(R.id.tv_new_version);
        contentText = findViewById(R.id.tv_update_content);
        findViewById(R.id.bt_update).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        // Runs once here; calling setVersionInfo after the dialog is created does not refresh the
        // views.
        updateView();
    }

    private void updateView() {
        if (versionInfo != null) {
            versionText.setText("发现新版本 " + versionInfo.getNowversion());
            contentText.setText(versionInfo.getVersiondesc());
            // Compared as the string "1". Any other value, including null, counts as optional: the
            // close button is shown and back cancels.
            if ("1".equals(versionInfo.getForceupdateversion())) {
                setCancelable(false);
                findViewById(R.id.iv_close).setVisibility(View.INVISIBLE);
            } else {
                setCancelable(true);
                findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_update:
                if (versionInfo != null) {
                    // If versionInfo is null the button does nothing and this dialog stays open.
                    // Otherwise the progress dialog takes over and this one is dismissed.
                    AppUpdater.getInstance(getContext()).downloadApk(getContext(), versionInfo.getApkdownurl());
                    dismiss();
                }
                break;
            case R.id.iv_close:
                // updateListener is inherited from BaseVersionDialog and may be null, in which
                // case only dismiss runs.
                if (updateListener != null) {
                    updateListener.onClose();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setUpdateListener(UpdateListener listener) {
        updateListener = listener;
    }

    /**
     * Null until setVersionInfo; every use above checks for null.
     */
    private InitSysInfo.VersionInfo versionInfo = null;

    @Override
    public void setVersionInfo(InitSysInfo.VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }
}
