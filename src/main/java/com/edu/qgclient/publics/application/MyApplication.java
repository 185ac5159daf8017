/*
 * Sets up app-wide services once at process start and exposes them through a static instance.
 * onCreate stores the instance and starts the feedback, analytics and crash-report SDKs. It then
 * restores the saved session, builds the shared Volley queue, starts watching connectivity and
 * configures the video downloader. Activities and fragments reach the queue, login flag, user info
 * and token through getInstance. Connectivity changes reach EventBusHelper through a broadcast
 * receiver below Android N and a NetworkCallback from N on. The OSS client exists only after
 * initOssClient has been called.
 */
package com.edu.qgclient.publics.application;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.support.multidex.MultiDexApplication;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.aliyun.vodplayer.downloader.AliyunDownloadConfig;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.edu.qgclient.publics.config.ApiKeys;
import com.edu.qgclient.publics.base.UserInfo;
import com.edu.qgclient.publics.cookie.AuthCookies;
import com.edu.qgclient.publics.cookie.UserSession;
import com.edu.qgclient.publics.helper.FileStorage;
import com.lanvolia.utils.DeviceUtils;
import com.lanvolia.utils.LogUtils;
import com.lanvolia.utils.event.EventBusHelper;
import com.lanvolia.utils.receiver.NetWorkReceiver;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MyApplication extends MultiDexApplication {

    /**
     * Set as the first step of onCreate, so getInstance returns null only before the application
     * object has been created.
     */
    private static MyApplication instance;
    private UserInfo userInfo;
    private OSSClient ossClient;
    private boolean loggedIn = false;
    private ConnectivityManager connectivityManager;
    private RequestQueue requestQueue;
    private NetWorkReceiver netWorkReceiver;
    private String token;

    public static MyApplication getInstance() {
        return instance;
    }

    private boolean initialized = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any init call so that code run during those calls can already reach
        // getInstance.
        instance = this;
        FeedbackAPI.init(this, "YOUR_FEEDBACK_APP_KEY", "YOUR_FEEDBACK_APP_SECRET"); //初始化阿里云百川
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL); //初始化友盟统计
        initCrashReport(); //crash处理
        // Runs before initRequestQueue, so getRequestQueue still returns null while the session is
        // being restored.
        restoreSession();
        initRequestQueue();//volley默认的请求队列
        registerNetworkListener();
        initDownloader();
    }

    private void registerNetworkListener() {
        // The branch taken here decides what onTerminate has to release, so both methods test the
        // same version boundary. Below API 24 the CONNECTIVITY_ACTION broadcast is used, and from
        // 24 on a callback on a default NetworkRequest is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            netWorkReceiver = new NetWorkReceiver();
            IntentFilter networkIntentFilter = new IntentFilter();
            networkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(netWorkReceiver, networkIntentFilter);
        } else {
            connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            NetworkRequest request = builder.build();
            ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    LogUtils.logTagged("NetWorkTAG", "===onLost" + network);
                    EventBusHelper.getInstance().onNetworkLost();
                }

                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    LogUtils.logTagged("NetWorkTAG", "===onAvailable" + network);
                    EventBusHelper.getInstance().onNetworkAvailable();
                }
            };
            // After this call the callback reports each network that becomes available or is lost,
            // and both events are forwarded to EventBusHelper as well as logged.
            connectivityManager.requestNetwork(request, networkCallback);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Mirrors the version test in registerNetworkListener, so the receiver is unregistered
        // only on the branch that registered it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            unregisterReceiver(netWorkReceiver);
        } else {
            connectivityManager = null;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Frees Glide's in-memory cache when the system reports memory pressure. Images then
        // reload from their source or disk on the next request.
        Glide.get(this).clearMemory();
    }

    //崩溃日志收集
    private void initCrashReport() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        // The channel comes from the UMENG_CHANNEL manifest meta-data, so crash reports carry the
        // same distribution channel as the analytics.
        strategy.setAppChannel(DeviceUtils.getMetaData(this, "UMENG_CHANNEL"));
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true, strategy);
    }

    //初始化默认volley请求队列
    private void initRequestQueue() {
        // The null check keeps repeated calls from replacing the queue, so pending requests and
        // their tags survive.
        if (null == requestQueue) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
    }

    public void restoreSession() {
        UserSession.getInstance().restoreSession(this);
    }

    //初始化oss
    public void initOssClient() {
        // Reads ApiKeys at call time, so both static key fields must be set before this method
        // runs.
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(ApiKeys.accessKeyId, ApiKeys.accessKeySecret);

        ClientConfiguration conf = new ClientConfiguration();
        // Gives 15 s for connect and 15 s for socket reads, at most 5 parallel requests, and 2
        // retries after a failed request.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);

        OSSLog.enableLog();
        // Replaces any earlier client. getOssClient returns null until this has run at least once.
        ossClient =new OSSClient(getApplicationContext(), "http://oss-cn-beijing.aliyuncs.com", credentialProvider, conf);
    }

    /**
     * UserSession sets this when it applies a session and clears it at logout.
     */
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * The cookies are kept in AuthCookies.
     */
    public void clearAuthCookies() {
        AuthCookies.setCookies(null);
    }

    public void setAuthCookies(ArrayList<String> cookies) {
        AuthCookies.setCookies(cookies);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public OSSClient getOssClient() {
        return ossClient;
    }

    /**
     * 初始化视频下载工具
     */
    private void initDownloader() {
        String targetPath = getFilesDir().getAbsolutePath();
        AliyunDownloadConfig config = new AliyunDownloadConfig();
        // The asset is copied into the files directory first because the next line gives the
        // downloader a file-system path to it, not an asset name.
        FileStorage.getInstance().copyAssetFile(this, targetPath, "encryptedApp.dat");
        config.setSecretImagePath(targetPath + "/encryptedApp.dat");
        // Downloads go into a video subfolder of the same private files directory.
        config.setDownloadDir(targetPath + "/video/");
        config.setMaxNums(3);

        // 改变配置
        AliyunDownloadManager.getInstance(this).setDownloadConfig(config);
    }

    /**
     * Held only in this field; nothing in this class persists it, so it is gone after the process
     * dies unless something sets it again.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
