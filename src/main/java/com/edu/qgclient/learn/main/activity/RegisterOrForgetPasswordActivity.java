/*
 * Serves both registration and password recovery on one screen. The IS_REGISTER extra, true by
 * default, chooses which, and sets the title, the verification-code endpoint and the submit
 * action. validateInput copies the phone from its input into a field; on submit it also copies the
 * code and password. The network calls read those fields, so validation must succeed before any
 * request. A successful code request starts a one-second Timer; its task decrements countdown on
 * the timer thread and posts messages to handler. The handler updates the button on the main
 * thread and resets everything when the count reaches zero. onDestroy cancels the timer and clears
 * the handler's queue.
 */
package com.edu.qgclient.learn.main.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.main.httpentity.UserLoginEntity;
import com.edu.qgclient.learn.main.input.LaunchRouter;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.cookie.UserSession;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.edu.qgclient.publics.view.KeyboardRelativeLayout;
import com.lanvolia.utils.ActivityStackManager;
import com.lanvolia.utils.DeviceUtils;
import com.lanvolia.utils.DensityUtils;
import com.lanvolia.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册和找回密码共用界面。
 */
public class RegisterOrForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the intent in onCreate. It chooses between register and forgot-password both in
     * onClick and in the title.
     */
    private boolean isRegister = true;

    private View backView;
    private View logoView;
    private View completeView;
    private TextView titleTextView;

    private EditText phoneInput;
    private EditText passwordInput;
    private EditText vcodeInput;

    private TextView getVcodeButton;

    /**
     * Written only by validateInput and read by the request methods, so these hold the last
     * validated values rather than live input.
     */
    private String phone;
    private String password;
    private String vcode;

    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * Seconds left before a new code may be requested. It is set back to 60 when the count ends.
     */
    private int countdown = 60;
    private boolean isLandscape = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化竖屏/横屏设置
        isLandscape = DeviceUtils.isTablet(this);
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // Landscape also uses ADJUST_PAN, so the window pans instead of resizing when the
            // keyboard opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//软键盘不自动弹出
            setContentView(R.layout.activity_register_landscape_old);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//软键盘不自动弹出
            setContentView(R.layout.activity_register_old); // not activity_register: its support fragment needs a FragmentActivity
        }

        isRegister = getIntent().getBooleanExtra("IS_REGISTER", true);
        initViews();
        updateTitle(isRegister);
    }

    /**
     * Message 1001 marks the end of the countdown. The count goes back to 60, the timer and task
     * are cancelled and set to null so startCountdown builds fresh ones, and the button is
     * re-enabled with its original text. Any other message only redraws the remaining seconds; for
     * example a count of 42 shows "42S".
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                countdown = 60;
                countdownTask.cancel();
                countdownTask = null;
                countdownTimer.cancel();
                countdownTimer = null;
                getVcodeButton.setEnabled(true);
                getVcodeButton.setText(getString(R.string.get_vcode_val));
            } else {
                getVcodeButton.setText(countdown + "S");
            }
        }
    };

    private void updateTitle(boolean isRegister) {
        if (isRegister) {
            titleTextView.setText(getString(R.string.register_val));
        } else {
            titleTextView.setText(getString(R.string.login_forget_password_val));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (countdownTimer != null) {
            if (countdownTask != null) {
                countdownTask.cancel();
            }
            countdownTask = null;
            countdownTimer.cancel();
            countdownTimer = null;
        }
        // Also drops queued countdown messages and posted runnables, so they are not handled after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    private void initViews() {
        titleTextView = (TextView) findViewById(R.id.forget_title_view);
        phoneInput = (EditText) findViewById(R.id.username_view);
        passwordInput = (EditText) findViewById(R.id.password_view);
        vcodeInput = (EditText) findViewById(R.id.vcode_view);
        backView = findViewById(R.id.back_view);
        completeView = findViewById(R.id.complete_view);
        getVcodeButton = (TextView) findViewById(R.id.get_vcode_view);

        backView.setOnClickListener(this);
        completeView.setOnClickListener(this);
        getVcodeButton.setOnClickListener(this);

        KeyboardRelativeLayout rootLayout = (KeyboardRelativeLayout) findViewById(R.id.rl_root);
        // Every touch on the root hides the keyboard. Returning true consumes the event so it goes
        // no further.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DeviceUtils.hideKeyboard(RegisterOrForgetPasswordActivity.this); //hide keyboard
                return true;
            }
        });

        // Only the landscape layout moves the logo with the keyboard. State -3 sets a 50dp top
        // margin, state -2 restores login_logo_view_margintop, and other states change nothing.
        if (isLandscape) {
            logoView = findViewById(R.id.logo_view);
            rootLayout.setOnKeyboardStateChangedListener(new KeyboardRelativeLayout.IOnKeyboardStateChangedListener() {
                @Override
                public void onKeyboardStateChanged(int state) {
                    if(state == -3){
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
                        layoutParams.setMargins(0,DensityUtils.dpToPx(RegisterOrForgetPasswordActivity.this,50.0F),0, 0 );
                        logoView.setLayoutParams(layoutParams);
                    }else if(state == -2){
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
                        layoutParams.setMargins(0,getResources().getDimensionPixelSize(R.dimen.login_logo_view_margintop),0, 0 );
                        logoView.setLayoutParams(layoutParams);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.get_vcode_view:// 获取验证码
                // A code request only needs a valid phone, so validateInput(true) stops after the
                // phone checks.
                if (validateInput(true)) {
                    if (isRegister) {// 注册
                        sendRegisterVcode();
                    } else {// 忘记密码
                        sendForgetVcode();
                    }
                }
                break;
            case R.id.complete_view:// 提交
                if (validateInput(false)) {
                    // The loading dialog is shown before the request, and the callback's
                    // finishLoading closes it through dismissDialog.
                    showLoading("加载中...");
                    if (isRegister) {
                        submitRegister();
                    } else {
                        resetPassword();
                    }
                }
                break;
        }
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        ServerApi
                .getInstance()
                .resetPasswordAny(this, phone, password, vcode,
                        new JsonResponseCallback<Object>(this) {
                            @Override
                            public void onSuccess(Object data) {
                                ToastUtils.showTextResource(RegisterOrForgetPasswordActivity.this,
                                        R.string.reset_password_is_ok);
                                // Only a reset that went through closes the screen, 3 seconds
                                // later; a refused one keeps the input for another try.
                                // onDestroy removes the pending call.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 3000);
                            }

                            @Override
                            public void finishLoading() {
                                super.finishLoading();
                                RegisterOrForgetPasswordActivity.this.dismissDialog();
                            }
                        });
    }

    /**
     * 获取修改密码验证码
     */
    private void sendForgetVcode() {
        // Clickable is turned off while the request is open to block a second send, and
        // finishLoading turns it back on. On success, setEnabled(false) still keeps the button
        // inactive until the countdown finishes.
        getVcodeButton.setClickable(false);
        ServerApi.getInstance().sendFindPwdCode(this, phone,
                new JsonResponseCallback<Object>(this) {
                    @Override
                    public void onSuccess(Object data) {
                        // The button shows 60S at once. The first timer tick runs with no delay
                        // and replaces it with 59S.
                        getVcodeButton.setText("60S");
                        startCountdown();
                        getVcodeButton.setEnabled(false);
                    }

                    @Override
                    public void finishLoading() {
                        getVcodeButton.setClickable(true);
                    }

                });
    }

    /**
     * 获取注册验证码
     */
    private void sendRegisterVcode() {
        getVcodeButton.setClickable(false);
        ServerApi.getInstance().sendRegisterCode(this, phone,
                new JsonResponseCallback<Object>(this) {
                    @Override
                    public void onSuccess(Object data) {
                        getVcodeButton.setText("60S");
                        getVcodeButton.setEnabled(false);
                        startCountdown();
                    }

                    @Override
                    public void finishLoading() {
                        getVcodeButton.setClickable(true);
                    }
                });
    }

    /**
     * 开始验证码倒计时
     */
    private void startCountdown() {
        // Timer and task are reused when they exist and rebuilt after the handler nulls them at
        // zero. Trace: with countdown at 60, the first tick runs immediately and leaves 59. Each
        // later tick comes one second apart, and the 60th tick, about 59 seconds in, reaches 0 and
        // sends 1001.
        if (countdownTimer == null) {
            countdownTimer = new Timer();
        }
        if (countdownTask == null) {
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    // countdown is changed on the Timer thread, while the handler reads it and
                    // resets it on the main thread.
                    countdown--;
                    if (countdown == 0) {
                        handler.sendEmptyMessage(1001);
                    } else {
                        handler.sendEmptyMessage(1000);
                    }
                }
            };
        }
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    /**
     * 提交注册。
     */
    private void submitRegister() {

        ServerApi.getInstance().register(this, phone, password, vcode,
                new JsonResponseCallback<UserLoginEntity>(this) {

                    @Override
                    public void onSuccess(UserLoginEntity data) {
                        // handleLoginEntity acts only when the result and its userinfo are both
                        // non-null. In that case it saves the user, lets LaunchRouter start the
                        // next screen, then asks ActivityStackManager to finish activities up to
                        // MainActivity. Otherwise nothing is saved and the user stays on this
                        // screen.
                        handleLoginEntity(data);
                    }

                    /** 处理获得的用户信息 */
                    public void handleLoginEntity(UserLoginEntity result) {
                        // 成功则保存用户信息并跳转
                        if ((result != null) && (result.getUserinfo() != null)) {
                            UserSession.getInstance().saveUser(RegisterOrForgetPasswordActivity.this, result.getUserinfo());
                            LaunchRouter.launch(RegisterOrForgetPasswordActivity.this);
                            ActivityStackManager.getInstance().finishActivitiesUntil(
                                    MainActivity.class);
                        }
                    }

                    @Override
                    public void finishLoading() {
                        super.finishLoading();
                        RegisterOrForgetPasswordActivity.this.dismissDialog();
                    }

                });
    }

    /**
     * 输入验证。
     */
    private boolean validateInput(boolean isGetVcode) {
        // 手机号校验
        if (phoneInput.getText().toString().equals("")) {
            // The phone checks run first in both modes. phone is stored before the length check,
            // so a rejected number is still kept in the field.
            ToastUtils.showTextResource(this, R.string.username_is_empty);
            return false;
        }
        phone = phoneInput.getText().toString();
        // The entry must be exactly 11 characters: 11 digits pass, and a 10-digit entry shows
        // login_phone_error.
        if (phoneInput.length() != 11) {
            ToastUtils.showTextResource(this, R.string.login_phone_error);
            return false;
        }
        if (isGetVcode) {
            return true;
        }
        // 验证码校验
        if (vcodeInput.getText().toString().equals("")) {
            // The code is checked before the password, so with both empty only the code message
            // appears.
            ToastUtils.showTextResource(this, R.string.vcode_is_empty);
            return false;
        }
        vcode = vcodeInput.getText().toString();

        // 密码校验
        if (passwordInput.getText().toString().equals("")) {
            ToastUtils.showTextResource(this, R.string.login_password_empty);
            return false;
        }
        password = passwordInput.getText().toString();
        return true;

    }
}
