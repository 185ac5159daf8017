/*
 * Shows the schools of the user's area as radio buttons and saves the chosen one as the user's
 * school. onCreate sets the orientation and keyboard mode, then requests the school list for the
 * cached area code. Each school in the reply is inflated into lineLayout as a button. On save, the
 * value selected in lineLayout is sent to the server; on success the cached user info and session
 * are updated and the screen closes. Both requests show a loading dialog that finishLoading
 * dismisses.
 */
package com.edu.qgclient.learn.main.activity;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.view.MyLineLayout;
import com.edu.qgclient.learn.main.httpentity.AreaOrSchoolEntity;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.callback.KeyValueCallback;
import com.edu.qgclient.publics.cookie.UserSession;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.lanvolia.utils.DeviceUtils;
import com.lanvolia.utils.ToastUtils;

public class UpdateSchoolActivity extends BaseActivity implements OnClickListener, KeyValueCallback {
	
	private MyLineLayout lineLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DeviceUtils.isTablet(this)) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			Window window = getWindow();
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} else {	
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		setContentView(R.layout.activity_update_my_school);
		initViews();
		// The area code comes from the cached user info; an empty one stops in loadSchools with a
		// prompt and no request.
		loadSchools(MyApplication.getInstance().getUserInfo().getAreacode());
	}

	private void initViews() {
		initTitle();
		lineLayout = (MyLineLayout) findViewById(R.id.linelayout);
	}

	private void initTitle() {
		titleView = (TextView) findViewById(R.id.title_textview);
		leftView = (TextView) findViewById(R.id.left_textview);
		rightView = (TextView) findViewById(R.id.right_textview);
	
		String title = getString(R.string.update_school);
		titleView.setText(title);
		Drawable backImg = getResources().getDrawable(R.drawable.selector_back_black_bg);
		backImg.setBounds(0, 0, backImg.getMinimumWidth(), backImg.getMinimumHeight());
		leftView.setText(getString(R.string.return_home));
		leftView.setCompoundDrawables(backImg, null, null, null);
		leftView.setOnClickListener(this);
		rightView.setText(getString(R.string.save_value));
		rightView.setOnClickListener(this);
	}
	
	/**
	 *  获取学校的列表数据
	 */
	public void loadSchools(String areacode){
		if (TextUtils.isEmpty(areacode)) {
			ToastUtils.showText(this, "请先选择您的所在地区");
			// Returning before showLoading means no dialog is opened when there is no area.
			return;
		}
		
		showLoading(getString(R.string.loading));
		ServerApi.getInstance().getSchoolList(this, areacode, new JsonResponseCallback<AreaOrSchoolEntity>(this) {
			@Override
			public void onSuccess(AreaOrSchoolEntity entity) {
				renderSchools(entity);
			}
	
			public void renderSchools(AreaOrSchoolEntity entity) {
				// Only a reply whose type is TYPE_S and whose list is non-null gets rendered;
				// otherwise lineLayout stays empty.
				if (entity != null && entity.getType().equals(AreaOrSchoolEntity.TYPE_S)
						&& entity.getList() != null && entity.getList().size() >= 0) {
					for (int i = 0; i < entity.getList().size(); i++) {
						// With attachToRoot false, inflate returns the RadioButton itself, which
						// is cast here and added explicitly below.
						RadioButton rb = (RadioButton)LayoutInflater.from(UpdateSchoolActivity.this).inflate(R.layout.item_school_layout, lineLayout, false);
						// Adding the index to the inflated id gives each button its own id; with
						// three schools they get id, id + 1 and id + 2.
						rb.setId(rb.getId() + i);
						rb.setText(entity.getList().get(i).getName());
						// Button clicks reach onClick, whose switch acts only on the two title-bar
						// ids.
						rb.setOnClickListener(UpdateSchoolActivity.this);
						lineLayout.addView(rb);
					}
				}
			}
			@Override
			public void finishLoading() {
				super.finishLoading();
				// Overriding finishLoading closes the dialog opened by showLoading.
				dismissDialog();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.right_textview:
			// The selection is kept by lineLayout; an empty value stops here before any request is
			// made.
			String schoolCode = lineLayout.getSelectItemValue();
			if(TextUtils.isEmpty(schoolCode)){
				ToastUtils.showTextResource(this, R.string.school_is_empty);
				return;
			}
			saveSchool(schoolCode);
			break;
		case R.id.left_textview:
			finish();
			break;
		}
	}

	private void saveSchool(final String schoolCode) {
		showLoading("加载中...");
		// The school value fills the fifth of the five string fields and the other four are sent
		// empty.
		ServerApi.getInstance().setUserInfo(this, "", "", "", "", schoolCode, new JsonResponseCallback<Object>(this) {
			@Override
			public void onSuccess(Object entity) {
				// The cache takes the same value that was sent, and then the session is refreshed.
				// Unlike the nickname screen, no registered callbacks are run.
				MyApplication.getInstance().getUserInfo().setSchool(schoolCode);
				UserSession.getInstance().refreshUserInfo(MyApplication.getInstance());
				ToastUtils.showTextResource(UpdateSchoolActivity.this, R.string.update_success);
				UpdateSchoolActivity.this.finish();
			}
			@Override
			public void finishLoading() {
				super.finishLoading();
				dismissDialog();
			}
		});
	}

	@Override
	public void onCallback(String key, Object value) {}
}
