/*
 * Shows a purchase screen for the course named by the "goodsid" intent extra and lets the user
 * either buy it or go recharge when their coin balance is too low. onCreate fixes the orientation
 * and layout, then wires the title bar and views. onResume calls getData, which fills the user
 * header from cached user info, asks ServerApi for the goods details, and toggles the buy or
 * recharge controls in the callback. Each network call opens a loading dialog that its callback's
 * finishLoading closes. The result code tells the caller whether a purchase happened.
 */
package com.edu.qgclient.learn.kanke.activity;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.edu.qgclient.R;
import com.edu.qgclient.learn.kanke.httpentity.BuyCourseInfoEntity;
import com.edu.qgclient.learn.personal.activity.PersonalMainActivity;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.lanvolia.utils.DeviceUtils;
import com.lanvolia.utils.ToastUtils;

public class BuyCourseActivity extends BaseActivity implements View.OnClickListener {
    private ImageView avatar;
    private TextView username;
    private TextView credit;
    private TextView courseName;
    private TextView courseInfo;
    private TextView price;
    private TextView buyButton;
    private TextView chargeButton;
    private TextView chargeHint;

    private String goodsId;
    /**
     * Sampled once in onCreate; it picks the layout there and the course text format in getData,
     * so both always follow the same orientation.
     */
    private boolean landscape;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The current orientation is read and then locked, so rotating the device does not swap
        // layouts. Each branch pairs an orientation with the layout whose views initView looks up.
        landscape = DeviceUtils.isLandscape(this);
        if (landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.activity_buy_course);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_buy_course_portrait);
        }


        // initTitle and initView must run after setContentView, because findViewById only sees the
        // inflated layout. getData later relies on the fields initView sets.
        initTitle();
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes balance and price each time the screen
        // returns to the foreground, for example after the recharge screen opened from tv_charge.
        getData();
    }

    private void initData() {
        goodsId = getIntent().getStringExtra("goodsid");
    }

    //初始化标题
    private void initTitle() {
        titleView = findViewById(R.id.title_textview);
        leftView = findViewById(R.id.left_textview);

        titleView.setText(getString(R.string.buy_course));

        // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
        // drawable's minimum size first.
        Drawable drawable = getResources().getDrawable(R.drawable.selector_back_black_bg);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        leftView.setText(getString(R.string.return_home));
        leftView.setCompoundDrawables(drawable, null, null, null);
        leftView.setOnClickListener(this);
    }

    //初始化视图
    private void initView() {
        avatar = findViewById(R.id.user_icon);
        username = findViewById(R.id.tv_username);
        credit = findViewById(R.id.tv_credit);
        courseName = findViewById(R.id.tv_course_name);
        courseInfo = findViewById(R.id.tv_course_info);
        price = findViewById(R.id.tv_price);

        buyButton = findViewById(R.id.tv_buy);
        chargeButton = findViewById(R.id.tv_charge);
        chargeHint = findViewById(R.id.tv_charge_hint);

        buyButton.setOnClickListener(this);
        chargeButton.setOnClickListener(this);
    }

    private void getData() {
        showLoading("");
        // The header is filled from locally cached user info before the request completes. A
        // missing avatar URL uses the default head image, which Glide also shows if loading fails.
        String myavatar = MyApplication.getInstance().getUserInfo().getAvatar();
        if (TextUtils.isEmpty(myavatar)) {
            avatar.setImageDrawable(getResources().getDrawable(R.drawable.img_head_118));
        } else {
            Glide.with(this).load(myavatar).apply(new RequestOptions().error(getResources().getDrawable(R.drawable.img_head_118))).into(avatar);
        }
        username.setText(MyApplication.getInstance().getUserInfo().getNickname());
        credit.setText(MyApplication.getInstance().getUserInfo().getQgcoin() + "");

        // onSuccess overwrites the cached coin balance with the value returned alongside the goods
        // info.
        ServerApi.getInstance().getGoodsInfo(this, goodsId, new JsonResponseCallback<BuyCourseInfoEntity>(this) {
            @Override
            public void onSuccess(BuyCourseInfoEntity info) {
                // Landscape has a separate name view, while portrait prefixes the book name onto
                // the info line using a different format string.
                if (landscape) {
                    courseName.setText(info.getBookname());
                    courseInfo.setText(String.format(getString(R.string.courseinfo), info.getCoursenum(), info.getCtnum()));
                } else {
                    courseInfo.setText(info.getBookname() + String.format(getString(R.string.courseinfo_r),
                            info.getCoursenum(), info.getCtnum()));
                }

                credit.setText(info.getQgcoin() + "");
                price.setText(info.getSixmonthprice() + "");

                // Buying is offered only when the balance covers the six-month price. With 80
                // coins and a price of 100, the hint and recharge button show and buy is hidden;
                // at 100 coins or more the reverse happens.
                if (info.getQgcoin() < info.getSixmonthprice()) {
                    chargeHint.setVisibility(View.VISIBLE);
                    chargeButton.setVisibility(View.VISIBLE);
                    buyButton.setVisibility(View.GONE);
                } else {
                    chargeHint.setVisibility(View.GONE);
                    chargeButton.setVisibility(View.GONE);
                    buyButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void finishLoading() {
                super.finishLoading();
                // Closes the dialog that getData opened through showLoading.
                BuyCourseActivity.this.dismissDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_textview:
                // Result 0 tells the caller nothing was bought; the buy branch sets 1 after a
                // completed purchase.
                setResult(0);
                finish();
                break;
            case R.id.tv_buy:
                // On success the activity finishes at once with result 1, so the screen is not
                // refreshed after buying.
                showLoading("");
                ServerApi.getInstance().buyBook(this, goodsId, new JsonResponseCallback<String>(this) {
                    @Override
                    public void onSuccess(String response) {
                        ToastUtils.showText(BuyCourseActivity.this, getString(R.string.buy_course_success));
                        setResult(1);
                        finish();
                    }

                    @Override
                    public void finishLoading() {
                        super.finishLoading();
                        BuyCourseActivity.this.dismissDialog();
                    }
                });
                break;
            case R.id.tv_charge:
                PersonalMainActivity.startFromRecharge(this);
                break;
        }
    }
}
