/*
 * Receives WeChat OpenSDK results: the intent from onCreate or onNewIntent goes to
 * IWXAPI.handleIntent, which calls back into onReq or onResp on this activity. For responses of
 * type 5, errCode -2 shows a cancel toast, and errCode 0 adds pendingCoinReward to the current
 * user's qgcoin and shows a success toast. The static reward is set outside this class and is
 * cleared here after any type-5 response. The activity finishes after every response.
 */
package com.edu.qgclient.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanvolia.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.UserInfo;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    public static int pendingCoinReward;

    @Override
    public void onReq(BaseReq baseReq) {
        Log.e("request", "onPayFinish, errCode = " + baseReq.toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this,null);
        wxApi.handleIntent(getIntent(),this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent returning the newest one.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        if(resp.getType() == 5){
            if(resp.errCode == -2 ){
                ToastUtils.showTextWithDuration(this, "用户取消支付", 1);
            }

            if (resp.errCode == 0){
                UserInfo userInfo = MyApplication.getInstance().getUserInfo();
                if(userInfo != null){
                    // With no user the reward is dropped, because it is still cleared below.
                    userInfo.setQgcoin(userInfo.getQgcoin() + pendingCoinReward);
                }

                ToastUtils.showText(this,"支付成功");
            }
            // Cleared on success, cancel or other error codes alike, so one reward is never
            // credited twice.
            pendingCoinReward = 0;
        }
        finish();
    }
}
