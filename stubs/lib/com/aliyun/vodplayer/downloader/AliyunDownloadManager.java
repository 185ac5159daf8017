// Stand-in for com.aliyun.vodplayer.downloader.AliyunDownloadManager (Aliyun video downloader), not served by Maven Central.
// One instance per process, holding the config it was given.
package com.aliyun.vodplayer.downloader;

import android.content.Context;

public class AliyunDownloadManager {
    private static AliyunDownloadManager instance;
    private AliyunDownloadConfig config;

    public static synchronized AliyunDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new AliyunDownloadManager();
        }
        return instance;
    }

    public void setDownloadConfig(AliyunDownloadConfig config) {
        this.config = config;
    }
}
