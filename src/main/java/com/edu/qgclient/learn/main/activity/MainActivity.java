/*
 * Builds the home screen. It picks a landscape or portrait layout by whether the device is a
 * tablet, shows the current user's avatar and nickname, and sends taps on feature tiles to their
 * screens. onCreate registers the activity with CallbackRegistry as a Task and starts a
 * UserDataLoader. run() redraws the avatar and nickname from MyApplication's user info, and
 * onDestroy unregisters the activity again. Every tap must first pass two gates, network
 * availability and whether the loader reports grades loaded. Leaving the screen takes a second
 * back press within two seconds.
 */
package com.edu.qgclient.learn.main.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.qgclient.R;
import com.edu.qgclient.learn.ctb.activity.CTBMainActivity;
import com.edu.qgclient.learn.doubleteacher.activity.DTMainActivity;
import com.edu.qgclient.learn.fz.activity.FZMainActivity;
import com.edu.qgclient.learn.fz.activity.PortraitFanZhuanActivity;
import com.edu.qgclient.learn.kanke.activity.KanKeMainActivity;
import com.edu.qgclient.learn.kanke.activity.PortraitKanKeMainActivity;
import com.edu.qgclient.learn.personal.activity.PersonalMainActivity;
import com.edu.qgclient.learn.personal.activity.PersonalMainPhoneActivity;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.callback.Task;
import com.edu.qgclient.publics.helper.UserDataLoader;
import com.edu.qgclient.publics.listener.CallbackRegistry;
import com.lanvolia.utils.DeviceUtils;
import com.lanvolia.utils.NetworkUtils;
import com.lanvolia.utils.ToastUtils;

