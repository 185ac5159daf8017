/*
 * Profile screen that shows the stored user's avatar, nickname, phone, campus, area, school and
 * grade, and sends a tap on each row to the matching edit screen. Values come from the
 * application's shared UserInfo in onResume, so changes saved by the launched screens show when
 * the user returns. Logout clears the token and then hands off to UserSession. The QR row opens
 * PersonalQrDialog on top of this screen.
 */
package com.edu.qgclient.learn.personal.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.qgclient.R;
import com.edu.qgclient.learn.main.activity.ChangePasswordActivity;
import com.edu.qgclient.learn.main.activity.ChooseImageActivity;
import com.edu.qgclient.learn.main.activity.JoinSchoolActivity;
import com.edu.qgclient.learn.main.activity.UpdateAreaPhoneActivity;
import com.edu.qgclient.learn.main.activity.UpdateNameActivity;
import com.edu.qgclient.learn.main.activity.UpdateSchoolActivity;
import com.edu.qgclient.learn.main.activity.UpdateSchoolOrGradeActivity;
import com.edu.qgclient.learn.personal.dialog.PersonalQrDialog;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.base.UserInfo;
import com.edu.qgclient.publics.cookie.UserSession;

public class PersonalInfoPhoneActivity extends BaseActivity implements View.OnClickListener {

    private ImageView avatarView;
    private TextView nameView;
    private TextView phoneView;
    private TextView campusView;
    private TextView areaView;
    private TextView schoolView;
    private TextView gradeView;

    /**
     * Replaced on every refreshUserInfo call and null when no user is stored; the nickname row
     * checks it before opening the editor.
     */
    private UserInfo userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_phone);
        initViews();
        // Listeners are attached once here; every row tap goes to onClick, which picks the action
        // by view id.
        bindClickListeners();
    }

    private void initViews() {
        initTitleBar();
        avatarView = (ImageView) findViewById(R.id.iv_profile);
        nameView = (TextView) findViewById(R.id.tv_name);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        campusView = (TextView) findViewById(R.id.tv_xiaoqu);
        areaView = (TextView) findViewById(R.id.tv_area);
        schoolView = (TextView) findViewById(R.id.tv_school);
        gradeView = (TextView) findViewById(R.id.tv_grade);
    }

    /**
     * Fills the title-bar fields from the base class. setBounds is needed because
     * setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws nothing for a drawable
     * whose bounds are empty.
     */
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

    private void bindClickListeners() {
        findViewById(R.id.ll_profile).setOnClickListener(this);
        findViewById(R.id.ll_nickname).setOnClickListener(this);
        findViewById(R.id.ll_qr_code).setOnClickListener(this);

        findViewById(R.id.ll_area).setOnClickListener(this);
        findViewById(R.id.ll_school).setOnClickListener(this);
        findViewById(R.id.ll_grade).setOnClickListener(this);

        findViewById(R.id.ll_change_password).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);

        findViewById(R.id.ll_xiaoqu).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshing here instead of in onCreate picks up changes saved by the edit screens this
        // activity starts.
        refreshUserInfo();
    }

    public void refreshUserInfo() {
        userInfo = MyApplication.getInstance().getUserInfo();
        if (userInfo != null) {
            nameView.setText(userInfo.getNickname());

            String avatar = userInfo.getAvatar();
            // A null or empty avatar URL falls back to the bundled head image; otherwise Glide
            // loads the URL into the view asynchronously.
            if (TextUtils.isEmpty(avatar)) {
                avatarView.setImageDrawable(getResources().getDrawable(R.drawable.img_head_118));
            } else {
                Glide.with(this)
                        .load(avatar)
                        .into(avatarView);
            }

            areaView.setText(userInfo.getArea());
            schoolView.setText(userInfo.getSchool());
            gradeView.setText(userInfo.getGrade());
            phoneView.setText(userInfo.getPhone());
            campusView.setText(userInfo.getCampusname());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_textview:
                finish();
                break;

            case R.id.ll_profile: {
                Intent intent = new Intent(this, ChooseImageActivity.class);
                // The image, nickname, school and grade screens get an ORIENTATION extra set to
                // SCREEN_ORIENTATION_PORTRAIT; the area and password screens are started without
                // it.
                intent.putExtra("ORIENTATION", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                startActivity(intent);
                break;
            }

            case R.id.ll_nickname: {
                if (userInfo != null) {
                    Intent intent = new Intent(this, UpdateNameActivity.class);
                    // MAX_LENGTH is passed as 12 to the name editor.
                    intent.putExtra("MAX_LENGTH", 12);
                    intent.putExtra("ORIENTATION", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    startActivity(intent);
                }
                break;
            }

            case R.id.ll_area:
                startActivity(new Intent(this, UpdateAreaPhoneActivity.class));
                break;

            case R.id.ll_school:{
                Intent intent = new Intent(this, UpdateSchoolActivity.class);
                intent.putExtra("ORIENTATION", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                startActivity(intent);
                break;
            }

            case R.id.ll_grade:
            {
                Intent intent = new Intent(this, UpdateSchoolOrGradeActivity.class);
                // This row opens UpdateSchoolOrGradeActivity with IS_SCHOOL set to false.
                intent.putExtra("IS_SCHOOL", false);
                intent.putExtra("ORIENTATION", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                startActivity(intent);
                break;
            }

            case R.id.ll_qr_code: {
                PersonalQrDialog dialog = new PersonalQrDialog(this);
                dialog.show();
                break;
            }

            case R.id.tv_logout:
                // The token is cleared first, so it is already null while UserSession.logout runs.
                MyApplication.getInstance().setToken(null);
                UserSession.getInstance().logout(this);
                break;

            case R.id.ll_change_password:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;

            case R.id.ll_xiaoqu:
                // The join screen opens only when the stored user has no campus info; for a user
                // who already has one, this tap does nothing.
                if(MyApplication.getInstance().getUserInfo().getCampusinfo() == null)  {
                    startActivity(new Intent(PersonalInfoPhoneActivity.this, JoinSchoolActivity.class));
                }
                break;
        }
    }
}
