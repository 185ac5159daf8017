/*
 * Gets a single location fix from the AMap SDK and reports it through LocationCallback. start must
 * run first, to create the client and attach locationListener; startLocating then asks for one
 * fix. Whatever the outcome, the listener stops and destroys the client, so every further fix
 * needs start again. The callback set with setCallback survives this and is reused.
 */
package com.edu.qgclient.publics.helper;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lanvolia.utils.LogUtils;

/**
 * 定位工具
 */
public class LocationHelper {

    private static LocationHelper instance = null;
    private AMapLocationClient client;
    private AMapLocationClientOption clientOption;
    private LocationCallback callback;

    private LocationHelper(){}

    public static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }


    public void start(Context context){
        try {
            // The served AMap SDK (11.x) locates nothing, not even an error, until these are set.
            AMapLocationClient.updatePrivacyShow(context, true, true);
            AMapLocationClient.updatePrivacyAgree(context, true);
            client = new AMapLocationClient(context);
        } catch (Exception e) {
            // The SDK refuses to start (e.g. before its privacy terms are agreed to): no location.
            LogUtils.logException(e);
            // Returning leaves client as it was, null on first use or after destroy, so
            // startLocating and stopLocating then do nothing.
            return;
        }
        clientOption = createOption();
        client.setLocationOption(clientOption);
        client.setLocationListener(locationListener);
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    private AMapLocationClientOption createOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        // High-accuracy mode without GPS priority, a single fix (setOnceLocation), a 30 s network
        // timeout, a 2 s interval and address lookup.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setGpsFirst(false);
        option.setHttpTimeOut(30_000L);
        option.setInterval(2_000L);
        option.setNeedAddress(true);
        option.setOnceLocation(true);
        option.setOnceLocationLatest(false);
        // setLocationProtocol is static, so the HTTP protocol applies to every AMap client in the
        // process, not just to this option.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        return option;
    }

    public void startLocating(){
        // Does nothing before start has created a client, or after destroy.
        if (client != null){
            client.startLocation();
        }
    }

    public void stopLocating(){
        if (client != null){
            client.stopLocation();
        }
    }

    public void destroy() {
        if (client != null) {
            // Nulling the fields after onDestroy turns later startLocating and stopLocating calls
            // into no-ops until the next start.
            client.onDestroy();
            client = null;
            clientOption = null;
        }
    }


    /**
     * 定位监听
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null location is ignored and leaves the client running.
            if (aMapLocation != null) {

                // Error code 0 means success; the fix is delivered to the callback before the
                // client is torn down.
                if (aMapLocation.getErrorCode() == 0) {
                    if (callback != null) {
                        callback.onLocation(aMapLocation);
                    }
                    stopLocating();
                    destroy();
                } else {
                    LogUtils.logTagged("--------", "0000000000000000=" + aMapLocation.getErrorInfo().contains("网络连接异常"));
                    // Errors are told apart by their message text: a network failure maps to code
                    // 0, a missing location permission to 1, and anything else also to 0.
                    if (aMapLocation.getErrorInfo().contains("网络连接异常")){
                        if (callback != null){
                            callback.onError(0);
                        }
                    } else if (aMapLocation.getErrorInfo().contains("缺少定位权限")){
                        if (callback != null){
                            callback.onError(1);
                        }
                    } else {
                        if (callback != null){
                            callback.onError(0);
                        }
                    }
                    // Stops and then destroys, as on the success path, so a failed attempt also
                    // needs start before a retry.
                    stopLocating();
                    destroy();
                    LogUtils.logTagged("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };
    public interface LocationCallback {
        void onLocation(AMapLocation aMapLocation);
        void onError(int code);
    }
}
