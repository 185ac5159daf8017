/*
 * Shows the profile-completion screen, where the user sets a nickname and can go on to pick an
 * avatar; onCreate chooses a tablet or phone layout. Views are fetched through findCachedViewById,
 * which keeps findViewById results in a lazily created map. Saving the nickname calls
 * ServerApi.setUserInfo; on success the code updates the cached UserInfo, refreshes the session,
 * calls CallbackRegistry.runAll() and hands off to LaunchRouter. Back or the return-home button
 * opens a confirm dialog whose submit logs the account out and opens LoginActivity. run() reloads
 * the avatar; it is called once at setup and also registered with CallbackRegistry.
 */
package com.edu.qgclient.learn.main.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.qgclient.R;

import com.edu.qgclient.learn.kanke.callback.HintActionListener;
import com.edu.qgclient.learn.main.dialog.OptionDialog;
import com.edu.qgclient.learn.main.input.LaunchRouter;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.BaseAppCompatActivity;
import com.edu.qgclient.publics.base.UserInfo;
import com.edu.qgclient.publics.callback.Task;
import com.edu.qgclient.publics.cookie.UserSession;
import com.edu.qgclient.publics.listener.CallbackRegistry;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.edu.qgclient.publics.view.CircleImageView;
import com.lanvolia.utils.DeviceUtils;
import com.lanvolia.utils.ToastUtils;

import java.util.HashMap;

public final class NameIconSetActivity extends BaseAppCompatActivity implements HintActionListener, Task {

    /**
     * Recreated each time the logout prompt is shown. onSubmit and onCancel dismiss whichever
     * instance is current, and their null checks cover a call made before any dialog exists.
     */
    private OptionDialog confirmDialog;

    private HashMap<Integer, View> viewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The title feature is requested and the support action bar hidden before setContentView,
        // so the layout appears without a title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        if (DeviceUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.activity_name_icon_set_landscape);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_name_icon_set);
        }

        // Lets the registry invoke run() when user info changes. It is paired with the unregister
        // call in onDestroy.
        CallbackRegistry.getInstance().register(this);// 回调函数

        initViews();
    }

    private void initViews() {
        TextView titleView = (TextView) findCachedViewById(R.id.title_textview);
        titleView.setText(getString(R.string.completion));

        /**返回主页 start********************************/
        Drawable drawable = getResources().getDrawable(R.drawable.selector_back_white_bg);
        // setCompoundDrawables draws nothing unless the drawable already has bounds. The drawable
        // is therefore sized to its minimum width and height first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        TextView leftView = (TextView) findCachedViewById(R.id.left_textview);
        leftView.setText(getString(R.string.return_home));
        ((TextView) findCachedViewById(R.id.left_textview)).setCompoundDrawables(drawable, null, null, null);
        ((TextView) findCachedViewById(R.id.left_textview)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLogoutDialog();
            }
        });
        /**返回主页 end********************************/

        ((ImageView) findCachedViewById(R.id.iv_choose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(NameIconSetActivity.this, ChooseImageActivity.class));
            }
        });

        ((TextView) findCachedViewById(R.id.btn_next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText input = (EditText) findCachedViewById(R.id.et_input);
                // The emptiness check counts the raw text, while saveNickname trims the text
                // before sending it.
                if (input.getText().toString().length() == 0) {
                    ToastUtils.showText(NameIconSetActivity.this, "昵称不能为空");
                } else {
                    saveNickname();
                }
            }
        });

        ((LinearLayout) findCachedViewById(R.id.rl_root)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
            }
        });

        // run() is called directly once, so the current avatar appears without waiting for a
        // registry callback.
        run();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CallbackRegistry.getInstance().unregister(this);
    }

    /**隐藏输入键盘*/
    private void hideKeyboard() {
        DeviceUtils.hideKeyboard(this);
    }

    @Override
    public void onBackPressed() {
        // 确认框
        showLogoutDialog();
    }

    /**
     * 退出提示框
     */
    private void showLogoutDialog() {
        confirmDialog = new OptionDialog(this);
        confirmDialog.setMessage("您确定要退出账号登录？");
        confirmDialog.setSubmitText("确定");
        confirmDialog.setListener(this);
        confirmDialog.show();
    }

    /**设置用户名*/
    private void saveNickname() {
        EditText input = (EditText) findCachedViewById(R.id.et_input);
        final String nickname = input.getText().toString().trim();
        // The next button stays disabled from here until finishLoading re-enables it, which blocks
        // repeated taps while the request is open.
        showLoading("请稍等……");
        ((TextView) findCachedViewById(R.id.btn_next)).setEnabled(false);
        // Only the nickname argument is filled; the other profile fields are passed as empty
        // strings.
        ServerApi.getInstance()
                .setUserInfo(this, "", nickname, "", "", "", new JsonResponseCallback<Object>(this) {
                    @Override
                    public void onSuccess(Object data) {
                        // The local UserInfo is updated before the session refresh and runAll(),
                        // so callbacks that read MyApplication's user info already see the new
                        // nickname.
                        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
                        userInfo.setNickname(nickname);
                        UserSession.getInstance().refreshUserInfo(MyApplication.getInstance());
                        CallbackRegistry.getInstance().runAll();

                        LaunchRouter.launch(NameIconSetActivity.this);

                    }

                    @Override
                    public void finishLoading() {
                        super.finishLoading();
                        ((TextView) NameIconSetActivity.this.findCachedViewById(R.id.btn_next)).setEnabled(true);
                    }
                });
    }

    @Override
    public void onSubmit() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        // The token is cleared before UserSession.logout runs and before LoginActivity is started.
        MyApplication.getInstance().setToken(null);

        UserSession.getInstance().logout(this);
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public void onCancel() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    @Override
    public void run() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
        if (userInfo != null) {
            String icon = userInfo.getAvatar();
            if (icon != null) {
                //这里判断路径是否是正确的
                if (icon.startsWith("http://") || icon.startsWith("https://")) {
                    Glide.with((FragmentActivity) this)
                            .load(icon)
                            .into((CircleImageView) findCachedViewById(R.id.iv_icon));
                }
            }
        }
    }

    /** 按 id 查找控件并缓存 */
    public View findCachedViewById(int viewId) {
        // The map is created on first use. A lookup that finds nothing stores null; get then
        // returns null for that id, so the next call searches the view tree again.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }
}
