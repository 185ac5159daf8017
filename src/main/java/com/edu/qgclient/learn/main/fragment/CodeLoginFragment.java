/*
 * Form fragment for a phone number plus an SMS code, shared by the login and registration screens.
 * It validates the number, asks ServerApi for an SMS code with a time-based signature, and on
 * success runs a 60-second resend countdown on the send button. Certain server failure codes open
 * either an image-captcha dialog, whose answer goes out with the next request, or a dialog
 * pointing to the other flow. Every text change tells the host activity whether both fields are
 * filled, so the host must be a LoginActivity or a RegisterActivity.
 */
package com.edu.qgclient.learn.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.kanke.callback.HintActionListener;
import com.edu.qgclient.learn.main.activity.LoginActivity;
import com.edu.qgclient.learn.main.activity.RegisterActivity;
import com.edu.qgclient.learn.main.dialog.OptionDialog;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.dialog.VerifyCodeDialog;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.lanvolia.utils.DeviceUtils;
import com.lanvolia.utils.ToastUtils;

import java.security.MessageDigest;

import org.apache.http.Header;

public class CodeLoginFragment extends Fragment implements TextWatcher {

    @BindView(R.id.tv_verify)
    TextView tvVerify;
    @BindView(R.id.et_phone_num)
    AppCompatEditText etPhoneNum;
    @BindView(R.id.et_verify)
    AppCompatEditText etVerify;
    @BindView(R.id.iv_del_phone)
    ImageView ivDelPhone;
    Unbinder unbinder;

    /**
     * Created in onCreateView and started only after a successful send. It is cancelled in
     * onDestroyView so its callbacks stop touching tvVerify once the views are unbound.
     */
    private CountDownTimer countDownTimer;
    /**
     * Sent as the SMS request type. The value "newreg" also switches the wording and action of the
     * dialog built by showGotoDialog.
     */
    private String loginType = "smslogin";
    /**
     * Image-captcha answer from the captcha dialog. The next sendVerifyCode reads it and resets it
     * to empty, so each answer is sent only once.
     */
    private String imgVcode = "";

    /**
     * 生成MD5
     *
     * @param s 需要加密的字符串
     */
    public static String md5Hex(String s) {
        // Hashes the UTF-8 bytes of s and returns 32 lowercase hex characters. Checked exceptions
        // from the digest or the encoding are rethrown wrapped in a RuntimeException.
        try {
            MessageDigest messageDigest = java.security.MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(s.getBytes("utf-8"));
            return toHex(digest);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Turns each byte into two hex characters, high nibble first, so the output is twice as long
     * as the input.
     */
    private static String toHex(byte[] digest) {

        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f' }; // 用来将字节转换成 16
        // 进制表示的字符
        int length = digest.length;
        char hexChars[] = new char[length * 2];
        int pos = 0;
        for (int i = 0; i < length; i++) { // 从第一个字节开始，对 MD5
            // 的每一个字节转换成 16 进制字符的转换
            byte b = digest[i]; // 取第 i 个字节
            // The shift copies the sign bit of negative bytes, and the mask drops it again. For
            // byte 0xA3 (-93), shifting gives -6 and masking gives 10, so the output is 'a'; the
            // low nibble 3 then gives '3'.
            hexChars[pos++] = hexDigits[b >> 4 & 0xf]; // 取字节中高 4 位的数字转换
            hexChars[pos++] = hexDigits[b & 0xf]; // 取字节中低 4 位的数字转换
        }

        return new String(hexChars); // 换后的结果转换为字符串
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_code_login, container, false);
        unbinder = ButterKnife.bind(this, root);
        // 60 seconds in total, ticking once a second. Integer division truncates, so a tick with
        // 42,300 ms left shows 42. onFinish re-enables the button that the click handler disabled.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvVerify.setText(millisUntilFinished / 1000 + "秒后重新发送");
            }

            @Override
            public void onFinish() {
                tvVerify.setEnabled(true);
                tvVerify.setTextColor(getContext().getResources().getColor(R.color.color_0fd26f));
                tvVerify.setText("重新获取验证码");
            }
        };
        // Landscape layouts get 17 sp text in both input fields.
        if (DeviceUtils.isLandscape(getContext())) {
            etPhoneNum.setTextSize(17);
            etVerify.setTextSize(17);
        }
        // The fragment itself watches both fields to update the host's submit button. The extra
        // watcher below on the phone field only toggles the clear icon.
        etPhoneNum.addTextChangedListener(this);
        etVerify.addTextChangedListener(this);

        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is hidden whenever the field is empty, including right after
                // onDelViewClicked clears it.
                if (TextUtils.isEmpty(s)) {
                    ivDelPhone.setVisibility(View.GONE);
                } else {
                    ivDelPhone.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return root;
    }

    /**
     * Returns an empty string while the views are unbound, because unbind nulls the view fields;
     * otherwise it returns the trimmed text.
     */
    public String getPhone() {
        if (etPhoneNum == null) {
            return "";
        }
        return etPhoneNum.getText().toString().trim();
    }

    public void setPhone(String phone) {
        if (etPhoneNum != null) {
            etPhoneNum.setText(phone);
        }
    }

    public String getVerifyCode() {
        if (etVerify == null) {
            return "";
        }
        return etVerify.getText().toString().trim();
    }

