/*
 * Uploads a local file asynchronously to the given OSS object path in the "qgpic" bucket and
 * returns the task, with the result delivered to the caller's completion callback. Upload progress
 * is only logged. The request carries a binary content type and a Base64 MD5 of the file, so the
 * server can check the bytes it receives. The client comes from the application singleton, so it
 * must be set up before the first upload.
 */
package com.edu.qgclient.publics.upload;

import android.util.Log;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.edu.qgclient.publics.application.MyApplication;

import java.io.IOException;

/**
 * Oss 上传 管理类
 */

public class OssUploader {
    /**
     * 把本地文件异步上传到 OSS 的指定路径
     * @param objectPath 存储路径
     * @param uriFilePath 本地文件路径
     */
    public static OSSAsyncTask upload(final String objectPath, final String uriFilePath
                                      , OSSCompletedCallback<PutObjectRequest, PutObjectResult> resultOSSCompletedCallback) {
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest("qgpic", objectPath, uriFilePath);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                logProgress(request, currentSize, totalSize);
            }
            public void logProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("application/octet-stream"); // 设置content-type

        try {
            // The digest is computed by reading the file before the upload starts; if reading
            // fails, the exception is printed and the request is sent without a Content-MD5 value.
            metadata.setContentMD5(BinaryUtil.calculateBase64Md5(uriFilePath)); // 校验MD5
        } catch (IOException e) {
            e.printStackTrace();
        }

        put.setMetadata(metadata);

        return MyApplication.getInstance().getOssClient().asyncPutObject(put, resultOSSCompletedCallback);
    }
}
