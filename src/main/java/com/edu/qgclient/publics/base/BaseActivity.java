/*
 * Base class for plain activities that adds shared lifecycle work. On create, each instance is
 * pushed onto ActivityStackManager and registered with EventBus. On destroy it cancels toasts, its
 * loading dialog and the Volley requests tagged with it, clears the shared request cache and
 * undoes both registrations. Resume and pause report page timing to the analytics agent. One
 * LoadingDialog is reused per activity, and EmptyEntity events open at most one relogin dialog at
 * a time.
 */
package com.edu.qgclient.publics.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.dialog.LoadingDialog;
import com.edu.qgclient.publics.dialog.ReloginDialog;
import com.edu.qgclient.publics.model.EmptyEntity;
import com.edu.qgclient.publics.model.EntityMarker;
import com.lanvolia.utils.ActivityStackManager;
import com.lanvolia.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class BaseActivity extends Activity {
    public TextView titleView;
    public TextView leftView;
    public TextView rightView;
    public ImageView leftIcon;
    public ImageView rightIcon;

    private LoadingDialog progressDialog;
    private boolean dialogShowing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().pushActivity(this);
        // Pairs with unregister in onDestroy; without this registration onEventMainThread never
        // receives EmptyEntity events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消所有类型的消息弹窗
        ToastUtils.cancel();
        // Also covers a dialog that is still showing when the activity is destroyed without finish
        // being called.
        dismissDialog();
        // Cancels only requests whose tag is this activity, so subclasses must tag their requests
        // with the activity for this to reach them.
        MyApplication.getInstance().getRequestQueue().cancelAll(this);
        // Clears the cache of the queue the whole app shares, not only entries loaded by this
        // activity.
        MyApplication.getInstance().getRequestQueue().getCache().clear();
        ActivityStackManager.getInstance().removeActivity(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        dismissDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    public void showLoading(String text) {
        showDialog(text, true);

    }

    public void showDialog(String text, boolean cancelable){
        // Showing a dialog on a finishing or destroyed activity would fail for lack of a valid
        // window, so the call is dropped.
        if (isDestroyed() || isFinishing()){
            return;
        }
        if(progressDialog == null){
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.setMessage(text);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(cancelable);
        // When the dialog is already visible only the text changes, so repeated calls update one
        // dialog rather than stacking several.
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }else{
            progressDialog.setMessage(text);
        }
    }

    public void dismissDialog(){
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }

    /**
     * EventBus监听空实体返回值
     */
    public void onEventMainThread(EntityMarker entity){
        // dialogShowing stops several EmptyEntity events arriving close together from opening more
        // than one relogin dialog. The dismiss listener clears it, so a later event can open a new
        // one.
        if (entity instanceof EmptyEntity && !dialogShowing){
            dialogShowing = true;
            ReloginDialog reloginDialog = new ReloginDialog(this);
            reloginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogShowing = false;
                }
            });
            reloginDialog.show();
        }
    }
}
