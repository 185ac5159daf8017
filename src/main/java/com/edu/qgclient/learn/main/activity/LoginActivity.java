/*
 * Login screen with two tabs, password and SMS code, each backed by a fragment in a pager that
 * cannot be swiped. The login button copies the phone number and password or code from the current
 * tab's fragment into fields, validates them, stores the phone in shared preferences and calls the
 * matching ServerApi endpoint. A returned user info is saved to UserSession and LaunchRouter takes
 * over. Two password-login failure codes open a registration prompt that parks the phone in
 * MyApplication's token, which onResume uses to prefill both fragments.
 */
package com.edu.qgclient.learn.main.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.main.dialog.OptionDialog;
import com.edu.qgclient.learn.main.fragment.CodeLoginFragment;
import com.edu.qgclient.learn.main.fragment.PwdLoginFragment;
import com.edu.qgclient.learn.main.httpentity.UserLoginEntity;
import com.edu.qgclient.learn.main.input.LaunchRouter;
import com.edu.qgclient.learn.kanke.callback.HintActionListener;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.BaseAppCompatActivity;
import com.edu.qgclient.publics.cookie.UserSession;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.edu.qgclient.publics.view.NoScrollViewPager;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lanvolia.utils.DeviceUtils;
import com.lanvolia.utils.ToastUtils;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Description 登录
 */
public class LoginActivity extends BaseAppCompatActivity {

    @BindView(R.id.tab_layout) SlidingTabLayout tabLayout;
    @BindView(R.id.view_pager) NoScrollViewPager viewPager;
    @BindView(R.id.btn_login) TextView btnLogin;
    @BindView(R.id.tv_register) TextView tvRegister;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;

    /**
     * Title order matches the fragments list and the loginType values: index 0 is password and
     * index 1 is code.
     */
    private final String[] tabTitles = {"密码登录", "验证码登录"};

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private PwdLoginFragment pwdLoginFragment;
    private CodeLoginFragment codeLoginFragment;

