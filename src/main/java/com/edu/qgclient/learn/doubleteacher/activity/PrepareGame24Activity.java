/*
 * Shows a waiting screen themed by game type until an MQTT start message arrives. It then steps a
 * 3-2-1-GO image countdown a second apart and opens the playing activity for that type, passing
 * the class, room and game ids. Other messages close the screen or, on game end, open the ranking
 * screen instead. The back button and back key open an exit dialog that sends the exit request for
 * that type before finishing.
 */
package com.edu.qgclient.learn.doubleteacher.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.dialog.ExitGame24Dialog;
import com.edu.qgclient.publics.callback.DataCallback;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.qingguo.lanvolia.mqttlib.client.MessageListener;
import com.qingguo.lanvolia.mqttlib.client.MqttManager;

/**
 * 描述： 准备游戏界面
 *
 */
public class PrepareGame24Activity extends Activity implements OnClickListener {
	private ImageView backButton;// 返回键
	private View rootView;// 根布局
	private ImageView waitingImage;// 等待图片
	private ImageView titleImage;// 标题
	private TextView hintView;// 提示文字

	private String classRoomId;
	private String gameId;
	private String classId;

	private Context context = null;
	private int gameType;// 游戏类型
	/**
	 * Each run of countdownTask shows the frame for the current value and then decrements it.
	 */
	private int countdown = 3;// 倒计时
	private Handler handler = new Handler();
	/**
	 * Rows are indexed by gameType - 1; within a row, index 0 is GO and indices 1 to 3 are the
	 * digits, so the frame index equals the countdown value.
	 */
	private int[][] countdownFrames = {
			{ R.drawable.img_game24_time_go, R.drawable.img_game24_time_1, R.drawable.img_game24_time_2,
					R.drawable.img_game24_time_3 },
			{ R.drawable.img_game_chengyu_time_go, R.drawable.img_game_chengyu_time_1,
					R.drawable.img_game_chengyu_time_2, R.drawable.img_game_chengyu_time_3 },
			{ R.drawable.img_game_focus_time_go, R.drawable.img_game_focus_time_1, R.drawable.img_game_focus_time_2,
					R.drawable.img_game_focus_time_3 } };
	/* 倒计时3,2,1,GO */
	private Runnable countdownTask = new Runnable() {

		@Override
		public void run() {
			hintView.setText("倒计时...");
			// These defaults apply when gameType is not 1, 2 or 3.
			int[] countdownFrame = countdownFrames[0];
			Class<?> targetActivity = PlayingGame24Activity.class;
			switch (gameType) {
			case 1:
				countdownFrame = countdownFrames[0];
				targetActivity = PlayingGame24Activity.class;
				break;
			case 2:
				countdownFrame = countdownFrames[1];
				targetActivity = PlayingGameChengyuActivity.class;
				break;
			case 3:
				countdownFrame = countdownFrames[2];
				targetActivity = PlayingGameFocusActivity.class;
				break;
			default:
				break;
			}
			// Trace: runs at countdown 3, 2, 1 and 0 a second apart show frames 3, 2, 1 and GO.
			// The run at 0 also launches the target, and the decrement to -1 ends the reposting.
			if (countdown == 3) {
				waitingImage.setImageResource(countdownFrame[3]);
			} else if (countdown == 2) {
				waitingImage.setImageResource(countdownFrame[2]);
			} else if (countdown == 1) {
				waitingImage.setImageResource(countdownFrame[1]);
			} else if (countdown == 0) {
				waitingImage.setImageResource(countdownFrame[0]);
				// 倒计时完成，跳转活动界面
				Intent intent = new Intent(context, targetActivity);
				intent.putExtra("CLASS_ID_KEY", classId);
				intent.putExtra("CLASS_ROOM_ID_KEY", classRoomId);
				intent.putExtra("GMAE_ID_KEY", gameId);
				startActivity(intent);
				// The playing screen replaces this one, receiving the same three ids under the
				// same keys.
				finish();
			}

			countdown--;
			if (countdown >= 0) {
				handler.postDelayed(countdownTask, 1000);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_prepare_game24);
		ClassRoomActivity.activityStack.push(this);

		initViews();
		initData();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_back);
		rootView = findViewById(R.id.rl_root);
		backButton.setOnClickListener(this);
		waitingImage = (ImageView) findViewById(R.id.iv_waiting);
		titleImage = (ImageView) findViewById(R.id.iv_prepare_game_title);
		hintView = (TextView) findViewById(R.id.tv_hint);
	}

