/*
 * Form fragment for a phone number plus a password on the login screen. The password field has a
 * trailing eye icon; a touch released over that icon switches between masked and visible input and
 * swaps the icon. Every text change tells LoginActivity whether both trimmed fields are non-empty,
 * and a separate watcher on the phone field shows or hides the clear icon.
 */
package com.edu.qgclient.learn.main.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.main.activity.LoginActivity;
import com.lanvolia.utils.DeviceUtils;

public class PwdLoginFragment extends Fragment implements TextWatcher {

    @BindView(R.id.et_phone_num)
    AppCompatEditText etPhoneNum;
    @BindView(R.id.et_pwd)
    AppCompatEditText etPwd;
    @BindView(R.id.iv_del_phone)
    ImageView ivDelPhone;

    /**
     * Tracks whether the password is shown as plain text. It starts false, matching masked input,
     * and flips on each release over the trailing icon.
     */
    private boolean passwordVisible = false;

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pwd_login, container, false);
        unbinder = ButterKnife.bind(this, root);
        final Drawable leftIc = getResources().getDrawable(R.drawable.icon_pwd_login);
        final Drawable showIc = getResources().getDrawable(R.drawable.icon_pwd_show);
        final Drawable hideIc = getResources().getDrawable(R.drawable.icon_pwd_hide);
        // Bounds must be set here because setCompoundDrawables draws each drawable with the bounds
        // it already carries, and these drawables are passed to it in the touch handler.
        leftIc.setBounds(0, 0, leftIc.getMinimumWidth(), leftIc.getMinimumHeight());
        showIc.setBounds(0, 0, showIc.getMinimumWidth(), showIc.getMinimumHeight());
        hideIc.setBounds(0, 0, hideIc.getMinimumWidth(), hideIc.getMinimumHeight());

        etPwd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right-hand compound drawable; if there is none, the touch is left
                // to the field.
                Drawable drawable = etPwd.getCompoundDrawables()[2];
                if(drawable == null) {
                    return false;
                }
                // Only the release is handled, so one tap toggles once instead of on both down and
                // up.
                if(event.getAction() !=  MotionEvent.ACTION_UP) {
                    return false;
                }

                // Hit test: the touch x must fall within the icon's width, just inside the right
                // padding. Example: with width 600, right padding 20 and an icon 48 wide, the
                // threshold is 532, so a touch at x 540 toggles and one at x 500 does not.
                if(event.getX() > etPwd.getWidth() - etPwd.getPaddingRight() - drawable.getIntrinsicWidth()){
                    if(passwordVisible) {
                        // Leaving the visible state restores masked input with hideIc; the else
                        // branch switches to visible input with showIc.
                        etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD| InputType.TYPE_CLASS_TEXT);
                        etPwd.setCompoundDrawables(leftIc, null, hideIc, null);
                    } else {
                        etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        etPwd.setCompoundDrawables(leftIc, null, showIc, null);
                    }
                   passwordVisible = !passwordVisible;
                }
                // Always returns false, so the EditText still gets the touch for focus and cursor
                // placement.
                return false;
            }
        });

        if (DeviceUtils.isLandscape(getContext())) {
            etPhoneNum.setTextSize(17);
            etPwd.setTextSize(17);
        }
        etPhoneNum.addTextChangedListener(this);
        etPwd.addTextChangedListener(this);
        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
     * Returns an empty string while unbound, because unbind nulls etPhoneNum.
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

    /**
     * The text is trimmed, so leading or trailing whitespace typed into the password is never
     * returned.
     */
    public String getPassword() {
        if (etPwd == null) {
            return "";
        }
        return etPwd.getText().toString().trim();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the view fields are null, and getPhone and getPassword return empty strings.
        unbinder.unbind();
    }

    @OnClick(R.id.iv_del_phone)
    public void onDelViewClicked() {
        etPhoneNum.setText("");
    }

    /**
     * Assumes the host is a LoginActivity; any other host throws ClassCastException on the first
     * edit. Login is enabled only when both trimmed fields are non-empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
        ((LoginActivity)getActivity()).setLoginEnabled(!getPhone().isEmpty() && !getPassword().isEmpty());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