    /**
     * These fields are refreshed from the fragments before each use and stay null until the first
     * read.
     */
    private String phone;       // 手机号
    private String password;    // 密码
    private String verifyCode;  // 验证码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DeviceUtils.isLandscapeDevice(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.activity_login_landscape);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_login);
        }
        // Binding follows setContentView because the lookups run against the chosen layout, so
        // both layouts need every bound id.
        ButterKnife.bind(this);

        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The token holds the phone number stored by showRegisterPrompt; when it is set, the code
        // tab (index 1) is opened and both fragments are prefilled.
        if (MyApplication.getInstance().getToken() != null) {
            viewPager.setCurrentItem(1, true);
            // The fragments exist because initViews runs in onCreate, before the first onResume.
            pwdLoginFragment.setPhone(MyApplication.getInstance().getToken());
            codeLoginFragment.setPhone(MyApplication.getInstance().getToken());
        }
    }

    private void initViews() {

        pwdLoginFragment = new PwdLoginFragment();
        codeLoginFragment = new CodeLoginFragment();

        fragments.add(pwdLoginFragment);
        fragments.add(codeLoginFragment);

        // 创建适配器
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                // The count is fixed at 2 to match both the fragments list and tabTitles.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        };
        // With swiping disabled, tab changes come only through tabLayout, whose listener refreshes
        // the button state.
        viewPager.setNoScroll(true);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                updateLoginButtonState();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Connected after the adapter is set, so the tabs take their labels from getPageTitle.
        tabLayout.setViewPager(viewPager);
    }

    /**
     * @param loginType 0：密码登录，1：验证码登录
     */
    public void login(int loginType) {
        if (validateInput(loginType)) {
            showLoading("登录中.....");
            requestLogin(loginType);
            // The button stays disabled during the request and is turned back on in finishLoading.
            btnLogin.setEnabled(false);
        }
    }

    private void showRegisterPrompt() {
        if (viewPager.getCurrentItem() == 0) {
            phone = pwdLoginFragment.getPhone();
        } else {
            phone = codeLoginFragment.getPhone();
        }
        OptionDialog dialog = new OptionDialog(this);
        // Saved so that returning from registration prefills this number in onResume.
        MyApplication.getInstance().setToken(phone);
        dialog.setMessage(getResources().getString(R.string.goto_reg));
        dialog.setSubmitText("马上注册");
        dialog.setListener(new HintActionListener() {
            @Override
            public void onSubmit() {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                dialog.dismiss();

            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private boolean validateInput(int loginType) {
        // 验证输入
        if ("".equals(phone)) {
            ToastUtils.showText(this, getString(R.string.username_is_empty));
            return false;
        } else if (phone.length() != 11) {
            ToastUtils.showText(this, getString(R.string.login_phone_error));
            return false;
        } else {
            if (loginType == 0) {
                if ("".equals(password)) {
                    ToastUtils.showText(this, getString(R.string.login_password_empty));
                    return false;
                }

            } else {
                if ("".equals(verifyCode)) {
                    ToastUtils.showText(this, getString(R.string.login_verifycode_empty));
                    return false;
                }
            }
        }
        return true;
    }

    private void requestLogin(int loginType) {
        // The user name is saved before the request, whether or not login then succeeds.
        SharedPreferences settings = getSharedPreferences("SP_FILE_NAME_SETTING", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("USER_NAME", phone);
        editor.apply();

//      隐藏键盘
        DeviceUtils.hideSoftKeyboard(this);
        if (loginType == 0) {
//      登录
            ServerApi.getInstance().login(this, phone, password, new JsonResponseCallback<UserLoginEntity>(this) {
                @Override
                public void onSuccess(UserLoginEntity loginEntity) {
                    handleLogin(loginEntity);
                }

                public void handleLogin(UserLoginEntity loginEntity) {
                    // 保存用户信息
                    if (loginEntity != null && loginEntity.getUserinfo() != null) {
                        UserSession.getInstance().saveUser(LoginActivity.this, loginEntity.getUserinfo());
                        onLoginSuccess();
                    }
                }

                @Override
                public void onFailure(int code, Header[] headers, String responseString, Throwable throwable) {
                    // Only password login sends codes 301002 and 100001 to the registration
                    // prompt; the SMS branch uses the base failure handling for every code.
                    if (code == 301002 || code == 100001) {
                        showRegisterPrompt();
                    } else {
                        super.onFailure(code, headers, responseString, throwable);
                    }
                }

                @Override
                public void finishLoading() {
                    super.finishLoading();
                    // Re-enables the button disabled in login and closes the loading dialog.
                    btnLogin.setEnabled(true);
                    dismissDialog();
                }
            });
        } else {
            ServerApi.getInstance().smsLogin(this, phone, verifyCode, new JsonResponseCallback<UserLoginEntity>(this) {
                @Override
                public void onSuccess(UserLoginEntity loginEntity) {
                    handleLogin(loginEntity);
                }

                public void handleLogin(UserLoginEntity loginEntity) {
                    // 保存用户信息
                    if (loginEntity != null && loginEntity.getUserinfo() != null) {
                        UserSession.getInstance().saveUser(LoginActivity.this, loginEntity.getUserinfo());
                        onLoginSuccess();
                    }
                }
                @Override
                public void finishLoading() {
                    super.finishLoading();
                    btnLogin.setEnabled(true);
                    dismissDialog();
                }
            });
        }
    }

    private void onLoginSuccess() {
//      登录成功后的操作
        LaunchRouter.launch(this);
        // LaunchRouter chooses the next screen, and finishing removes login from the back stack.
        finish();
    }

    @OnClick(R.id.btn_login)
    public void onBtnLoginClicked() {
        int loginType;
        // The current pager index decides the login type and which fragment's values are read.
        if (viewPager.getCurrentItem() == 0) {
            loginType = 0;
            phone = pwdLoginFragment.getPhone();
            password = pwdLoginFragment.getPassword();
        } else {
            loginType = 1;
            phone = codeLoginFragment.getPhone();
            verifyCode = codeLoginFragment.getVerifyCode();
        }
        login(loginType);
    }

    @OnClick(R.id.tv_register)
    public void onTvRegisterClicked() {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    /**
     * Lets other code set the login button state directly, outside updateLoginButtonState.
     */
    public void setLoginEnabled(boolean enable) {
        btnLogin.setEnabled(enable);
    }

    private void updateLoginButtonState() {
        if (viewPager.getCurrentItem() == 0) {
            phone = pwdLoginFragment.getPhone();
            password = pwdLoginFragment.getPassword();
            // Enabled only when both values from the password tab are non-empty.
            btnLogin.setEnabled(!phone.isEmpty() && !password.isEmpty());
        } else {
            phone = codeLoginFragment.getPhone();
            verifyCode = codeLoginFragment.getVerifyCode();
            // The code tab needs both the phone number and the verification code before login is
            // allowed.
            btnLogin.setEnabled(!phone.isEmpty() && !verifyCode.isEmpty());
        }
    }

    @OnClick(R.id.rl_root)
    public void onViewClicked() {
        DeviceUtils.hideSoftKeyboard(this);
    }

    private void initData() {

    }
}
