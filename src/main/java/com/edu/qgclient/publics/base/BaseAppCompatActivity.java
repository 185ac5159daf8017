/*
 * Same lifecycle work as BaseActivity, on top of AppCompatActivity. Create pushes the activity
 * onto the stack and registers it with EventBus. Destroy cancels toasts, the loading dialog and
 * this activity's tagged requests, clears the shared Volley cache and undoes both registrations.
 * Resume and pause report page timing to the analytics agent. The activity keeps one reusable
 * LoadingDialog, and an EmptyEntity event opens a relogin dialog unless one is already open.
 */
package com.edu.qgclient.publics.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

public class BaseAppCompatActivity extends AppCompatActivity {

    public TextView titleView;
    public TextView leftView;
    public TextView rightView;
    public ImageView leftIcon;
    public ImageView rightIcon;

    private LoadingDialog progressDialog;
    private boolean dialogShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().pushActivity(this);
        // Needed for onEventMainThread to be called; the matching unregister in onDestroy stops
        // delivery to a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消所有类型的消息弹窗
        ToastUtils.cancel();
        dismissDialog();
        // Only requests tagged with this activity are cancelled; requests with other tags in the
        // shared queue keep running.
        MyApplication.getInstance().getRequestQueue().cancelAll(this);
        // Empties the cache of the app-wide queue, so other screens also lose cached responses.
        MyApplication.getInstance().getRequestQueue().getCache().clear();
        ActivityStackManager.getInstance().removeActivity(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Dismissing right after finish keeps the dialog from outliving the activity's window.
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
        // Returns silently instead of attaching a dialog to a window that is going away.
        if (isDestroyed() || isFinishing()){
            return;
        }
        if(progressDialog == null){
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.setMessage(text);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(cancelable);
        // A second call while visible only swaps the message, and the cancel flags set just above
        // take effect immediately.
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
        // While a relogin dialog is open, further EmptyEntity events are ignored. The flag resets
        // when that dialog is dismissed.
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
