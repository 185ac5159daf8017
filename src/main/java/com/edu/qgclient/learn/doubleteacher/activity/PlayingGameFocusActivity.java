/*
 * Runs a timed tapping game: a grid of text cells is sized to the screen, filled with 1 to 24 in
 * random order, and the player must tap the numbers in ascending order. Two periodic tasks share
 * one executor. One counts elapsed seconds into the time label. The other counts a 60-second
 * budget down and opens the result dialog once that budget drops below zero. Tapping 24 stops the
 * elapsed timer, submits the time and opens the same dialog, and the finished flag keeps the
 * dialog from being built twice. MQTT messages can close the screen or force the end, and
 * onDestroy shuts the executor and drops the listener.
 */
package com.edu.qgclient.learn.doubleteacher.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.dialog.ExitGame24Dialog;
import com.edu.qgclient.learn.doubleteacher.dialog.GameEndDialog;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.callback.DataCallback;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.lanvolia.utils.DensityUtils;
import com.lanvolia.utils.DeviceUtils;
import com.qingguo.lanvolia.mqttlib.client.MessageListener;
import com.qingguo.lanvolia.mqttlib.client.MqttManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;

/**
 * 描述： 集中游戏界面
 *
 */
public class PlayingGameFocusActivity extends BaseActivity implements OnClickListener {

	private LinearLayout gameFrame;
	private TextView timeView;
	private TextView hintView;

	/**
	 * Both periodic runnables run on these worker threads rather than the UI thread, so every view
	 * change inside them goes through runOnUiThread.
	 */
	private ScheduledExecutorService executor = Executors.newScheduledThreadPool(5);
	private ScheduledFuture<?> timerFuture;// 计时器定时任务
	private ScheduledFuture<?> countdownFuture = null;// 倒计时定时任务

	private String classId;
	private String classRoomId;
	private String gameId;
	private List<TextView> numberViews = new ArrayList<TextView>();
	private Handler handler = new Handler();
	private Context context = null;
	private GameEndDialog resultDialog;// 游戏结果
	/**
	 * The next valid tap must equal lastTapped + 1, so starting at 0 means the first valid tap is
	 * 1.
	 */
	private int lastTapped = 0;// 上一个点击的数字
	private int elapsedSeconds = 0;// 走过的秒数
	/**
	 * Decremented once a second by the countdown task and passed to the dialog as its wait time;
	 * the end event sets it to 0.
	 */
	private int countdown = 60;// 倒计时
	private boolean solved = false;// 游戏是否成功
	/**
	 * Each failed submission decrements this before resending, so at most three retries follow the
	 * first request.
	 */
	private int retryCount = 3;// 剩余重试次数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context = this;
		// Registers in the stack held by ClassRoomActivity; onDestroy removes it again.
		ClassRoomActivity.activityStack.push(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (DeviceUtils.isPad(this)) {
			setContentView(R.layout.activity_playing_game_focus_pad);
		} else {
			setContentView(R.layout.activity_playing_game_focus_phone);
		}

		initViews();
		// initGame needs the views that initViews looks up, so the two calls must keep this order.
		initGame();
	}

	/**
	 * 描述：初始化View
	 */
	private void initViews() {
		gameFrame = (LinearLayout) findViewById(R.id.ll_game_focus_frame);
		findViewById(R.id.iv_back).setOnClickListener(this);
		hintView = (TextView) findViewById(R.id.tv_hint);
		timeView = (TextView) findViewById(R.id.tv_time);
	}

