/*
 * Shows an in-class question image from the server and lets the student pick one of four options,
 * A to D, and submit it. onCreate reads the course, event and class ids from the intent, builds
 * the views and requests the event info, whose image is loaded into the ImageView and scaled to
 * the view's width. A successful submit shows a one-button dialog whose callback, onResult, closes
 * the screen. A T_END_SUITANGTIWEN MQTT message also closes it; the listener is added in onCreate
 * and removed in onDestroy.
 */
package com.edu.qgclient.learn.doubleteacher.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.edu.qgclient.ImageLoader;
import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.httpentity.EventInfoEntity;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.callback.DataCallback;
import com.edu.qgclient.publics.dialog.OneButtonTipDialog;
import com.edu.qgclient.publics.helper.ToastHelper;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.lanvolia.utils.DeviceUtils;
import com.qingguo.lanvolia.mqttlib.client.MessageListener;
import com.qingguo.lanvolia.mqttlib.client.MqttClientManager;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * 随堂提问界面
 */
public class SuiTangTiWenActivity extends BaseActivity implements
		View.OnClickListener, DataCallback {

	private Button submitButton;// 提交按钮
	private String kejianId;
	private String eventId;
	private String classId;
	private ImageView imageView;
	private RadioGroup optionGroup;// 选择a,b,c,d的单选按钮
	private RadioButton optionAButton;
	private RadioButton optionBButton;
	private RadioButton optionCButton;
	private RadioButton optionDButton;
	/**
	 * Created after the event request starts and shown only when a submission succeeds.
	 */
	private OneButtonTipDialog resultDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!DeviceUtils.isTablet(this)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.activity_suitangtiwen_layout);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		MqttClientManager.getInstance().addListener(this.mqttListener);

		loadIntentExtras();
		initViews();
		loadEventInfo();
		// This activity is the dialog's DataCallback, so pressing its button reaches onResult.
		resultDialog = new OneButtonTipDialog(this, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MqttClientManager.getInstance().removeListener(this.mqttListener);
	}

	private void loadIntentExtras() {
			kejianId = getIntent().getStringExtra("KEJIAN_ID_KEY");
			eventId = getIntent().getStringExtra("EVENT_ID_KEY");
			classId = getIntent().getStringExtra("CLASS_ID_KEY");
	}

	private void loadEventInfo() {
		ServerApi.getInstance().getSttwInfo(this, kejianId, eventId,
				new JsonResponseCallback<EventInfoEntity>(this) {
					@Override
					public void onSuccess(EventInfoEntity o) {
						handleEventInfo(o);
					}

					public void handleEventInfo(EventInfoEntity entity) {
						showEventImage(entity);

					}
				});
	}

	private void showEventImage(EventInfoEntity entity) {
		// A null response leaves the image empty.
		if (entity == null) {
			return;
		}
		RequestListener<Drawable> listener = new RequestListener<Drawable>() {
			@Override
			public boolean onResourceReady(Drawable resource, Object model,
					Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				ViewGroup.LayoutParams lp = imageView.getLayoutParams();
				int imageHeight = resource.getIntrinsicHeight();// 图片实际的高度
				int imageWidth = resource.getIntrinsicWidth();// 图片实际宽度
				int imageViewWidth = imageView.getWidth();// imageView的宽度
				// Before layout the view's width is 0; returning false lets Glide show the image
				// without this resizing.
				if (imageViewWidth <= 0) {
					return false;
				}
				// Ratio of image width to view width, rounded to two decimals with a US format so
				// parseDouble sees a dot: a 1000x600 image in a 720 px view gives 1.39, so height
				// 600 / 1.39 = 431.
				double ratio = ((double) imageWidth) / ((double) imageViewWidth);
				NumberFormat nf = NumberFormat.getInstance(Locale.US);
				nf.setGroupingUsed(false);
				nf.setMaximumFractionDigits(2);
				ratio = Double.parseDouble(nf.format(ratio));
				lp.width = imageViewWidth;
				lp.height = (int) (imageHeight / ratio);
				imageView.setLayoutParams(lp);
				imageView.invalidate();
				// Returning false lets Glide still set the drawable into the ImageView.
				return false;
			}

			@Override
			public boolean onLoadFailed(GlideException e, Object model,
					Target<Drawable> target, boolean isFirstResource) {
				return false;
			}
		};
		ImageLoader.with(this)
				.load(entity.getSjcontent())
				.listener(listener)
				.into(imageView);
	}

	/**
	 * mqtt事件监听
	 */
	private MessageListener mqttListener = new MessageListener() {
		@Override
		public void onMessage(String topic, String messageType,
				String messageContent) {
			// The default handling runs first; then only T_END_SUITANGTIWEN is acted on.
			super.onMessage(topic, messageType, messageContent);
			switch (messageType) {
			case "T_END_SUITANGTIWEN":
				finish();
				break;
			}
		}
	};

	private void initViews() {
		initTitleBar();
		submitButton = (Button) findViewById(R.id.submit_button);
		imageView = (ImageView) findViewById(R.id.imageview);
		optionGroup = (RadioGroup) findViewById(R.id.radiogroup);
		optionAButton = (RadioButton) findViewById(R.id.radioButton_a);
		optionBButton = (RadioButton) findViewById(R.id.radioButton_b);
		optionCButton = (RadioButton) findViewById(R.id.radioButton_c);
		optionDButton = (RadioButton) findViewById(R.id.radioButton_d);

		optionGroup.setOnCheckedChangeListener(checkedChangeListener);
		submitButton.setOnClickListener(this);
		// A tap on the background layout hides the soft keyboard.
		findViewById(R.id.layout).setOnClickListener(this);
	}

	private void initTitleBar() {
		leftView = (TextView) findViewById(R.id.left_textview);
		titleView = (TextView) findViewById(R.id.title_textview);
		titleView.setText("随堂提问");
		leftView.setText(getString(R.string.return_home));
		Drawable blackReturnDrawable = getResources().getDrawable(
				R.drawable.selector_back_black_bg);
		blackReturnDrawable.setBounds(0, 0,
				blackReturnDrawable.getMinimumWidth(),
				blackReturnDrawable.getMinimumHeight());
		leftView.setCompoundDrawables(blackReturnDrawable, null, null, null);
		leftView.setOnClickListener(this);
	}

	/**
	 * Turns submit on with the first selection; later changes leave it enabled.
	 */
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (!submitButton.isEnabled()) {
				submitButton.setEnabled(true);
			}
		}
	};

	private void submitAnswer(String answer) {

		// Sends the chosen letter; the success dialog cannot be cancelled, so only its button
		// closes it, and that closes the screen.
		ServerApi.getInstance().execSttw(this, kejianId, eventId, classId,
				answer, new JsonResponseCallback<Object>(this) {
					@Override
					public void onSuccess(Object obj) {
						resultDialog.setMessage("提交成功！");
						resultDialog.setCancelable(false);
						resultDialog.setCanceledOnTouchOutside(false);
						resultDialog.show();
					}
				});
	}

	@Override
	public void onResult(Object responseCode, Object obj) {
		finish();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.left_textview:
			finish();
			break;
		case R.id.submit_button:
			String answer = "";
			// Each button is checked in turn and the last checked one wins; the radio group lets
			// only one be checked.
			if (optionAButton.isChecked()) {
				answer = "A";
			}
			if (optionBButton.isChecked()) {
				answer = "B";
			}
			if (optionCButton.isChecked()) {
				answer = "C";
			}
			if (optionDButton.isChecked()) {
				answer = "D";
			}
			// With no option chosen, a toast asks for an answer and nothing is sent.
			if (TextUtils.isEmpty(answer)) {

				ToastHelper.make(this, "请填写您的答案！", 0);
				break;
			}
			submitAnswer(answer);
			break;
		case R.id.layout:// 屏幕其他区域
			DeviceUtils.hideKeyboard(this);
			break;
		default:
			break;
		}
	}
}
