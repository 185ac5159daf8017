/*
 * Base class for FragmentActivity screens with the same stack, EventBus, analytics and
 * relogin-dialog handling as the other base activities. Its onDestroy cancels the requests tagged
 * with this activity but leaves the shared Volley cache intact. Loading is shown through
 * showLoading alone, with one LoadingDialog reused per activity.
 */
package com.edu.qgclient.publics.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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

public class BaseFragmentActivity extends FragmentActivity {
    public TextView titleView;
    public TextView leftView;
    public TextView rightView;

    private LoadingDialog progressDialog;
    private boolean dialogShowing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().pushActivity(this);
        // Registration here is what lets onEventMainThread receive EmptyEntity events, and
        // onDestroy removes it again.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消所有类型的消息弹窗
        ToastUtils.cancel();
        dismissDialog();
        // Only requests tagged with this activity are cancelled, and the shared cache is not
        // cleared here.
        MyApplication.getInstance().getRequestQueue().cancelAll(this);
        ActivityStackManager.getInstance().removeActivity(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Dismisses after finish so no loading dialog stays attached to a closing activity.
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
        // Unlike showDialog in the other bases, this keeps the dialog's own cancel settings. Like
        // them, it returns silently on a finishing or destroyed activity.
        if (isDestroyed() || isFinishing()){
            return;
        }
        if(progressDialog == null){
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.setMessage(text);
        // Called even when the dialog is already visible; show on a visible dialog does not open a
        // second one, so repeated calls only change the message.
        progressDialog.show();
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
        // A relogin dialog opens only if none is open; the dismiss listener clears dialogShowing
        // so later events can show one again.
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