	/**
	 * 描述：初始化游戏相关
	 */
	private void initGame() {
		classId = getIntent().getStringExtra("CLASS_ID_KEY");
		classRoomId = getIntent().getStringExtra("CLASS_ROOM_ID_KEY");
		// These keys match the extras PrepareGame24Activity puts, spelling included.
		gameId = getIntent().getStringExtra("GMAE_ID_KEY");

		// 开始计算游戏进行时间
		timerFuture = executor.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				elapsedSeconds++;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 务必使用runOnUiThread
						timeView.setText(elapsedSeconds + "s");
					}
				});
			}
		}, 1, 1, TimeUnit.SECONDS);

		// 开始倒计时
		countdownFuture = executor.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				// The task first runs at 0 s and starts from 60, so countdown becomes -1 on the
				// run at about 60 s and the dialog opens on the run at about 61 s. Every later run
				// calls showResultDialog again, which then only zeroes the dialog's wait time.
				if (countdown < 0) {
					showResultDialog();
				} else {
					countdown--;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (resultDialog != null) {
								// 设置弹窗停留时间
								resultDialog.setWaitSeconds(countdown);
							}
						}
					});
				}
			}
		}, 0, 1, TimeUnit.SECONDS);

		// 获取屏幕宽度
		int screenWidth = DensityUtils.getScreenWidth(this);
		// 1dp
		int dp_1 = DensityUtils.dp2px(this, 1.0f);
		// 重设游戏界面大小
		ViewGroup.LayoutParams gameFrameLayoutParams = gameFrame.getLayoutParams();
		// Width is 90% of the screen, and height follows a 1014:1844 ratio, scaled by 0.8 on
		// phones. For example, a screen 1000 px wide gives width 900, a pad height of round(494.9)
		// = 495 and a phone height of round(395.9) = 396.
		gameFrameLayoutParams.width = Math.round(0.9f * screenWidth);// 游戏界面占屏幕的比例
		if (DeviceUtils.isPad(this)) {
			gameFrameLayoutParams.height = Math.round(1f * 1014 * gameFrameLayoutParams.width / 1844);// 按固定高宽比例
		} else {
			gameFrameLayoutParams.height = Math.round(0.8f * 1014 * gameFrameLayoutParams.width / 1844);// 按固定高宽比例
		}
		// 重设游戏界面padding
		int left = Math.round(1f * 61 / 1844 * gameFrameLayoutParams.width);// 左边距占总宽度的比例
		int right = Math.round(1f * 57 / 1844 * gameFrameLayoutParams.width);// 右边距占总宽度的比例
		int top = Math.round(1f * 48 / 1014 * gameFrameLayoutParams.height);// 上边距占总高度的比例
		int bottom = Math.round(1f * 67 / 1014 * gameFrameLayoutParams.height);// 下边距占总高度的比例
		gameFrame.setPadding(left, top, right, bottom);
		// 重设每个数字大小
		int textWidth = Math.round(1f * (gameFrameLayoutParams.width - left - right - 7 * dp_1) / 6);
		int textHeight = Math.round(1f * (gameFrameLayoutParams.height - top - bottom - 5 * dp_1) / 4);
		int count = gameFrame.getChildCount();
		for (int i = 0; i < count; i++) {
			// Each child of gameFrame is cast to a row LinearLayout whose children are TextViews.
			LinearLayout linearLayout = (LinearLayout) gameFrame.getChildAt(i);
			int rowCount = linearLayout.getChildCount();
			for (int j = 0; j < rowCount; j++) {
				TextView textView = (TextView) linearLayout.getChildAt(j);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
				params.width = textWidth;
				params.height = textHeight;
				params.setMargins(dp_1, dp_1, 0, 0);// 设置每个数字边距

				// 添加到集合中
				numberViews.add(textView);
				// 设置点击事件
				textView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 每次点击首先清除隐藏提示的任务
						handler.removeCallbacks(hideHintTask);

						// The label was set by shuffleNumbers, so it parses as the cell's number.
						int tapped = Integer.valueOf(((TextView) v).getText().toString());
						if (tapped == lastTapped + 1) {
							// 点击成功
							hintView.setVisibility(View.GONE);

							// lastTapped is not advanced for 24; solved makes the dialog report
							// elapsedSeconds instead of 0.
							if (tapped == 24) {
								solved = true;
								// 停止计时
								if (timerFuture != null) {
									timerFuture.cancel(true);
									timerFuture = null;
								}
								// 提交成绩并弹出游戏结果的dialog
								submitResult();
								showResultDialog();
							} else {
								lastTapped = tapped;
							}
						} else {
							// 点击错误
							hintView.setVisibility(View.VISIBLE);
							// A wrong tap shows the expected number. For example, after 5, tapping
							// 9 shows "6" and lastTapped stays 5.
							hintView.setText(String.valueOf(lastTapped + 1));
							// 重新设置定时
							handler.postDelayed(hideHintTask, 1000);
						}
					}
				});
			}
		}
		shuffleNumbers();

		MqttManager.getInstance().addListener(eventListener);
	}

	/**
	 * 描述：提交结果
	 */
	private void submitResult() {
		ServerApi.getInstance().recordGameFocus(context, classId, classRoomId, gameId, elapsedSeconds + "",
				new JsonResponseCallback<Object>(context) {

					@Override
					public void onFailure(int status, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(status, headers, responseString, throwable);
						if (retryCount > 0) {
							retryCount--;
							// Resends the same request with the same elapsed time.
							submitResult();
						}
					}

					@Override
					public void onSuccess(Object result) {
					}
				});
	}

	/**
	 * 描述：打乱数字
	 */
	private void shuffleNumbers() {
		// Labels are drawn without replacement, so across 24 cells each number from 1 to 24 lands
		// on exactly one cell.
		Random random = new Random();
		List<String> randomNumbers = new ArrayList<String>();
		for (int i = 0; i < 24; i++) {
			randomNumbers.add(String.valueOf(i + 1));
		}
		for (TextView tv : numberViews) {
			tv.setText(randomNumbers.remove(random.nextInt(randomNumbers.size())));
		}
	}

	/**
	 * 描述：显示游戏结果
	 */
	private synchronized void showResultDialog() {
		// Both the countdown thread and the tap handler can call this; synchronized plus the flag
		// lets only the first call build the dialog.
		if (!finished) {
			finished = true;
			// 弹出结果dialog
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					resultDialog = new GameEndDialog(context);
					// The dialog shows the elapsed time on success and 0 when time ran out or the
					// end event arrived.
					resultDialog.setCount(solved ? elapsedSeconds : 0);
					resultDialog.setStyle(3);
					// 设置弹窗停留时间
					resultDialog.setWaitSeconds(countdown);
					// 设置dialog回调
					resultDialog.setCallback(new DataCallback<Integer>() {
						@Override
						public void onResult(Integer clickedId, Object obj) {
							// clickedId is the id of the dialog button pressed; the score button
							// opens the ranking screen for game type 3 and closes this one.
							switch (clickedId) {
							case R.id.iv_look_score:// 查看成绩
								Intent intentLookScored = new Intent(context, RankingGame24Activity.class);
								intentLookScored.putExtra("CLASS_ROOM_ID_KEY", classRoomId);
								intentLookScored.putExtra("GMAE_ID_KEY", gameId);
								intentLookScored.putExtra("GMAE_TYPE", 3);
								startActivity(intentLookScored);
								finish();
								break;
							case R.id.iv_cancel:// 取消
								finish();
								break;
							default:
								break;
							}
						}
					});

					resultDialog.show();
				}
			});
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					resultDialog.setWaitSeconds(0);
				}
			});
		}
	}

	/**
	 * 描述： 显示退出dialog
	 */
	private void showQuitDialog() {
		// 退出dialog
		ExitGame24Dialog dialog = new ExitGame24Dialog(this);
		// Type 3 is the value PrepareGame24Activity also uses for this game.
		dialog.setGameType(3);
		dialog.setCallback(new DataCallback<Object>() {
			@Override
			public void onResult(Object t, Object obj) {
				JsonResponseCallback<Object> callback = new JsonResponseCallback<Object>(context) {
					@Override
					public void onSuccess(Object result) {

					}
				};

				// The screen finishes right after sending, without waiting for the response.
				ServerApi.getInstance().exitGameFocus(context, classRoomId, classId, gameId, callback);
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * 描述： 隐藏提示
	 */
	private Runnable hideHintTask = new Runnable() {
		@Override
		public void run() {
			hintView.setVisibility(View.GONE);
		}
	};

	@Override
	public void onBackPressed() {
		showQuitDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!executor.isShutdown()) {
			// A ScheduledThreadPoolExecutor cancels its periodic tasks on shutdown by default,
			// which stops both timers.
			executor.shutdown();
		}
		ClassRoomActivity.activityStack.remove(this);
		MqttManager.getInstance().removeListener(eventListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back: // 返回
			showQuitDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * This flag guards showResultDialog and is set on the first call only.
	 */
	private boolean finished = false;// 标志是否已经显示结果
	/** 收听广播消息（游戏发布、游戏结束） */
	private MessageListener eventListener = new MessageListener() {
		@Override
		public void onMessage(String topic, String action, String content) {
			// The action argument is the value matched as the event name.
			onGameEvent(topic, action, content);
		}
	};

	public void onGameEvent(String topic, String action, String content) {
		// action must not be null, because both synchronized and a String switch throw
		// NullPointerException on null.
		synchronized (action) {
			switch (action) {
			case "T_GAME_PUBLISH":// 退出游戏
				finish();
				break;
			case "T_GAME_END":// 游戏结束
				// Zeroing countdown gives the dialog a wait time of 0, and shutting the executor
				// stops both timers so elapsedSeconds freezes.
				countdown = 0;
				showResultDialog();
				if (!executor.isShutdown()) {
					executor.shutdown();
				}
				break;
			default:
				break;
			}
		}
	}
}