    /**
     * Should be set before sendVerifyCode; it defaults to "smslogin".
     */
    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    /**
     * The request time is whole seconds since the epoch. It is sent both as text and as input to
     * buildSign, so the two always match.
     */
    public void sendVerifyCode() {
        Long reqtime = (System.currentTimeMillis() / 1000);
        String sign = buildSign(reqtime);
        // The captcha answer is copied and then cleared before the call, so a failed request does
        // not send it again.
        String vCode = imgVcode;
        imgVcode = "";
        ServerApi.getInstance().sendSmsCode(getContext(), loginType, getPhone(), reqtime.toString(), sign, vCode,
                new JsonResponseCallback<Object>(getContext()) {
                    @Override
                    public void onSuccess(Object object) {
                        // On success the send button stays disabled until the countdown's onFinish
                        // re-enables it.
                        countDownTimer.start();
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // Any failure re-enables the send button right away, because no countdown
                        // runs.
                        tvVerify.setEnabled(true);
                        tvVerify.setTextColor(CodeLoginFragment.this.getContext().getResources().getColor(R.color.color_0fd26f));
                        // 301002 and 301020 both open the dialog that points to the other flow.
                        // 301023 asks for an image captcha and retries. Any other code falls back
                        // to JsonResponseCallback's default failure handling.
                        switch (statusCode) {
                            case 301002:
                            case 301020:
                                showGotoDialog();
                                break;
                            case 301023: // 需要图形验证码
                                showImageCodeDialog();
                                break;
                            default:
                                super.onFailure(statusCode, headers, responseString, throwable);
                        }
                    }
                });
    }

    /**
     * Loads the captcha image for the current phone number. On confirm, the typed code is stored
     * in imgVcode and the send is retried, with the button disabled and greyed just as a click on
     * it would do.
     */
    private void showImageCodeDialog() {
        final VerifyCodeDialog dialog = new VerifyCodeDialog(getContext());
        dialog.loadVerifyImage("http://api.example/stusso/getimgvcode.php?phonenumber=" + getPhone());
        dialog.setListener(new VerifyCodeDialog.OnVerifyListener() {
            @Override
            public void onConfirm() {
                imgVcode = dialog.getCode();
                tvVerify.setEnabled(false);
                tvVerify.setTextColor(getContext().getResources().getColor(R.color.edittext_hint));
                sendVerifyCode();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Doubles the request time, reverses its digits, replaces every 6 with q and every 8 with g,
     * then hashes the result with md5Hex. Example: reqtime 1234 becomes 2468, reversed to 8642,
     * then g4q2, and the MD5 hex of g4q2 is the sign.
     */
    private String buildSign(Long reqtime) {
        String temp = (reqtime * 2) + "";
        temp = new StringBuilder(temp).reverse().toString();
        temp = temp.replaceAll("6", "q");
        temp = temp.replaceAll("8", "g");
        return md5Hex(temp);
    }


    /**
     * In the "newreg" flow the dialog offers login and finishes the current activity. Otherwise it
     * offers registration and starts RegisterActivity. In both cases the phone number is first
     * stored through MyApplication.setToken.
     */
    private void showGotoDialog() {
        final OptionDialog dialog = new OptionDialog(getContext());
        MyApplication.getInstance().setToken(getPhone());
        dialog.setMessage(getResources().getString("newreg".equals(loginType) ? R.string.goto_login : R.string.goto_reg));
        dialog.setSubmitText("newreg".equals(loginType) ? "马上登录" : "马上注册");
        dialog.setListener(new HintActionListener() {
            @Override
            public void onSubmit() {
                if ("newreg".equals(loginType)) {
                    getActivity().finish();
                } else {
                    startActivity(new Intent(getContext(), RegisterActivity.class));
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound view fields are null, so getPhone and getVerifyCode return empty
        // strings. The timer is cancelled so that onTick and onFinish no longer run against
        // tvVerify.
        unbinder.unbind();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @OnClick(R.id.tv_verify)
    public void onTvVerifyClicked() {
        // Only a trimmed number exactly 11 characters long is sent. An empty number or any other
        // length shows a toast and returns without a request.
        if ("".equals(getPhone())) {
            ToastUtils.showText(getContext(), getString(R.string.username_is_empty));
            return;
        }
        if (getPhone().length() != 11) {
            ToastUtils.showText(getContext(), getString(R.string.login_phone_error));
            return;
        }
        // The button is disabled and greyed before the request so repeated taps cannot start a
        // second send. The failure path or the countdown's end re-enables it.
        tvVerify.setEnabled(false);
        tvVerify.setTextColor(getContext().getResources().getColor(R.color.edittext_hint));
        sendVerifyCode();
    }

    @OnClick(R.id.iv_del_phone)
    public void onDelViewClicked() {
        etPhoneNum.setText("");
    }

    /**
     * Runs after edits in either field. The host is cast to LoginActivity, or otherwise to
     * RegisterActivity, so any other host throws ClassCastException. The submit control is enabled
     * only when both trimmed fields are non-empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (getActivity() instanceof LoginActivity) {
            ((LoginActivity)getActivity()).setLoginEnabled(!getPhone().isEmpty() && !getVerifyCode().isEmpty());
        } else {
            ((RegisterActivity)getActivity()).setNextButtonEnabled(!getPhone().isEmpty() && !getVerifyCode().isEmpty());
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

}
