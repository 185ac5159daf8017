/*
 * Downloads an APK on a background thread while a DownloadProgressDialog is on screen, then passes
 * the file to the system package installer. The progressDialog field is created in downloadApk and
 * handed to ApkDownloader.download. On success the worker thread dismisses it. On failure the
 * handler dismisses it on its own thread after an MSG_ERROR message arrives. The single instance
 * keeps the Context from its first creation for toasts. The Context passed to downloadApk is used
 * for the dialog and the install intent.
 */
package com.edu.qgclient.publics.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;

import com.lanvolia.utils.ToastUtils;
import com.lanvolia.utils.update.ApkDownloader;
import com.lanvolia.utils.update.BaseProgressDialog;

import java.io.File;

public class AppUpdater {

    // 双边加锁单例
    private static volatile AppUpdater instance = null;

    /**
     * Captured once by the first getInstance call; later callers' contexts are ignored here.
     */
    private Context context;
    private BaseProgressDialog progressDialog;

    /**
     * Codes dispatched in handler.handleMessage; downloadApk sends MSG_ERROR when the download or
     * install throws.
     */
    private final int MSG_NO_UPDATE = 0;
    private final int MSG_UPDATE_AVAILABLE = 1;
    private final int MSG_FETCH_FAILED = 2;
    private final int MSG_DOWNLOAD_DONE = 3;
    private final int MSG_ERROR = 4;

    private AppUpdater(Context context) {
        this.context = context;
    }

    public static AppUpdater getInstance(Context context) {
        // The outer check skips locking once the instance exists; the inner check stops two racing
        // threads from each creating one.
        if (instance == null) {
            synchronized (AppUpdater.class) {
                if (instance == null) {
                    instance = new AppUpdater(context);
                }
            }
        }
        return instance;
    }


    /**
     * 执行下载升级的代码
     */
    public void downloadApk(final Context context, final String url) {
        //显示下载进度条
        progressDialog = new DownloadProgressDialog(context);
        // The dialog can't be closed by back or an outside touch, so it stays until the success
        // path or the error path dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        new Thread() {
            @Override
            public void run() {
                File file;
                try {
                    // Blocks this worker thread until the file is returned; any exception jumps to
                    // the catch, which skips the install.
                    file = ApkDownloader.download(url, progressDialog, "http://www.vendor.example");
                    // Keeps the finished dialog visible for two seconds before the installer is
                    // launched.
                    sleep(2000);
                    installApk(file, context);
                    progressDialog.dismiss(); //结束掉进度条对话框
                } catch (Exception e) {
                    // The failure is posted to handler so the dismiss and the toast run on the
                    // handler's thread, not on this worker.
                    Message msg = new Message();
                    msg.what = MSG_ERROR;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * Built without a Looper argument, so it binds to the Looper of the thread that constructs
     * AppUpdater and runs handleMessage there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_NO_UPDATE:
                    ToastUtils.showText(context, "不需要更新");
                    break;
                case MSG_UPDATE_AVAILABLE:
                    break;
                case MSG_FETCH_FAILED:
                    ToastUtils.showText(context, "获取服务器更新信息失败");
                    progressDialog.dismiss();
                    break;
                case MSG_DOWNLOAD_DONE:
                    break;
                case MSG_ERROR:
                    progressDialog.dismiss();
                    ToastUtils.showText(context, "获取服务器更新信息失败");
                    break;
            }
        }
    };

    /**
     * 安装apk
     */
    protected void installApk(File file, Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // 执行动作
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // setFlags replaces all flags, so on this branch only the read grant is set, not
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri fileUri = FileProvider.getUriForFile(context, "com.edu.qgclient.fileProvider", file);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        } else {
            // 执行的数据类型
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // NEW_TASK lets startActivity work even when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
