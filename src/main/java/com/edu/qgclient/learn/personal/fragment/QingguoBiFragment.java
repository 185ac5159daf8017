/*
 * Shows the user's phone and coin balance and redeems a recharge card by its password. A non-empty
 * password is sent through ServerApi.recharge. On success the returned qgcoin value is written
 * into the application's UserInfo and the labels are refreshed from it, so the balance shown
 * always comes from that shared object. onResume repeats the refresh so that changes made
 * elsewhere appear.
 */
package com.edu.qgclient.learn.personal.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.personal.dialog.ChargeSuccessDialog;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.BaseFragment;
import com.edu.qgclient.publics.base.UserInfo;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.lanvolia.utils.ToastUtils;

import java.util.Map;

public class QingguoBiFragment extends BaseFragment implements View.OnClickListener {
    private TextView tvPhone;
    private TextView tvBalance;
    private EditText cardPwdInput;

    /**
     * Called on resume and after a recharge, and it writes to the labels directly, so initViews
     * must already have run.
     */
    public void refreshBalance() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
        if (userInfo != null) {
            tvPhone.setText(userInfo.getPhone());
            tvBalance.setText("" + userInfo.getQgcoin());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_qingguo_bi, container, false);
        initViews();

        return rootView;
    }

    private void initViews() {
        tvPhone = (TextView) rootView.findViewById(R.id.tv_phone);
        tvBalance = (TextView) rootView.findViewById(R.id.tv_balance);
        cardPwdInput = (EditText) rootView.findViewById(R.id.et_charge_card_pwd);
        rootView.findViewById(R.id.bt_charge).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshBalance();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_charge) {
            // 充值
            String cardPwd = cardPwdInput.getText().toString();
            // An empty field only shows a prompt and sends no request.
            if (!TextUtils.isEmpty(cardPwd)) {
                ServerApi.getInstance().recharge(getActivity(), cardPwd, new JsonResponseCallback<Map<String, Integer>>(getActivity()) {
                    @Override
                    public void onSuccess(Map<String, Integer> data) {
                        handleRecharge(data);
                    }

                    public void handleRecharge(Map<String, Integer> data) {
                        // Clears the password before the UserInfo check, so it is cleared even
                        // when no UserInfo is stored and no dialog appears.
                        cardPwdInput.setText("");
                        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
                        if (userInfo != null) {
                            // Replaces the stored balance with the server's qgcoin value rather
                            // than adding to it.
                            userInfo.setQgcoin(data.get("qgcoin"));
                            refreshBalance();
                            new ChargeSuccessDialog(getActivity()).show();
                        }
                    }
                });
            } else {
                ToastUtils.showText(getContext(), "请输入充值卡密码");
            }
        }
    }

}
