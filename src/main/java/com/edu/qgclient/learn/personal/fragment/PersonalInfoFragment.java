/*
 * Displays the signed-in user's profile fields and sends a tap on each row to the screen that
 * edits that field. The views are rebuilt on every onCreateView. On each onResume the fields are
 * filled from the UserInfo held by MyApplication, so edits made in the launched activities appear
 * when the user returns. When no UserInfo is stored, the labels keep their layout values and the
 * name row ignores taps.
 */
package com.edu.qgclient.learn.personal.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.qgclient.R;
import com.edu.qgclient.learn.main.activity.ChangePasswordActivity;
import com.edu.qgclient.learn.main.activity.ChooseImageActivity;
import com.edu.qgclient.learn.main.activity.JoinSchoolActivity;
import com.edu.qgclient.learn.main.activity.UpadteAreaActivity;
import com.edu.qgclient.learn.main.activity.UpdateNameActivity;
import com.edu.qgclient.learn.main.activity.UpdateSchoolActivity;
import com.edu.qgclient.learn.main.activity.UpdateSchoolOrGradeActivity;
import com.edu.qgclient.learn.personal.dialog.PersonalQrDialog;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.BaseFragment;
import com.edu.qgclient.publics.base.UserInfo;

public class PersonalInfoFragment extends BaseFragment implements View.OnClickListener {
    private TextView tvName;
    private ImageView ivProfile;
    private TextView tvArea;
    private TextView tvSchool;
    private TextView tvGrade;
    private TextView tvPhone;
    private TextView tvCampus;
    private TextView tvQingguoBi;
    private TextView tvJifen;
    /**
     * Snapshot taken in refreshUserInfo and checked by the name row, so it stays null until the
     * first resume finds a user.
     */
    private UserInfo userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates on every call instead of reusing rootView, so each view recreation gets fresh
        // widgets and fresh listeners.
        rootView = inflater.inflate(R.layout.fragment_personal_info, container, false);
        initViews(rootView);

        return rootView;
    }

    private void initViews(View rootView) {
        tvName = (TextView) rootView.findViewById(R.id.tv_name);
        ivProfile = (ImageView) rootView.findViewById(R.id.iv_profile);
        tvArea = (TextView) rootView.findViewById(R.id.tv_area);
        tvSchool = (TextView) rootView.findViewById(R.id.tv_school);
        tvGrade = (TextView) rootView.findViewById(R.id.tv_grade);
        tvPhone = (TextView) rootView.findViewById(R.id.tv_phone);
        tvCampus = (TextView) rootView.findViewById(R.id.tv_xiaoqu);
        tvQingguoBi = (TextView) rootView.findViewById(R.id.tv_qingguo_bi);
        tvJifen = (TextView) rootView.findViewById(R.id.tv_jifen);

        // Taps are taken on the row containers, not on the value labels, and onClick tells them
        // apart by id.
        rootView.findViewById(R.id.ll_name).setOnClickListener(this);
        rootView.findViewById(R.id.ll_profile).setOnClickListener(this);
        rootView.findViewById(R.id.ll_area).setOnClickListener(this);
        rootView.findViewById(R.id.ll_school).setOnClickListener(this);
        rootView.findViewById(R.id.ll_grade).setOnClickListener(this);
        rootView.findViewById(R.id.ll_change_password).setOnClickListener(this);
        rootView.findViewById(R.id.ll_qr_code).setOnClickListener(this);
        rootView.findViewById(R.id.ll_xiaoqu).setOnClickListener(this);
    }

    public void refreshUserInfo() {
        userInfo = MyApplication.getInstance().getUserInfo();
        if (userInfo != null) {
            tvName.setText(userInfo.getNickname());
            String avatarUrl = userInfo.getAvatar();
            // Glide is bound to this fragment, so the avatar request follows the fragment's
            // lifecycle.
            Glide.with(this).load(avatarUrl).into(ivProfile);
            tvArea.setText(userInfo.getArea());
            tvSchool.setText(userInfo.getSchool());
            tvGrade.setText(userInfo.getGrade());
            tvPhone.setText(userInfo.getPhone());
            tvCampus.setText(userInfo.getCampusname());
            // Concatenating with an empty string turns the numeric counts into text before they
            // reach setText.
            tvQingguoBi.setText("" + userInfo.getQgcoin());
            tvJifen.setText("" + userInfo.getQgnum());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_change_password:
                startActivity(new Intent(getContext(), ChangePasswordActivity.class));
                break;
            case R.id.ll_name:
                if (userInfo != null) {
                    Intent intent = new Intent(getContext(), UpdateNameActivity.class);
                    // Limits the nickname the editor accepts to 12 characters.
                    intent.putExtra("MAX_LENGTH", 12);
                    startActivity(intent);
                }
                break;
            case R.id.ll_profile:
                startActivity(new Intent(getContext(), ChooseImageActivity.class));
                break;
            case R.id.ll_area:
                startActivity(new Intent(getContext(), UpadteAreaActivity.class));
                break;
            case R.id.ll_school:
                startActivity(new Intent(getContext(), UpdateSchoolActivity.class));
                break;
            case R.id.ll_grade:
                // One activity edits both school and grade; IS_SCHOOL set to false selects the
                // grade mode.
                startActivity(new Intent(getContext(), UpdateSchoolOrGradeActivity.class).putExtra("IS_SCHOOL", false));
                break;
            case R.id.ll_qr_code:
                new PersonalQrDialog(getContext()).show();
                break;
            case R.id.ll_xiaoqu:
                // Reads UserInfo afresh here instead of using the cached field, which this local
                // shadows. The join screen opens only when the user has no campus info, so a tap
                // does nothing once a campus is set.
                UserInfo userInfo = MyApplication.getInstance().getUserInfo();
                if (userInfo != null && userInfo.getCampusinfo() == null) {
                    startActivity(new Intent(getContext(), JoinSchoolActivity.class));
                }
        }
    }
}
