/*
 * Lets the user top up coins with a recharge card password and shows the balance held in
 * MyApplication's UserInfo. Tapping charge sends the password through ServerApi, disables the
 * button and shows a loading dialog. On success the stored coin count is overwritten with the
 * server's value and the balance is redrawn. A success dialog is then shown, and dismissing it
 * closes the screen.
 */
package com.edu.qgclient.learn.personal.activity;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.personal.dialog.ChargeSuccessDialog;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.base.UserInfo;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.lanvolia.utils.ToastUtils;

import java.util.Map;

public class QingguoBiActivity extends BaseActivity implements View.OnClickListener {

  private TextView balanceView;
  private EditText cardPwdView;
  private View chargeButton;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_qingguo_bi);
    initViews();
    initListeners();
  }

  private void initViews() {
    initTitleBar();
    balanceView = (TextView) findViewById(R.id.tv_balance);
    cardPwdView = (EditText) findViewById(R.id.et_charge_card_pwd);
  }

  private void initTitleBar() {
    titleView = (TextView) findViewById(R.id.title_textview);
    leftView = (TextView) findViewById(R.id.left_textview);
    rightView = (TextView) findViewById(R.id.right_textview);

    titleView.setText(getString(R.string.qingguo_bi));

    leftView.setText(getString(R.string.return_home));
    Drawable leftDrawable = getResources().getDrawable(R.drawable.selector_back_black_bg);
    leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
    leftView.setCompoundDrawables(leftDrawable, null, null, null);
    leftView.setOnClickListener(this);
  }

  private void initListeners() {
    chargeButton = findViewById(R.id.bt_charge);
    chargeButton.setOnClickListener(this);
  }

  /**
   * Reads the balance from the shared UserInfo; if that is null, the label keeps its current text.
   * Running it on every resume picks up changes made on other screens.
   */
  private void refreshBalance() {
    UserInfo userInfo = MyApplication.getInstance().getUserInfo();
    if (userInfo != null) {
      balanceView.setText(userInfo.getQgcoin() + "");
    }
  }

  @Override protected void onResume() {
    super.onResume();
    refreshBalance();
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.left_textview:
        finish();
        break;
      case R.id.bt_charge:
        final String cardPwd = cardPwdView.getText().toString();
        // An empty password never reaches the server; a toast asks for one instead.
        if (!TextUtils.isEmpty(cardPwd)) {
          showLoading(getString(R.string.loading));
          // Disabled before the request so repeated taps cannot send the card again while a
          // request is pending; finishLoading enables it again.
          chargeButton.setClickable(false);
          ServerApi.getInstance()
            .recharge(QingguoBiActivity.this, cardPwd, new JsonResponseCallback<Map<String, Integer>>(this) {
              @Override public void onSuccess(Map<String, Integer> result) {
                handleChargeResult(result);
              }

              public void handleChargeResult(Map<String, Integer> result) {
                // The field is cleared before the user check, so the password is removed even when
                // no UserInfo is stored, in which case no balance update or dialog follows.
                cardPwdView.setText("");
                UserInfo userInfo = MyApplication.getInstance().getUserInfo();
                if (userInfo != null) {
                  // The server's "qgcoin" value replaces the stored count instead of being added
                  // to it.
                  userInfo.setQgcoin(result.get("qgcoin"));
                  QingguoBiActivity.this.refreshBalance();
                  ChargeSuccessDialog dialog = new ChargeSuccessDialog(QingguoBiActivity.this);
                  dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override public void onDismiss(DialogInterface dialog) {
                      QingguoBiActivity.this.finish();
                    }
                  });
                  dialog.show();
                }
              }

              // On top of the base behaviour, closes the loading dialog and re-enables the charge
              // button, undoing the two steps taken before the request.
              @Override public void finishLoading() {
                super.finishLoading();
                QingguoBiActivity.this.dismissDialog();
                chargeButton.setClickable(true);
              }
            });
        } else {
          ToastUtils.showText(this, "请输入充值卡密码");
        }
        break;
    }
  }
}
