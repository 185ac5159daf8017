/*
 * Personal page used on tablets by startFromRecharge. A header shows the avatar and nickname, and
 * one of four fragments is swapped into rl_content as tabs are tapped. On create it shows the
 * personal-info fragment, or the QingguoBi fragment when INTENT_FROM_WHERE is FROM_RECHARGE. It
 * then asks the server for fresh user data and pushes it into the shared UserInfo, the header and
 * the info fragment. Tab taps replace the content and add to the back stack, and a back-stack
 * listener re-marks the tab that matches the fragment shown after Back.
 */
package com.edu.qgclient.learn.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.qgclient.R;
import com.edu.qgclient.learn.main.httpentity.UserLoginEntity;
import com.edu.qgclient.learn.personal.fragment.JifenFragment;
import com.edu.qgclient.learn.personal.fragment.PersonalInfoFragment;
import com.edu.qgclient.learn.personal.fragment.QingguoBiFragment;
import com.edu.qgclient.learn.personal.fragment.SettingFragment;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.BaseAppCompatActivity;
import com.edu.qgclient.publics.base.UserInfo;
import com.edu.qgclient.publics.cookie.UserSession;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.lanvolia.utils.DeviceUtils;

public class PersonalMainActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private View profileLayout;
    private ImageView avatarView;
    private TextView nameView;

    private View personalInfoTab;
    private View qingguoBiTab;
    private View jifenTab;
    private View messageTab;
    private View settingTab;

    /**
     * The info fragment is created in initContent; the other three are created on first use and
     * then reused, so each tab keeps a single instance.
     */
    private PersonalInfoFragment personalInfoFragment;
    private QingguoBiFragment qingguoBiFragment;
    private JifenFragment jifenFragment;
    private SettingFragment settingFragment;

    private UserInfo userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_main);
        initViews();
        initContent();
    }

    private void initViews() {
        initTitleBar();
        profileLayout = findViewById(R.id.ll_profile);
        avatarView = (ImageView) findViewById(R.id.iv_profile);
        nameView = (TextView) findViewById(R.id.tv_name);

        personalInfoTab = findViewById(R.id.tv_personal_info);
        qingguoBiTab = findViewById(R.id.tv_qingguo_bi);
        jifenTab = findViewById(R.id.tv_jifen);
        messageTab = findViewById(R.id.tv_message);
        settingTab = findViewById(R.id.tv_setting);

        // Any touch on the root layout hides the soft keyboard; returning true consumes the event.
        findViewById(R.id.activity_personal_main).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DeviceUtils.hideSoftInput(PersonalMainActivity.this);
                return true;
            }
        });
    }

    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.title_textview);
        leftView = (TextView) findViewById(R.id.left_textview);
        rightView = (TextView) findViewById(R.id.right_textview);

        titleView.setText(getString(R.string.personal_page));
        leftView.setText(getString(R.string.return_home));
        Drawable drawable = getResources().getDrawable(R.drawable.selector_back_black_bg);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        leftView.setCompoundDrawables(drawable, null, null, null);
        leftView.setOnClickListener(this);
    }

    private void initContent() {
        personalInfoTab.setOnClickListener(this);
        qingguoBiTab.setOnClickListener(this);
        jifenTab.setOnClickListener(this);
        messageTab.setOnClickListener(this);
        settingTab.setOnClickListener(this);

        findViewById(R.id.bt_logout).setOnClickListener(this);

        userInfo = MyApplication.getInstance().getUserInfo();
        nameView.setText(userInfo.getNickname());

        String avatar = userInfo.getAvatar();
        if (TextUtils.isEmpty(avatar)) {
            avatarView.setImageDrawable(getResources().getDrawable(R.drawable.img_head_118));
        } else {
            Glide.with(this)
                    .load(avatar)
                    .into(avatarView);
        }

        // Always created, even when the recharge branch shows another fragment, because the info
        // tab and the loadUserInfo callback both use this instance.
        personalInfoFragment = new PersonalInfoFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        View selectTab = personalInfoTab;
        String intentFrom = getIntent().getStringExtra("INTENT_FROM_WHERE");
        // Example: startFromRecharge on a tablet sets FROM_RECHARGE, so the QingguoBi content and
        // tab are shown; a missing or different extra gives the info page.
        if ("FROM_RECHARGE".equals(intentFrom)) {
            if (qingguoBiFragment == null) {
                qingguoBiFragment = new QingguoBiFragment();
            }
            transaction.replace(R.id.rl_content, qingguoBiFragment);
            selectTab = qingguoBiTab;
        } else {
            transaction.replace(R.id.rl_content, personalInfoFragment);
        }
        // This first commit is not added to the back stack, so Back from the initial fragment
        // leaves the activity instead of emptying the container.
        transaction.commit();

        // 回退栈变化时同步选中的标签
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Popping the back stack does not touch the tab highlights, so the fragment now in
                // rl_content decides which tab is marked; a fragment of any other type leaves the
                // highlights unchanged.
                Fragment fragment = PersonalMainActivity.this.getSupportFragmentManager().findFragmentById(R.id.rl_content);
                if (fragment instanceof PersonalInfoFragment) {
                    selectTab(personalInfoTab);
                } else if (fragment instanceof QingguoBiFragment) {
                    selectTab(qingguoBiTab);
                } else if (fragment instanceof JifenFragment) {
                    selectTab(jifenTab);
                } else if (fragment instanceof SettingFragment) {
                    selectTab(settingTab);
                }
            }
        });

        // The header was already filled from cached data above; it is filled again when this
        // request's response arrives.
        loadUserInfo();
        selectTab(selectTab);
    }

    private void loadUserInfo() {
        ServerApi.getInstance().getUserInfo(this, MyApplication.getInstance().getUserInfo().getUid(), new JsonResponseCallback<UserLoginEntity>(this) {
            @Override
            public void onSuccess(UserLoginEntity response) {
                handleUserLogin(response);
            }

            public void handleUserLogin(UserLoginEntity loginResponse) {
                // The server copy replaces the shared UserInfo. UserSession, the header and the
                // info fragment are then refreshed from it, and the fragment is refreshed even
                // while another tab is showing.
                MyApplication.getInstance().setUserInfo(loginResponse.getUserinfo());

                UserSession.getInstance().refreshUserInfo(PersonalMainActivity.this);
                PersonalMainActivity.this.refreshUserInfo();

                if (personalInfoFragment != null) {
                    personalInfoFragment.refreshUserInfo();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshUserInfo();
    }

    /**
     * Same header fill as in initContent but tolerant of a missing user; it runs again on resume
     * so nickname or avatar changes made elsewhere appear.
     */
    private void refreshUserInfo() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
        if (userInfo != null) {
            nameView.setText(userInfo.getNickname());

            String avatar = userInfo.getAvatar();
            if (TextUtils.isEmpty(avatar)) {
                avatarView.setImageDrawable(getResources().getDrawable(R.drawable.img_head_118));
            } else {
                Glide.with(this)
                        .load(avatar)
                        .into(avatarView);
            }
        }
    }

    /**
     * Marks the given tab selected and clears the other four; a view that is not one of the five
     * tabs leaves all of them cleared.
     */
    private void selectTab(View tab) {
        for (View v : new View[]{personalInfoTab, qingguoBiTab, jifenTab, messageTab, settingTab}) {
            v.setSelected(tab == v);
        }
    }

    /**
     * Tablets get this activity; other devices get QingguoBiActivity with the same FROM_RECHARGE
     * extra. FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
     */
    public static void startFromRecharge(Context context) {
        Intent intent;
        if (DeviceUtils.isTablet(context)) {
            intent = new Intent(context, PersonalMainActivity.class);
        } else {
            intent = new Intent(context, QingguoBiActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("INTENT_FROM_WHERE", "FROM_RECHARGE");
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any tap is handled.
        DeviceUtils.hideSoftInput(this);

        switch (v.getId()) {
            case R.id.left_textview:
                finish();
                break;

            case R.id.tv_personal_info: {
                selectTab(v);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.rl_content, personalInfoFragment);
                // Every tab switch adds a back-stack entry, so Back steps through earlier tabs;
                // tapping the same tab again adds another entry.
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            }

            case R.id.tv_qingguo_bi: {
                selectTab(v);
                if (qingguoBiFragment == null) {
                    qingguoBiFragment = new QingguoBiFragment();
                }

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.rl_content, qingguoBiFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            }

            case R.id.tv_jifen: {
                selectTab(v);
                if (jifenFragment == null) {
                    jifenFragment = JifenFragment.newInstance();
                }

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.rl_content, jifenFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            }

            // The message tab only moves the highlight; no fragment is shown for it, so the
            // previous content stays in place.
            case R.id.tv_message:
                selectTab(v);
                break;

            case R.id.bt_confirm:
                personalInfoTab.callOnClick();
                break;

            case R.id.tv_setting: {
                selectTab(v);
                if (settingFragment == null) {
                    settingFragment = new SettingFragment();
                }

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.rl_content, settingFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            }

            case R.id.bt_logout:
                // The token is cleared first, so it is already null while UserSession.logout runs.
                MyApplication.getInstance().setToken(null);
                UserSession.getInstance().logout(this);
                break;
        }
    }
}
