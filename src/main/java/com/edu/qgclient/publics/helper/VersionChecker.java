/*
 * Asks the server for version info and either starts the update dialog or reports that checking is
 * over. Every path ends in one UpdateCallback.onDone call: no network, an empty answer, an
 * up-to-date version, a failed request or, when an update starts, the dialog closing through
 * onClose.
 */
package com.edu.qgclient.publics.helper;

import android.content.Context;

import com.edu.qgclient.R;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.edu.qgclient.publics.dialog.NewVersionDialog;
import com.lanvolia.utils.DeviceUtils;
import com.lanvolia.utils.NetworkUtils;
import com.lanvolia.utils.entity.InitSysInfo;
import com.lanvolia.utils.update.UpdateInstaller;
import com.lanvolia.utils.update.UpdatePrompt.UpdateListener;

import org.apache.http.Header;

public class VersionChecker implements UpdateListener {

    public interface UpdateCallback {
        // 结束了检查，可能有新版本，可能最新版本，可能无网络
        void onDone();
    }

    private Context context;
    private UpdateCallback callback;

    public VersionChecker(Context context, UpdateCallback callback){
        this.context = context;
        this.callback = callback;
    }

    public void check(){
        final String networkStatus = NetworkUtils.getNetworkStatus(context);
        if (networkStatus.equals(context.getString(R.string.network_not_connected))) {
            // Length 0 makes ToastHelper show the notice for 1500 ms; onDone still follows, so the
            // caller is not left waiting.
            ToastHelper.make(context, context.getString(R.string.check_network), 0);
            if (this.callback != null){
                this.callback.onDone();
            }
            return;
        }

        ServerApi.getInstance().initSysInfo(context, new JsonResponseCallback<InitSysInfo>(context) {
            @Override
            public void onSuccess(InitSysInfo initSysInfo) {

                handleInitInfo(initSysInfo);
            }

            public void handleInitInfo(InitSysInfo info) {
                if (info == null || info.getAdrversioninfo() == null){
                    if (callback != null){
                        callback.onDone();
                    }
                    return;
                }

                // Plain string equality with the installed version name, so any difference, older
                // or newer, counts as out of date.
                boolean isUpToDate = info.getAdrversioninfo().getNowversion().equals(DeviceUtils.getAppVersion(VersionChecker.this.context));
                // Example: installed 1.2, nowversion 1.2 and forceupdateversion 1.1 means no
                // update, but with forceupdateversion 1.2 the update starts even though the app is
                // current.
                boolean isForceUpdateVersion = info.getAdrversioninfo().getNowversion().equalsIgnoreCase(info.getAdrversioninfo().getForceupdateversion());

                if (isUpToDate && !isForceUpdateVersion){
                    if (callback != null){
                        callback.onDone();
                    }
                    return;
                }

                startUpdate(info.getAdrversioninfo());
            }

            @Override
            public void onFailure(int statusCode, final Header[] headers, final String responseBody, final Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                if (callback != null){
                    callback.onDone();
                }
            }
        });
    }

    public void startUpdate(final InitSysInfo.VersionInfo versionInfo) {
        NewVersionDialog dialog = new NewVersionDialog(context);
        // Registering this class as the listener sends the dialog's close to onClose, which
        // completes the check.
        dialog.setUpdateListener(this);
        UpdateInstaller.getInstance().startUpdate(context, versionInfo, dialog);
    }

    // ---------------------- 更新回调 -------------------------
    @Override
    public void onClose() {
        if (callback != null){
            callback.onDone();
        }
    }
}
