/*
 * Lets the user edit their nickname and save it to the server. onCreate fixes the orientation by
 * device type and keeps the soft keyboard hidden. It then wires the title bar and the edit field,
 * pre-fills the field from the cached user info, and installs a weighted length filter whose limit
 * comes from the "MAX_LENGTH" intent extra. The activity itself listens for text changes, to
 * toggle the clear icon, and for clicks on back, save and clear. A successful save updates the
 * cached user info, refreshes the session, runs every registered callback and closes the screen.
 */
package com.edu.qgclient.learn.main.activity;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.cookie.UserSession;
import com.edu.qgclient.publics.listener.CallbackRegistry;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.lanvolia.utils.DeviceUtils;
import com.lanvolia.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateNameActivity extends BaseActivity implements TextWatcher, OnClickListener {

	private View clearView;
	private EditText usernameEdit;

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
		setContentView(R.layout.activity_update_username);
		initViews();
		// initViews must run first: it assigns usernameEdit and attaches the text watcher, so the
		// setText in initNickname finds the field and the clear icon already shows for a
		// pre-filled name.
		initNickname();
	}

	private void initViews() {
		initTitle();
		usernameEdit = (EditText) findViewById(R.id.update_username_edit);
		clearView = findViewById(R.id.iv_del_content);
		usernameEdit.addTextChangedListener(this);
		clearView.setOnClickListener(this);
	}
	
	private void initNickname() {
		// With no cached user info this returns before setFilters, so the field then has no length
		// limit at all.
		if (MyApplication.getInstance().getUserInfo() == null) {
			return;
		}
		String nickName = MyApplication.getInstance().getUserInfo()
				.getNickname();
		if (!TextUtils.isEmpty(nickName)) {
			usernameEdit.setText(nickName);
			usernameEdit.setSelection(nickName.length());
		}
		// 限制输入长度的
		int lengthLimit = getIntent().getIntExtra("MAX_LENGTH", Integer.MAX_VALUE);
		InputFilter[] filters = { new ChineseLengthFilter(lengthLimit) };
		usernameEdit.setFilters(filters);
	}

	private void initTitle() {
		titleView = (TextView) findViewById(R.id.title_textview);
		leftView = (TextView) findViewById(R.id.left_textview);
		rightView = (TextView) findViewById(R.id.right_textview);

		String title = getString(R.string.update_uasename);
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
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_textview:
			// Only an exactly empty string is rejected; text made only of spaces is still sent as
			// the nickname.
			if (usernameEdit.getText().toString().equals("")) {
				ToastUtils.showTextResource(UpdateNameActivity.this, R.string.nickname_is_empty);
			} else {
				updateNickname(usernameEdit.getText().toString());
			}
			break;
		case R.id.left_textview:
			finish();
			break;
		case R.id.iv_del_content:
			// Clearing the text fires afterTextChanged, which hides this clear icon again.
			usernameEdit.setText("");
			break;
		}
	}

	private void updateNickname(final String nickname) {
		// The nickname fills the second of the five string fields and the other four are sent
		// empty.
		ServerApi.getInstance().setUserInfo(this, "", nickname, "", "", "", new JsonResponseCallback<Object>(this) {
			@Override
			public void onSuccess(Object entity) {
				// The cached name is set first, then the session is refreshed, then the registered
				// callbacks run, so each later step can read the new name from MyApplication.
				MyApplication.getInstance().getUserInfo().setNickname(nickname);
				UserSession.getInstance().refreshUserInfo(MyApplication.getInstance());

				// 运行所有注册的回调函数
				CallbackRegistry.getInstance().runAll();
				ToastUtils.showTextResource(UpdateNameActivity.this, R.string.update_success);
				UpdateNameActivity.this.finish();
			}
		});
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Visibility is changed only when it differs from the target, so ordinary typing does not
		// reset it on every keystroke.
		if (usernameEdit.getText().toString().equals("")) {
			if (clearView.getVisibility() != View.GONE) {
				clearView.setVisibility(View.GONE);
			}
		} else {
			if (clearView.getVisibility() != View.VISIBLE) {
				clearView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * 限制长度的输入，输入时限制长度
	 *
	 */
	public static class ChineseLengthFilter implements InputFilter {
		private final int mMaxLength;

		public ChineseLengthFilter(int maxLength) {
			mMaxLength = maxLength;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// 现在预期的输入值为，字符串长度和当字符串包含汉字时汉字的个数的和
			// 1.得到将被替换的字符串和当前的完整字符串
			String replaceValue = dest.subSequence(dstart, dend).toString();
			String resultString = dest.toString().substring(0, dstart) + replaceValue + dest.toString().substring(dend, dest.toString().length());
			// 2.计算结果字符串长度和汉字个数的和
			int length = resultString.length() + countChinese(resultString);
			// 3.希望替换之后，字符串长度和汉字个数和
			int expectedLength = mMaxLength - length + replaceValue.length() + countChinese(replaceValue);
			// 4.如果期望值小于等于0，则不能输入了，否则截取期望长度个字符赋值到新对象上
			if (expectedLength <= 0) {
				// expectedLength is the budget left once the replaced span is freed. For example,
				// a limit of 10 with current text "abcdef" (weight 6) and nothing replaced leaves
				// 4. At 0 or below the insertion is dropped; a pure deletion also lands here but
				// still works, since its source is already empty.
				return "";
			}

			if (source.length() == 0) {
				// Null keeps the source as given, which lets deletions through while budget
				// remains.
				return null;
			}
			
			String tempString = source.subSequence(start, end).toString();
			int lengthSource = tempString.length() + countChinese(tempString);
			
			if (lengthSource <= expectedLength) {
				// Input whose weight fits the budget is accepted unchanged.
				return null;
			}
			
			// Continuing the example with a budget of 4: "中文字" weighs 6, so findCutIndex returns 1
			// and "中文" (weight 4) is kept.
			int cutIndex = findCutIndex(tempString, expectedLength);
			if (cutIndex != -1) {
				return tempString.substring(0, cutIndex+1);
			} else {
				return "";
			}
		}
		/**
		 * 找到超出最大长度前一个字符的位置
		 * @return 位置，没有可保留的字符时为 -1
		 */
		private int findCutIndex(String source, int expectedLength) {
			// charsLeft falls by one per character and by one more for each Chinese character.
			// result tracks the last index that still fits. On the first overflow, i has already
			// advanced, so i - 2 is the previous index and the loop stops. The result is -1 when
			// even the first character does not fit.
			int charsLeft = expectedLength;
			int result = -1;
			int i = 0;
			while (i < source.length()) {
				charsLeft--;
				String ch = source.substring(i, i + 1);
				i++;
				boolean contains = containsChinese(ch);
				if (contains) {
					charsLeft--;
				}
				if (charsLeft >= 0) {
					result = i - 1;
				} else {
					result = i - 2;
					break;
				}
			}
			return result;
		}

		/**
		 * to count chinese character in a string
		 * 
		 * @return digital of chinese character
		 */
		private int countChinese(String s) {
			int number = 0;
			Pattern p = Pattern.compile(chinesePattern);
			Matcher m = p.matcher(s);
			while (m.find()) {
				// The pattern has no groups, so groupCount() is 0 and each match adds exactly one.
				for (int i = 0; i <= m.groupCount(); i++) {
					number++;
				}
			}
			return number;
		}
		
		/**
		 * This instance field is read by countChinese; the static containsChinese cannot use it
		 * and repeats the same range literal.
		 */
		String chinesePattern = "[\\u4e00-\\u9fa5]";		
		
		public static boolean containsChinese(String source){
			Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
			Matcher m = p.matcher(source);
			if (m.find()) {
				return true;
			}
			return false;
		}
	}
}
