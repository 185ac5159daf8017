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
        client = new AMapLocationClient(context);
        clientOption = createOption();
        client.setLocationOption(clientOption);
        client.a(locationListener);
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    private AMapLocationClientOption createOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.c(false);
        option.b(30_000L);
        option.a(2_000L);
        option.b(true);
        option.a(true);
        option.d(false);
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        return option;
    }

    public void startLocating(){
        if (client != null){
            client.a();
        }
    }

    public void stopLocating(){
        if (client != null){
            client.b();
        }
    }

    public void destroy() {
        if (client != null) {
            client.c();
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
            if (aMapLocation != null) {

                if (aMapLocation.b() == 0) {
                    if (callback != null) {
                        callback.onLocation(aMapLocation);
                    }
                    stopLocating();
                    destroy();
                } else {
                    LogUtils.logTagged("--------", "0000000000000000=" + aMapLocation.c().contains("网络连接异常"));
                    if (aMapLocation.c().contains("网络连接异常")){
                        if (callback != null){
                            callback.onError(0);
                        }
                    } else if (aMapLocation.c().contains("缺少定位权限")){
                        if (callback != null){
                            callback.onError(1);
                        }
                    }
                    stopLocating();
                    destroy();
                    LogUtils.logTagged("AmapError", "location Error, ErrCode:"
                            + aMapLocation.b() + ", errInfo:"
                            + aMapLocation.c());
                }
            }
        }
    };
    public interface LocationCallback {
        void onLocation(AMapLocation aMapLocation);
        void onError(int code);
    }
}
