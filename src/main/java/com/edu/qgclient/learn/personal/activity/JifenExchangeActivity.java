/*
 * Screen where the user exchanges part of the qgnum balance for coins, with at most qgnum / 100
 * per exchange. onResume fills the balance views from the application's shared UserInfo. The
 * exchange button checks the typed count against that limit and calls ServerApi.exchangeQgCoin. On
 * success it shows ExchangeJifenSuccessDialog, copies the returned qgcoin and qgnum into UserInfo
 * and redraws the balance. The button is disabled while the request runs and re-enabled in
 * finishLoading, and dismissing the dialog closes the screen.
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
import com.edu.qgclient.learn.personal.dialog.ExchangeJifenSuccessDialog;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.base.UserInfo;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.lanvolia.utils.ToastUtils;

import java.util.Map;

public class JifenExchangeActivity extends BaseActivity implements View.OnClickListener {

    private TextView jifenView;
    private TextView exchangeCountView;
    private EditText exchangeInput;

    private View exchangeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifen_exchange);
        initViews();
    }

    private void initViews() {
        initTitleBar();
        jifenView = (TextView) findViewById(R.id.tv_jifen);
        exchangeCountView = (TextView) findViewById(R.id.tv_exchange_count);
        exchangeInput = (EditText) findViewById(R.id.et_exchange_count);
        exchangeButton = findViewById(R.id.bt_exchange);
        exchangeButton.setOnClickListener(this);
    }

    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.title_textview);
        leftView = (TextView) findViewById(R.id.left_textview);
        rightView = (TextView) findViewById(R.id.right_textview);

        titleView.setText(getString(R.string.qingguo_bi));
        leftView.setText(getString(R.string.return_home));
        Drawable drawable = getResources().getDrawable(R.drawable.selector_back_black_bg);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        leftView.setCompoundDrawables(drawable, null, null, null);
        leftView.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshBalance();
    }

    /**
     * Reads UserInfo again on each call instead of caching it, so values written by the exchange
     * callback appear here. With qgnum 250 the first view shows 250 and the second shows 250 / 100
     * = 2. When no user is stored, both views keep their old text.
     */
    public void refreshBalance() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
        if (userInfo != null) {
            jifenView.setText(userInfo.getQgnum() + "");
            exchangeCountView.setText(userInfo.getQgnum() / 100 + "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_textview:
                finish();
                break;

            case R.id.bt_exchange: {
                final UserInfo userInfo = MyApplication.getInstance().getUserInfo();
                if (userInfo == null) {
                    return;
                }

                // Checks run in this order: empty text, then unparsable or below 1, then above
                // qgnum / 100. Each failure shows a toast and returns before any request is sent.
                final String countText = exchangeInput.getText().toString();
                if (TextUtils.isEmpty(countText)) {
                    ToastUtils.showText(this, "请输入你要兑换青果币个数");
                    return;
                }
                // A parse failure, such as letters or a number beyond int range, leaves count at
                // 0, so it is caught by the below-1 check instead of needing its own message.
                int count = 0;
                try {
                    count = Integer.valueOf(countText);
                } catch (NumberFormatException e) {
                }
                if (count < 1) {
                    ToastUtils.showText(this, "至少兑换1个青果币");
                    return;
                }
                // Example: with qgnum 250 the limit is 2, so an input of 3 is rejected here and
                // the toast names 2 as the maximum.
                if (count > userInfo.getQgnum() / 100) {
                    ToastUtils.showText(this, "您最多可以兑换" + userInfo.getQgnum() / 100 + "个青果币");
                    return;
                }

                // The button stays unclickable until finishLoading re-enables it, which blocks
                // repeat submissions of the same exchange.
                showLoading(getString(R.string.loading));
                exchangeButton.setClickable(false);

                // The raw input text is sent and later shown in the dialog, not the parsed int, so
                // a typed value such as "02" goes through as typed.
                ServerApi.getInstance().exchangeQgCoin(this, countText, new JsonResponseCallback<Map<String, Integer>>(this) {
                    @Override
                    public void onSuccess(Map<String, Integer> response) {
                        handleExchangeResult(response);
                    }

                    // Runs after a successful response. The dialog's dismiss listener finishes the
                    // activity. The shared balance is overwritten from the response map's qgcoin
                    // and qgnum entries, and refreshBalance then redraws the views behind the
                    // dialog.
                    public void handleExchangeResult(Map<String, Integer> map) {
                        ExchangeJifenSuccessDialog dialog = new ExchangeJifenSuccessDialog(JifenExchangeActivity.this);
                        dialog.setCount(countText);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                JifenExchangeActivity.this.finish();
                            }
                        });
                        dialog.show();

                        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
                        if (userInfo != null) {
                            userInfo.setQgcoin(map.get("qgcoin"));
                            userInfo.setQgnum(map.get("qgnum"));
                        }
                        JifenExchangeActivity.this.refreshBalance();
                    }

                    @Override
                    public void finishLoading() {
                        super.finishLoading();
                        JifenExchangeActivity.this.dismissDialog();
                        exchangeButton.setClickable(true);
                    }
                });

                break;
            }
        }
    }
}