/**
 * 主界面。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, Task {

    /**
     * Decides both the layout and which activity variant each tile opens. The initial true is
     * replaced in onCreate by the tablet check before any view is bound.
     */
    boolean isLandscape = true;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化竖屏/横屏设置
        isLandscape = DeviceUtils.isTablet(this);
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.activity_main_landscape);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_main);
        }

        //设置系统状态栏和导航栏透明
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // Registered so the registry can call run() when user info changes. onDestroy removes it
        // again, so the registry does not keep reaching this activity's views after it is gone.
        CallbackRegistry.getInstance().register(this);// 监听用户信息改变的回调

        // run() writes into avatarView and nicknameView, which bindViews assigns, so binding has
        // to happen before the loader starts. The IS_FROM_SPLASH extra passed to the loader
        // defaults to false when it is absent.
        bindViews();// 绑定控件
        userDataLoader = new UserDataLoader(this, getIntent().getBooleanExtra("IS_FROM_SPLASH", false));
        userDataLoader.start();
    }

    // 检查器
    private UserDataLoader userDataLoader;

    private ImageView avatarView;
    private TextView nicknameView;

    /**
     * 绑定控件
     */
    private void bindViews() {
        // Any exception here is only printed. A failure part way through leaves the later views
        // without click listeners while the screen still opens.
        try {
            // 找到控件
            avatarView = (ImageView) findViewById(R.id.head_img_view);
            nicknameView = (TextView) findViewById(R.id.nickname_view);

            // 同步当前用户信息
            String avatarUrl = MyApplication.getInstance().getUserInfo().getAvatar();
            // An empty or null avatar URL shows the bundled default head image. Otherwise Glide
            // loads the URL and falls back to the same image if loading fails.
            if (TextUtils.isEmpty(avatarUrl)) {
                avatarView.setImageDrawable(getResources().getDrawable(R.drawable.img_head_118));
            } else {
                Glide.with(this)
                        .load(avatarUrl)
                        .error(getResources().getDrawable(R.drawable.img_head_118))
                        .into(avatarView);
            }
            nicknameView.setText(MyApplication.getInstance().getUserInfo().getNickname());

            // 点击事件
            findViewById(R.id.userinfo_view).setOnClickListener(this);
            findViewById(R.id.kanke_view).setOnClickListener(this);
            findViewById(R.id.dt_view).setOnClickListener(this);
            findViewById(R.id.fz_view).setOnClickListener(this);
            // The subject and wrong-question tiles get listeners only in landscape, so in portrait
            // their cases in onClick are never reached.
            if (isLandscape) {// 如果是横屏的话要监听更多事件
                findViewById(R.id.ctb_view).setOnClickListener(this);
                findViewById(R.id.meiriyiti_view).setOnClickListener(this);
                findViewById(R.id.xiezuo_view).setOnClickListener(this);
                findViewById(R.id.shuxue_view).setOnClickListener(this);
                findViewById(R.id.wuli_view).setOnClickListener(this);
                findViewById(R.id.huaxue_view).setOnClickListener(this);
                findViewById(R.id.yingyu_view).setOnClickListener(this);
                findViewById(R.id.yuedu_view).setOnClickListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 主功能点击事件
     */
    @Override
    public void onClick(View v) {
        // Offline, every tile except the kanke one is stopped with a check-network toast. The
        // kanke tile still goes on to the next check.
        if (!NetworkUtils.isNetworkAvailable(MainActivity.this)) {
            if (v.getId() != R.id.kanke_view) {
                ToastUtils.showText(this, getString(R.string.check_network));
                return;
            }
        }
        // Until the loader reports grades loaded, a tap only restarts loading and is consumed. The
        // user must tap again once the data is ready.
        if (!userDataLoader.isGradesLoaded()) {
            userDataLoader.start();
            return;
        }

        // Personal info, flipped class and kanke open a tablet or a phone variant depending on
        // isLandscape. The subject tiles all open KanKeMainActivity with a MAIN_KEY_TYPE extra
        // naming the subject.
        switch (v.getId()) {
            case R.id.userinfo_view:// ★个人信息
                startActivity(new Intent(this,
                        isLandscape ? PersonalMainActivity.class
                                : PersonalMainPhoneActivity.class));
                break;
            case R.id.ctb_view: // ★错题本
                startActivity(new Intent(this, CTBMainActivity.class));
                break;
            case R.id.dt_view:// ★双师
                startActivity(new Intent(this, DTMainActivity.class));
                break;
            case R.id.fz_view: // ★翻转课堂
                startActivity(new Intent(this,
                        isLandscape ? FZMainActivity.class
                                : PortraitFanZhuanActivity.class));
                break;
            case R.id.kanke_view:// ★看课
                startActivity(new Intent(this,
                        isLandscape ? KanKeMainActivity.class
                                : PortraitKanKeMainActivity.class));
                break;
            case R.id.xiezuo_view:// 写作(横版显示)
                startActivity(new Intent(this, KanKeMainActivity.class).putExtra(
                        "MAIN_KEY_TYPE", "作文"));
                break;
            case R.id.shuxue_view:// 数学(横版显示)
                startActivity(new Intent(this, KanKeMainActivity.class).putExtra(
                        "MAIN_KEY_TYPE", "数学"));
                break;
            case R.id.wuli_view:// 物理(横版显示)
                startActivity(new Intent(this, KanKeMainActivity.class).putExtra(
                        "MAIN_KEY_TYPE", "物理"));
                break;
            case R.id.huaxue_view:// 化学(横版显示)
                startActivity(new Intent(this, KanKeMainActivity.class).putExtra(
                        "MAIN_KEY_TYPE", "化学"));
                break;
            case R.id.yingyu_view:// 英语(横版显示)
                startActivity(new Intent(this, KanKeMainActivity.class).putExtra(
                        "MAIN_KEY_TYPE", "英语"));
                break;
            case R.id.yuedu_view:// 阅读(横版显示)
                startActivity(new Intent(this, KanKeMainActivity.class).putExtra(
                        "MAIN_KEY_TYPE", "阅读"));
                break;
            // This tile opens nothing and only shows a toast.
            case R.id.meiriyiti_view:
                ToastUtils.showText(this, "即将上线");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CallbackRegistry.getInstance().unregister(this);
    }

    /**
     * Task callback reached through CallbackRegistry. It repeats the avatar and nickname logic of
     * bindViews against the current MyApplication user info, so the header follows profile changes
     * made on other screens.
     */
    @Override
    public void run() {
        String avatarUrl = MyApplication.getInstance().getUserInfo()
                .getAvatar();
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarView.setImageDrawable(getResources().getDrawable(
                    R.drawable.img_head_118));
        } else {
            Glide.with(this)
                    .load(avatarUrl)
                    .error(getResources().getDrawable(R.drawable.img_head_118))
                    .into(avatarView);
        }
        nicknameView.setText(MyApplication.getInstance().getUserInfo().getNickname());
    }

    /**
     * Time of the last back press that only showed the exit hint. The starting value of 0 makes
     * the first press always show the hint.
     */
    private long lastBackPressTime = 0l;

    @Override
    public void onBackPressed() {
        long nowTime = System.currentTimeMillis();
        // Example: a press at 10,000 ms after one at 8,500 ms is 1,500 ms apart, so the activity
        // exits. A press at 10,600 ms is 2,100 ms apart, so it only stores the new time and shows
        // the hint again.
        if (nowTime - lastBackPressTime > 2000) {
            lastBackPressTime = nowTime;
            ToastUtils.showText(this, "再次点击退出程序！");
        } else {
            super.onBackPressed();
        }
    }

}
