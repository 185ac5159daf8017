/*
 * Picks either a school or a grade from a grid and saves it to the user profile; the "IS_SCHOOL"
 * intent extra chooses the mode. onCreate reads that flag, builds the title and a
 * CountyAdapter-backed grid, then loads either the schools for the cached area code or the grade
 * list. Each loaded list goes to the adapter with the entry matching the user's current school or
 * grade preselected. Save reads the adapter's selected name and sends it as the grade or the
 * school. Success updates the cached user info and session, then closes the screen.
 */
package com.edu.qgclient.learn.main.activity;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.main.adapter.CountyAdapter;
import com.edu.qgclient.learn.main.callback.CodeNameCallback;
import com.edu.qgclient.learn.main.httpentity.AreaOrSchoolEntity;
import com.edu.qgclient.learn.main.httpentity.CodeNameEntity;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.base.UserInfo;
import com.edu.qgclient.publics.cookie.UserSession;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.lanvolia.utils.DeviceUtils;
import com.lanvolia.utils.ToastUtils;

import java.util.List;

public class UpdateSchoolOrGradeActivity extends BaseActivity implements
		OnClickListener, CodeNameCallback {

	private GridView gridview;
	private TextView leftTextView, rightTextView, titleTextView;
	private CountyAdapter adapter;

	/**
	 * readSchoolFlag overwrites this before it is read.
	 */
	private boolean isSchool = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DeviceUtils.isTablet(this)) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			Window window = getWindow();
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
					| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		setContentView(R.layout.activity_update_school);
		// readSchoolFlag must run before initView, because initTitle chooses between the school
		// and grade titles from isSchool.
		readSchoolFlag();
		initView();

		if (isSchool) {
			UserInfo info = MyApplication.getInstance().getUserInfo();
			// With no cached user info nothing is requested and the grid stays empty.
			if (info != null) {
				loadSchools(info.getAreacode());
			}
		} else {
			loadGrades();
		}
	}

	private void readSchoolFlag() {
		// 获取上个界面传递过来的数据
		isSchool = getIntent().getBooleanExtra("IS_SCHOOL", true);
	}

	private void initView() {
		initTitle();
		gridview = (GridView) findViewById(R.id.gridview);

		// The activity is passed both as context and as the CodeNameCallback, whose
		// onCodeNameSelected here does nothing.
		adapter = new CountyAdapter(this, this);
		gridview.setAdapter(adapter);
	}

	private void initTitle() {
		titleTextView = (TextView) findViewById(R.id.title_textview);
		leftTextView = (TextView) findViewById(R.id.left_textview);
		rightTextView = (TextView) findViewById(R.id.right_textview);

		String title = isSchool ? getString(R.string.update_school)
				: getString(R.string.update_grade);
		titleTextView.setText(title);
		Drawable backImg = getResources().getDrawable(R.drawable.selector_back_black_bg);
		backImg.setBounds(0, 0, backImg.getMinimumWidth(),
				backImg.getMinimumHeight());
		leftTextView.setText(getString(R.string.return_home));
		leftTextView.setCompoundDrawables(backImg, null, null, null);
		leftTextView.setOnClickListener(this);
		rightTextView.setText(getString(R.string.save_value));
		rightTextView.setOnClickListener(this);
	}

	/**
	 * 获取学校的列表数据
	 */
	public void loadSchools(String areacode) {
		if (TextUtils.isEmpty(areacode)) {
			ToastUtils.showText(this, "请先选择您的所在地区");
			return;
		}

		ServerApi.getInstance().getSchoolList(this, areacode,
				new JsonResponseCallback<AreaOrSchoolEntity>(this) {
					@Override
					public void onSuccess(AreaOrSchoolEntity entity) {
						renderSchools(entity);
					}

					public void renderSchools(AreaOrSchoolEntity entity) {
						if (entity != null && entity.getType().equals(AreaOrSchoolEntity.TYPE_S)
								&& entity.getList() != null
								&& entity.getList().size() >= 0) {
							// Preselection compares the user's stored school with each entry's
							// name. position starts at 0, so with no match the first entry is
							// chosen, and with duplicate names the last match wins. For example,
							// the list [A, B, C] with stored school "B" gives 1.
							int position = 0;
							for (int i = 0; i < entity.getList().size(); i++) {
								CodeNameEntity school = entity.getList().get(i);
								UserInfo info = MyApplication.getInstance().getUserInfo();
								if (info != null && info.getSchool() != null) {
									if (info.getSchool().equals(school.getName())) {
										position = i;
									}
								}
							}
							adapter.setItemsSelected(entity.getList(), position);
						} else {
							// Any other reply clears the grid.
							adapter.setItems(null);
						}
					}
				});
	}

	/**
	 * 加载年级的数据
	 */
	private void loadGrades() {
		ServerApi.getInstance().getGradeList(this,
				new JsonResponseCallback<List<CodeNameEntity>>(this) {
					@Override
					public void onSuccess(List<CodeNameEntity> entity) {
						renderGrades(entity);
					}

					public void renderGrades(List<CodeNameEntity> entity) {
						// Unlike schools, a null or empty grade list leaves the grid as it was.
						if (entity != null && entity.size() > 0) {
							int position = 0;
							for (int i = 0; i < entity.size(); i++) {
								CodeNameEntity grade = entity.get(i);
								UserInfo info = MyApplication.getInstance().getUserInfo();
								if (info != null && info.getGrade() != null) {
									if (info.getGrade().equals(grade.getName())) {
										// Same rule as for schools: the last matching name wins
										// and the default is 0.
										position = i;
									}
								}
							}
							adapter.setItemsSelected(entity, position);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_textview:
			// The adapter holds the selection; an empty value shows the mode's prompt instead of
			// saving.
			String selected = adapter.getSelectedName();
			if (TextUtils.isEmpty(selected)) {
				ToastUtils.showText(this, getString(isSchool ? R.string.school_is_empty : R.string.grade_is_empty));
			} else {
				if (isSchool) {
					saveSchool(selected);
				} else {
					saveGrade(selected);
				}
			}
			break;
		case R.id.left_textview:
			finish();
			break;
		}
	}
	
	private void saveGrade(final String grade) {
		// The grade fills the third of the five string fields and the rest are sent empty. This
		// screen shows no loading dialog for its requests.
		ServerApi.getInstance().setUserInfo(this, "", "", grade, "", "", new JsonResponseCallback<Object>(this) {
			@Override
			public void onSuccess(Object entity) {
				MyApplication.getInstance().getUserInfo().setGrade(grade);
				UserSession.getInstance().refreshUserInfo(MyApplication.getInstance());
				ToastUtils.showTextResource(UpdateSchoolOrGradeActivity.this, R.string.update_success);
				UpdateSchoolOrGradeActivity.this.finish();
			}
		});
	}

	private void saveSchool(final String school) {
		// The school fills the fifth field, the same slot UpdateSchoolActivity uses.
		ServerApi.getInstance().setUserInfo(this, "", "", "", "", school, new JsonResponseCallback<Object>(this) {
			@Override
			public void onSuccess(Object entity) {
				MyApplication.getInstance().getUserInfo().setSchool(school);
				UserSession.getInstance().refreshUserInfo(MyApplication.getInstance());
				ToastUtils.showTextResource(UpdateSchoolOrGradeActivity.this, R.string.update_success);
				UpdateSchoolOrGradeActivity.this.finish();
			}
		});
	}

	@Override
	public void onCodeNameSelected(String type, CodeNameEntity entity) {}
}