	private void initData() {
		classRoomId = getIntent().getStringExtra("CLASS_ROOM_ID_KEY");
		classId = getIntent().getStringExtra("CLASS_ID_KEY");
		gameId = getIntent().getStringExtra("GMAE_ID_KEY");
		// Falls back to type 1 when the extra is missing; the exit and end handlers use the same
		// default.
		gameType = getIntent().getIntExtra("GMAE_TYPE", 1);

		/** 开始收听广播消息 **/
		MqttManager.getInstance().addListener(eventListener);
		switch (gameType) {
		case 1:
			// 游戏24
			backButton.setImageResource(R.drawable.selector_playing_game24_back);
			rootView.setBackgroundResource(R.drawable.bg_playing_game24);
			titleImage.setImageResource(R.drawable.img_game_title_24);
			hintView.setTextColor(getResources().getColor(R.color.color_784443));
			// Glide is given the application context, so this load is not tied to the activity's
			// lifecycle.
			Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.img_game24_waiting)).into(waitingImage);
			break;
		case 2:
			// 成语游戏
			backButton.setImageResource(R.drawable.selector_playing_game_chengyu_back);
			rootView.setBackgroundResource(R.drawable.bg_playing_game_chengyu);
			titleImage.setImageResource(R.drawable.img_game_title_chengyu);
			hintView.setTextColor(getResources().getColor(R.color.color_802618));
			Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.img_game_chengyu_waiting)).into(waitingImage);
			break;
		case 3:
			// 集中注意力
			backButton.setImageResource(R.drawable.selector_playing_game_focus_back);
			rootView.setBackgroundResource(R.drawable.bg_playing_game_focus);
			titleImage.setImageResource(R.drawable.img_game_title_focus);
			hintView.setTextColor(getResources().getColor(R.color.color_2e3698));
			Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.img_game_focus_waiting)).into(waitingImage);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		showQuitDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			showQuitDialog();
			break;
		default:
			break;
		}
	}
	/**
	 * 描述： 退出dialog
	 */
	private void showQuitDialog() {
		// 退出dialog
		ExitGame24Dialog dialog = new ExitGame24Dialog(PrepareGame24Activity.this);
		// The dialog is themed by the same game type.
		dialog.setGameType(gameType);
		dialog.setCallback(new DataCallback<Object>() {
			@Override
			public void onResult(Object t, Object obj) {
				JsonResponseCallback<Object> callback = new JsonResponseCallback<Object>(context) {
					@Override
					public void onSuccess(Object result) {

					}
				};

				// An unknown type sends no exit request, but the screen still finishes.
				switch (gameType) {
				case 1:
					ServerApi.getInstance().exitGame24(context, classRoomId, classId, gameId, callback);
					break;
				case 2:
					ServerApi.getInstance().exitGameChengyu(context, classRoomId, classId, gameId, callback);
					break;
				case 3:
					ServerApi.getInstance().exitGameFocus(context, classRoomId, classId, gameId, callback);
					break;
				default:
					break;
				}
				finish();
			}
		});
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ClassRoomActivity.activityStack.remove(this);
		/** 取消收听广播消息 **/
		MqttManager.getInstance().removeListener(eventListener);
		// 清除消息
		handler.removeCallbacksAndMessages(null);
	}

	/** 收听广播消息（游戏发布、游戏取消、游戏结束、开始游戏） */
	private MessageListener eventListener = new MessageListener() {
		@Override
		public void onMessage(String topic, String action, String content) {
			onGameEvent(topic, action, content);
		}
	};

	/**
	 * 描述：处理广播消息
	 */
	public void onGameEvent(String topic, String action, String content) {
		// action must not be null, because synchronized and the String switch throw
		// NullPointerException on it.
		synchronized (action) {
			switch (action) {
			case "T_GAME_PUBLISH":// 退出游戏
				finish();
				break;
			case "T_GAME_START":// 游戏开始
				// Posting runs countdownTask on the handler's thread, whichever thread delivered
				// the message.
				handler.post(countdownTask);
				break;
			case "T_GAME_END":// 游戏结束
				// Stops any countdown in progress before moving to the ranking screen.
				handler.removeCallbacks(countdownTask);
				// 即时成绩页面
				Intent intent = new Intent(this, RankingGame24Activity.class);
				// The extras are read again from the launching intent, not from the fields.
				intent.putExtra("CLASS_ROOM_ID_KEY", getIntent().getStringExtra("CLASS_ROOM_ID_KEY"));
				intent.putExtra("GMAE_ID_KEY", getIntent().getStringExtra("GMAE_ID_KEY"));
				intent.putExtra("GMAE_TYPE", getIntent().getIntExtra("GMAE_TYPE", 1));
				startActivity(intent);
				finish();
				break;
			// Falls through to default, which only breaks.
			case "T_GAME_CANCEL":// 游戏取消
				finish();
			default:
				break;
			}
		}
	}
}
