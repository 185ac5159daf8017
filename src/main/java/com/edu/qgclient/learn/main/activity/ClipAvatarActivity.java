/*
 * Crops the image named by the FILE_PATH extra and makes the result the user's avatar. On confirm,
 * a pool thread clips the bitmap and writes it as a JPEG to the temp image directory. Back on the
 * UI thread, it uploads the file to OSS, first fetching an access key and building the OSS client
 * if none exists. Upload success is posted to a Handler as message 1000 carrying the public URL;
 * saveAvatar then sends it to the server, updates the cached user info and finishes. Each stage
 * starts the next from its success callback, so the order is fixed.
 */
package com.edu.qgclient.learn.main.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.edu.qgclient.R;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.config.ApiKeys;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.cookie.UserSession;
import com.edu.qgclient.publics.entity.httpentity.AccessKeyIdEntity;
import com.edu.qgclient.publics.helper.FileStorage;
import com.edu.qgclient.publics.listener.CallbackRegistry;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.edu.qgclient.publics.upload.OssPathBuilder;
import com.edu.qgclient.publics.upload.OssUploader;
import com.edu.qgclient.publics.view.ClipImageLayout;
import com.lanvolia.utils.DeviceUtils;
import com.lanvolia.utils.ToastUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;

public class ClipAvatarActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Shows the source image and produces the cropped bitmap through clip().
     */
    private ClipImageLayout clipLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DeviceUtils.isTablet(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        setContentView(R.layout.activity_clip_avatar);
        initClipLayout();
        showSelectedImage();
    }

    private void initClipLayout(){
        initTitleBar();
        clipLayout  = (ClipImageLayout) findViewById(R.id.clip_image_layout);
        if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // Only portrait gets a clip padding of 16; landscape keeps the layout's own padding.
            clipLayout.setClipPadding(16);
        }
    }

    private void initTitleBar(){
        titleView = (TextView)findViewById(R.id.title_textview);
        leftView = (TextView)findViewById(R.id.left_textview);
        rightView = (TextView)findViewById(R.id.right_textview);
        titleView.setText(getString(R.string.clip_avatar));
        leftView.setText(getString(R.string.return_home));
        Drawable backDrawable = getResources().getDrawable(R.drawable.selector_back_black_bg);
        backDrawable.setBounds(0, 0, backDrawable.getMinimumWidth(), backDrawable.getMinimumHeight());
        leftView.setCompoundDrawables(backDrawable, null, null, null);
        rightView.setText(R.string.ok);
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
    }

    /**
     * 显示选中的图片
     */
    private void showSelectedImage(){
        // The path comes from ChooseImageActivity, which passes the image the user selected.
        String filePath = getIntent().getStringExtra("FILE_PATH");
        clipLayout.setImageBitmap(filePath);
    }
    /**
     * Three worker threads run the clip-and-save work; each tap on the confirm button submits a
     * new task.
     */
    private ExecutorService threadPool = Executors.newFixedThreadPool(3);

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_textview:
                finish();
                break;
            case R.id.right_textview:
                // The dialog is shown on the UI thread before clipping starts off it.
                showLoading("正在裁剪中...");
                threadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        // clip() runs on a pool thread; when it returns null, no file is written
                        // and no upload starts.
                        Bitmap bitmap = clipLayout.clip();
                        if (bitmap != null) {
                            try {
                                // The file name is the current millisecond timestamp plus ".jpg",
                                // so each crop gets its own file.
                                final File imgFile = new File(FileStorage.getTmpImageDir(), System.currentTimeMillis() + ".jpg");
                                OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(imgFile));
                                // Saved as JPEG at quality 70.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
                                // Closing flushes the buffered stream, so the file is complete
                                // before its path is handed to the upload.
                                outputStream.close();
                                // The upload is posted to the UI thread because it shows a dialog
                                // and starts network calls bound to this activity.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        uploadImage(imgFile.getAbsolutePath());
                                    }
                                });
                            } catch (Exception e) {
                                // Any write failure is only printed, and no upload follows.
                                e.printStackTrace();
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    private void uploadImage(final String imgPath) {
        // The pool task can finish after the user has left; a destroyed or finishing activity
        // skips the upload.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        showLoading("图片上传中...");
        // The OSS client is built lazily: when absent, an access key is fetched from the server
        // first.
        if (MyApplication.getInstance().getOssClient() == null) {
            ServerApi.getInstance().getOssAccessKey(this, new JsonResponseCallback<AccessKeyIdEntity>(this) {
                @Override
                public void onSuccess(AccessKeyIdEntity accessKeyIdEntity) {
                    handleAccessKey(accessKeyIdEntity);
                }

                public void handleAccessKey(AccessKeyIdEntity accessKeyIdEntity) {
                    // The key id and secret are stored in ApiKeys. Then the client is initialised,
                    // and only then does the upload run.
                    ApiKeys.accessKeyId = accessKeyIdEntity.getNewid();
                    ApiKeys.accessKeySecret = accessKeyIdEntity.getNewkey();
                    MyApplication.getInstance().initOssClient();
                    uploadToOss(imgPath);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // A failed key request only closes the dialog; no upload is attempted.
                    dismissDialog();
                }
            });
        } else {
            uploadToOss(imgPath);
        }
    }

    private void uploadToOss(final String imgPath) {
        // The object key comes from the current user's uid through OssPathBuilder.
        final String objectKey = OssPathBuilder.avatarPath(MyApplication.getInstance().getUserInfo().getUid());
        OssUploader.upload(objectKey, imgPath, new OSSCompletedCallback() {
            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                // The public URL is the fixed prefix joined to the object key. Sending it through
                // messageHandler moves saveAvatar onto the main thread.
                Message message = Message.obtain();
                message.what = 1000;
                message.obj = "http://pic.example/" + objectKey;
                messageHandler.sendMessage(message);
            }

            @Override
            public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                // Like onSuccess, this may arrive off the main thread, so the UI work is posted.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        ToastUtils.showText(ClipAvatarActivity.this, "头像上传失败");
                    }
                });
            }
        });
    }

    /**
     * Tied to the main thread's looper because it is created during construction. Only what 1000,
     * with a URL string as obj, is handled.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1000) {
                final String imgLink = (String) message.obj;
                saveAvatar(imgLink);
            }
        }
    };

    private void saveAvatar(final String avatarPath) {
        // An empty URL is ignored.
        if (TextUtils.isEmpty(avatarPath)) {
            return;
        }
        // Sends only the avatar URL; the remaining four profile arguments are empty strings.
        ServerApi.getInstance().setUserInfo(ClipAvatarActivity.this, avatarPath, "", "",
                "", "", new JsonResponseCallback<Object>(ClipAvatarActivity.this) {
                    @Override
                    public void onSuccess(Object object) {
                        // The cached avatar is set before the session refresh. The registered
                        // callbacks then run so other screens can react, and the activity finishes
                        // after closing the dialog.
                        MyApplication.getInstance().getUserInfo().setAvatar(avatarPath);
                        UserSession.getInstance().refreshUserInfo(MyApplication.getInstance());
                        ToastUtils.showText(ClipAvatarActivity.this, "头像修改成功");
                        CallbackRegistry.getInstance().runAll();
                        dismissDialog();
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // The base class handles the error; this override only closes the upload
                        // dialog.
                        super.onFailure(statusCode, headers, responseString, throwable);
                        dismissDialog();
                    }
                });
    }
}
