/*
 * Profile completion screen that shows the current user's avatar, nickname, area, school and
 * grade. Each row opens its own editor activity. The values are loaded in onResume instead of
 * onCreate, so they show on first start and again after returning from any editor. The next-step
 * button asks LaunchRouter whether setup is still needed: if so, a toast is shown; otherwise
 * LaunchRouter.launch continues the flow.
 */
package com.edu.qgclient.learn.main.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.qgclient.R;
import com.edu.qgclient.learn.main.input.LaunchRouter;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.base.UserInfo;
import com.edu.qgclient.publics.view.CircleImageView;
import com.lanvolia.utils.DeviceUtils;
import com.lanvolia.utils.ToastUtils;

public class CompleteUserInfoActivity extends BaseActivity implements View.OnClickListener {


    private TextView titleTextView;

    private TextView leftTitleView;

    private CircleImageView headImageView;

    private TextView nicknameView;

    private TextView areaView;

    private TextView schoolView;

    private TextView gradeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DeviceUtils.isTablet(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        setContentView(R.layout.activity_complete_userinfo);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    /**
     * With no user info, the views keep whatever they last showed. An empty avatar uses the
     * default head drawable, which Glide also falls back to if loading the URL fails.
     */
    private void refreshUserInfo() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                // Glide loads the avatar URL into the circular view, for example the one stored
                // after ClipAvatarActivity finishes.
                Glide.with(CompleteUserInfoActivity.this).load(userInfo.getAvatar()).error(getResources().getDrawable(R.drawable.img_head_118)).into(headImageView);
            } else {
                headImageView.setImageDrawable(getResources().getDrawable(R.drawable.img_head_118));
            }

            nicknameView.setText(userInfo.getNickname());
            areaView.setText(userInfo.getArea());
            schoolView.setText(userInfo.getSchool());
            gradeView.setText(userInfo.getGrade());
        }
    }

    private void initViews() {
        initTitleBar();
        headImageView = (CircleImageView) findViewById(R.id.head_img_view);
        nicknameView = (TextView) findViewById(R.id.nickname_view);
        areaView = (TextView) findViewById(R.id.area_view);
        schoolView = (TextView) findViewById(R.id.school_view);
        gradeView = (TextView) findViewById(R.id.grade_view);

        // Each row's container, not its text view, receives the taps handled in onClick.
        findViewById(R.id.head_img_layout).setOnClickListener(this);
        findViewById(R.id.nickname_layout).setOnClickListener(this);
        findViewById(R.id.area_layout).setOnClickListener(this);
        findViewById(R.id.school_layout).setOnClickListener(this);
        findViewById(R.id.grade_layout).setOnClickListener(this);
        findViewById(R.id.next_step).setOnClickListener(this);
    }

    private void initTitleBar() {
        titleTextView = (TextView) findViewById(R.id.title_textview);
        leftTitleView = (TextView) findViewById(R.id.left_textview);
        titleTextView.setText(getString(R.string.complete_userinfo));
        Drawable backDrawable = getResources().getDrawable(R.drawable.selector_back_black_bg);
        backDrawable.setBounds(0, 0, backDrawable.getMinimumWidth(), backDrawable.getMinimumHeight());
        leftTitleView.setText(getString(R.string.return_home));
        leftTitleView.setCompoundDrawables(backDrawable, null, null, null);
        leftTitleView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.head_img_layout:
                // No "CHOOSE_IMG_IS_CTB" extra is passed, so ChooseImageActivity runs in crop mode
                // and leads to ClipAvatarActivity.
                startActivity(new Intent(this, ChooseImageActivity.class));
                break;
            case R.id.nickname_layout:
                intent = new Intent(this, UpdateNameActivity.class);
                // The nickname editor receives a maximum length of 12.
                intent.putExtra("MAX_LENGTH", 12);
                startActivity(intent);
                break;
            case R.id.area_layout:
                // Tablets and phones get different area editor activities.
                if (DeviceUtils.isTablet(this)) {
                    intent = new Intent(this, UpadteAreaActivity.class);
                } else {
                    intent = new Intent(this, UpdateAreaPhoneActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.school_layout:
                intent = new Intent(this, UpdateSchoolActivity.class);
                // The school editor is opened with IS_SCHOOL true.
                intent.putExtra("IS_SCHOOL", true);
                startActivity(intent);
                break;
            case R.id.grade_layout:
                intent = new Intent(this, UpdateSchoolOrGradeActivity.class);
                // The grade row uses UpdateSchoolOrGradeActivity with IS_SCHOOL false.
                intent.putExtra("IS_SCHOOL", false);
                startActivity(intent);
                break;
            case R.id.left_textview:
                finish();
                break;
            case R.id.next_step:
                // While LaunchRouter still reports missing profile data, the user stays here and
                // gets a toast instead of moving on.
                if (LaunchRouter.needsProfileSetup()) {
                    ToastUtils.showTextResource(CompleteUserInfoActivity.this, R.string.please_complete_userinfo);
                } else {
                    LaunchRouter.launch(CompleteUserInfoActivity.this);
                }
                break;
            default:
                break;
        }
    }
}
