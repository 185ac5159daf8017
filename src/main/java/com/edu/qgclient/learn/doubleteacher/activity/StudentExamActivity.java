/*
 * Runs one student exam: on first resume it starts a one-second timer and asks the server for the
 * question list, then shows one question at a time in a view chosen by the exam mode and question
 * type, with a four-column number grid for jumping between questions. Question views and the grid
 * call back through onChecked and onCallback, and each such event rechecks whether every question
 * has an answer, switching the finish button label between 下一题 and 交卷. Handing in goes through a
 * confirmation dialog whose right button grades locally, calls the end-exam API, shows the result
 * panel and publishes an MQTT finish message. A static flag and ClassRoomActivity's stack track
 * the running instance, and a teacher's T_FINISH_EXAM message closes it.
 */
package com.edu.qgclient.learn.doubleteacher.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.adapter.QuestionNumberAdapter;
import com.edu.qgclient.learn.doubleteacher.httpentity.ExamFinishEntity;
import com.edu.qgclient.learn.doubleteacher.httpentity.ExamQuestionListEntity;
import com.edu.qgclient.learn.doubleteacher.httpentity.ExamQuestionSingleInfoEntity;
import com.edu.qgclient.learn.doubleteacher.listener.CheckedCallback;
import com.edu.qgclient.learn.doubleteacher.view.examview.MyImgQuestionCheckboxTypeView;
import com.edu.qgclient.learn.doubleteacher.view.examview.MyImgQuestionRadioTypeView;
import com.edu.qgclient.learn.doubleteacher.view.examview.MyWebViewQuestionRadioTypeView;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.callback.DataCallback;
import com.edu.qgclient.publics.callback.KeyValueCallback;
import com.edu.qgclient.publics.dialog.OkCancelDialog;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.lanvolia.utils.DeviceUtils;
import com.lanvolia.utils.LogUtils;
import com.lanvolia.utils.ToastUtils;
import com.qingguo.lanvolia.mqttlib.client.MessageListener;
import com.qingguo.lanvolia.mqttlib.client.MqttClientManager;
import com.qingguo.lanvolia.mqttlib.util.MessageBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 学生考试界面
 */
public class StudentExamActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, CheckedCallback, DataCallback<Integer>, KeyValueCallback {

	/**
	 * Static, so it holds across instances: set in onCreate and cleared in onDestroy, and a launch
	 * while it is true finishes at once.
	 */
	public static boolean examActive;// 是否已经有考试界面在运行
	/**
	 * Keeps onResume from restarting the timer and reloading questions each time the activity
	 * returns to the foreground.
	 */
	private boolean firstResume = true;
	private View contentLayout;
	private View examFinishLayout;
	private TextView timeView;// 计时视图
	private TextView questionInfoView;// 题目信息
	private TextView allQuestionNumView;// 所有题目个数
	private TextView scoreView;// 击败同班同学的百分比
	private TextView useTimeView;// 用时
	private TextView reviewMistakesView;// 查看错题按钮

	private Button finishButton;// 交卷
	private Button nextButton;// 下一题
	private FrameLayout questionLayout;// 题目布局

	private RecyclerView questionNumberRecycler;
	private GridLayoutManager gridLayoutManager;
	private QuestionNumberAdapter questionNumberAdapter;
	
	private OkCancelDialog submitDialog;//交卷对话框

	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Written only on the Timer thread and turned into the mm:ss label there.
	 */
	private int elapsedSeconds;

	private String classroomId;
	private String classId;
	private String kejianId;
	/**
	 * Read with a default of 0, which leaves titleText null; it is sent to the server as a string,
	 * e.g. 2 becomes "2".
	 */
	private int examType;// 考试种类：1进门考，2随堂考，3出门考
	private String titleText;// 标题

	/**
	 * Replaced by the server's type once questions arrive; while it is 0, showQuestion draws
	 * nothing.
	 */
	private int examMode = 0;// 考试模式：0为默认，1为图片模式，2为网页模式

	/**
	 * Assigned only from a non-empty server response, so it stays null until then; the click
	 * handlers reach it only after showQuestion has set the position tag.
	 */
	private List<ExamQuestionSingleInfoEntity> list;

	@Override
	public void onCallback(String key, Object value) {
		// Every key is forwarded; onNextQuestionEvent acts only on "next_question". The cast
		// requires the value to be a question entity.
		onNextQuestionEvent(key, (ExamQuestionSingleInfoEntity) value);

	}

	@Override
	public void onChecked(Object obj) {
		// The entity is only cast; updateSubmitButton rechecks the whole list rather than the one
		// question that changed.
		updateSubmitButton((ExamQuestionSingleInfoEntity) obj);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (examActive) {
			finish();
			return;
		}
		examActive = true;
		if (!DeviceUtils.isTablet(this)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.activity_single_exam);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		MqttClientManager.getInstance().addListener(this.mqttListener);

		// Pushed here and removed in onDestroy so ClassRoomActivity's stack always holds the live
		// exam screen.
		ClassRoomActivity.activityStack.push(this);
		// Must run before initViews, because initTitleBar puts titleText into the title.
		loadIntentExtras();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (firstResume) {
			firstResume = false;
			startTimer();
			loadQuestions();
		}
	}

	private void loadIntentExtras() {
		classroomId = getIntent().getStringExtra("EXAM_CLASSROOM_ID_KEY");
		classId = getIntent().getStringExtra("EXAM_CLASS_ID_KEY");
		kejianId = getIntent().getStringExtra("EXAM_KEJIANID_KEY");
		examType = getIntent().getIntExtra("EXAM_TYPE_KEY", 0);
		if (examType == 1) {
			titleText = "进门考";
		} else if (examType == 2) {
			titleText = "随堂考";
		} else if (examType == 3) {
			titleText = "出门考";
		}
	}

	private void initViews() {
		initTitleBar();
		initFinishViews();
		contentLayout = findViewById(R.id.content_layout);
		timeView = (TextView) findViewById(R.id.time_view);
		questionInfoView = (TextView) findViewById(R.id.question_info_top_view);
		allQuestionNumView = (TextView) findViewById(R.id.all_question_num_view);

		finishButton = (Button) findViewById(R.id.do_finish_button);
		questionLayout = (FrameLayout) findViewById(R.id.exam_question_layout);
		nextButton = (Button) findViewById(R.id.next_view);

		finishButton.setOnLongClickListener(this);
		finishButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		questionNumberRecycler = (RecyclerView) findViewById(R.id.question_number_recyclerview);
		gridLayoutManager = new GridLayoutManager(this, 4);
		questionNumberAdapter = new QuestionNumberAdapter(this);
		questionNumberAdapter.setListener(this);

		questionNumberRecycler.setLayoutManager(gridLayoutManager);
		questionNumberRecycler.setAdapter(questionNumberAdapter);
	}

	private void initFinishViews() {
		examFinishLayout = findViewById(R.id.exam_finish_layout);
		scoreView = (TextView) findViewById(R.id.baifenbi_view);
		useTimeView = (TextView) findViewById(R.id.use_time_view);
		reviewMistakesView = (TextView) findViewById(R.id.chakancuoti_view);
		reviewMistakesView.setOnClickListener(this);
	}

	private void initTitleBar() {
		titleView = (TextView) findViewById(R.id.title_textview);
		leftView = (TextView) findViewById(R.id.left_textview);
		titleView.setText(titleText);
		leftView.setText(getString(R.string.return_home));
		Drawable blackReturnDrawable = getResources().getDrawable(R.drawable.selector_back_black_bg);
		blackReturnDrawable.setBounds(0, 0, blackReturnDrawable.getMinimumWidth(), blackReturnDrawable.getMinimumHeight());
		leftView.setCompoundDrawables(blackReturnDrawable, null, null, null);
		leftView.setOnClickListener(this);
	}

	private void loadQuestions() {

		showLoading(getString(R.string.is_loading));

		// The question list arrives asynchronously; the loading dialog stays up until
		// finishLoading.
		ServerApi.getInstance().startExam(this, classroomId, classId, kejianId, examType + "", new JsonResponseCallback<ExamQuestionListEntity>(this) {
			@Override
			public void onSuccess(ExamQuestionListEntity o) {
				handleExamList(o);
			}

			public void handleExamList(ExamQuestionListEntity obj) {
				// A null or empty response leaves list null and no question shown, so the finish
				// and next buttons return early for lack of a position tag.
				if (obj == null || obj.getList() == null || obj.getList().size() <= 0) {

				} else {
					list = obj.getList();
					// examMode must be set before showQuestion, which returns early while it is 0.
					examMode = obj.getType();
					allQuestionNumView.setText(list.size() + "题");
					showQuestion(list.get(0));
					questionNumberAdapter.setQuestions(list);
				}
			}

			@Override
			public void finishLoading() {
				super.finishLoading();
				dismissDialog();
			}
		});

	}

	private void showQuestion(ExamQuestionSingleInfoEntity info) {

		if (info == null || examMode == 0) {
			return;
		}

		// indexOf matches by equals, so with two equal entities the first position is used.
		int position = list.indexOf(info);
		// Disabled on the last question: with 5 questions, position 4 gives 4 < 4, false.
		nextButton.setEnabled(position < (list.size() - 1));
		// The current position is kept as a tag keyed by this view's own id; onClick reads it back
		// to find the next question.
		questionInfoView.setTag(R.id.question_info_top_view, position);
		// titype 1 is labelled single choice and every other value multiple choice, e.g.
		// "(3/10)单选题".
		questionInfoView.setText("(" + (position + 1) + "/" + list.size() + ")" + (info.getTitype() == 1 ? "单选题" : "多选题"));

		// Drops the previous question's view so only one is ever in the frame.
		questionLayout.removeAllViews();
		if (examMode == 1) {
			if (info.getTitype() == 1) {
				MyImgQuestionRadioTypeView view = new MyImgQuestionRadioTypeView(this);
				view.setEntity(info);
				view.setListener(this);
				questionLayout.addView(view);
			} else {
				MyImgQuestionCheckboxTypeView view = new MyImgQuestionCheckboxTypeView(this);
				view.setEntity(info);
				view.setListener(this);
				questionLayout.addView(view);
			}
		} else if (examMode == 2) {
			// Mode 2 uses the web view for every question type.
			MyWebViewQuestionRadioTypeView view = new MyWebViewQuestionRadioTypeView(this);
			view.setEntity(info);
			view.setListener(this);
			questionLayout.addView(view);
		}
	}

	public void startTimer() {
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread, which cannot touch views, so the text is posted to
				// timeHandler.
				elapsedSeconds += 1;
				// E.g. 125 seconds gives 2 and 5, shown as "02:05"; from 100 minutes the minutes
				// print with three digits.
				int min = elapsedSeconds / 60;
				int sec = elapsedSeconds % 60;
				String minText = min + "";
				if (min < 10) {
					minText = "0" + min;
				}
				String secText = sec + "";
				if (sec < 10) {
					secText = "0" + sec;
				}
				Message msg = Message.obtain();
				msg.obj = minText + ":" + secText;
				timeHandler.sendMessage(msg);
			}
		};
		// Zero delay, so the first tick at once shows 00:01, then one tick per second.
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread and may set the label.
	 */
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			timeView.setText((String) msg.obj);
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_textview:
			finish();
			break;

		case R.id.do_finish_button:

			// No tag means no question has been shown yet.
			if (questionInfoView.getTag(R.id.question_info_top_view) == null) {
				return;
			}
			// The button's label doubles as its state: 下一题 moves on, any other text opens the
			// submit dialog.
			if (finishButton.getText().toString().equals("下一题")) {
				int position = ((Integer) questionInfoView.getTag(R.id.question_info_top_view)) + 1;
				// E.g. 10 questions at position 9 gives 10, which is not below the count, so a
				// toast shows instead.
				if (position >= questionNumberAdapter.getItemCount()) {
					ToastUtils.showText(this, "已经是最后一题！");
					return;
				}
				questionNumberAdapter.selectQuestion(position);
				showQuestion(list.get(position));
				if (isAllAnswered()) {
					finishButton.setText("交卷");
				} else {
					finishButton.setText("下一题");
				}
			} else {

				showSubmitDialog();
			}
			break;
		case R.id.next_view:
			if (questionInfoView.getTag(R.id.question_info_top_view) == null) {
				return;
			}
			// showQuestion disables nextButton on the last question, which keeps this position
			// inside the list.
			int nextPosition = ((Integer) questionInfoView.getTag(R.id.question_info_top_view)) + 1;
			questionNumberAdapter.selectQuestion(nextPosition);
			showQuestion(list.get(nextPosition));
			break;
		case R.id.chakancuoti_view:
			startActivity(new Intent(this, MyExamResultActivity.class)
					.putExtra("EXAM_CLASSROOM_ID_KEY", classroomId)
					.putExtra("EXAM_CLASS_ID_KEY", classId)
					.putExtra("EXAM_KEJIANID_KEY", kejianId)
					.putExtra("EXAM_TYPE_KEY", examType));
			// Closes the exam so going back from the results screen does not return here.
			finish();
			break;
		default:
			break;
		}

	}

	private boolean isAllAnswered() {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			// A single question with no chosen answer makes the exam incomplete.
			if (list.get(i).getMyAnswers().size() <= 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 显示交卷对话框
	 */
	private void showSubmitDialog() {
		// Built once and reused; it cannot be cancelled or dismissed by touch, so only its buttons
		// close it, and they report to onResult.
		if (submitDialog == null) {
			submitDialog = new OkCancelDialog(this);
			submitDialog.setCanceledOnTouchOutside(false);
			submitDialog.setCancelable(false);
			submitDialog.setCallback(this);
			submitDialog.setMessage(getString(R.string.start_exam_tip_val));
		}
		submitDialog.show();
	}

	private void submitExam() {
		// Stops the clock and hides the time label before grading.
		stopTimer();
		showDialog("提交试卷中...", false);
		StringBuffer submitContent = new StringBuffer();
		int size = (list == null) ? 0 : list.size();
		ExamQuestionSingleInfoEntity info;
		StringBuffer temp;
		int score = 0;// 总得分
		int rightNum = 0;// 正确答题的题目个数
		for (int i = 0; i < size; i++) {
			info = list.get(i);
			temp = new StringBuffer(info.getId() + ":");
			// This local list shadows the field for the loop body; the answer key is split on
			// commas, e.g. "A,C" into A and C.
			List<String> list = Arrays.asList(info.getTianswer().split(","));
			// A question counts as right only if the number of chosen answers equals the key's and
			// every chosen answer is in the key: key "A,C" with C,A is right, with A alone is
			// wrong.
			boolean choiceRight = list.size() == info.getMyAnswers().size();
			boolean isAllRight = choiceRight;
			int count = info.getMyAnswers().size();
			for (int j = 0; j < count; j++) {
				// Builds "id:A,B" from the chosen answers; with none it stays "id:".
				temp.append(info.getMyAnswers().get(j) + ((j == (count - 1)) ? "" : ","));
				if (choiceRight && !list.contains(info.getMyAnswers().get(j))) {
					isAllRight = false;
				}
			}
			if (isAllRight) {
				score += info.getTiscores();
				// A right answer is reported with the key's own text and order instead of the
				// student's.
				temp = new StringBuffer(info.getId() + ":" + info.getTianswer());
				rightNum++;
			}
			// Entries are joined with semicolons, e.g. "12:A;13:B,C".
			submitContent.append(temp + (i == (size - 1) ? "" : ";"));
		}

		LogUtils.log("==" + submitContent.toString());

		submitExamResult(score, submitContent.toString(), rightNum);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		examActive = false;
		stopTimer();
		if (submitDialog != null) {
			submitDialog.dismiss();
		}
		submitDialog = null;
		MqttClientManager.getInstance().removeListener(this.mqttListener);

		ClassRoomActivity.activityStack.remove(this);
	}

	private void stopTimer() {
		// Checked because onDestroy also calls this when onCreate finished early, before any view
		// was found.
		if (timeView != null) {
			timeView.setVisibility(View.GONE);
		}
		if (timer != null) {
			timer.cancel();
			timerTask.cancel();
			timer = null;
			timerTask = null;
		}
	}

	private void submitExamResult(int score, String content, int rightNum) {
		// Empty content, from a null or empty list, stops here with the unfinished notice shown
		// through showLoading; the timer stays stopped.
		if (TextUtils.isEmpty(content) || content.split(";").length < list.size()) {
			showLoading("您的试卷还没有做完");
			return;
		}
		ServerApi.getInstance().endExam(this, classroomId, classId, examType + "", score + "", content, new JsonResponseCallback<ExamFinishEntity>(this) {
			@Override
			public void onSuccess(ExamFinishEntity o) {
				handleFinishResult(o);
			}

			public void handleFinishResult(ExamFinishEntity obj) {
				// Right and wrong counts come from the local grading, e.g. 10 questions with 7
				// right shows 正确7 错误3; the time used comes from the server.
				String temp = "本次考试用时" + obj.getUsetime()
						+ "<br/>正确<font color=\"#0fd26f\">" + rightNum + "</font>"
						+ "错误<font color=\"#ec5062\">" + (list.size() - rightNum) + "</font>";
				useTimeView.setText(Html.fromHtml(temp));
				scoreView.setText("击败同班" + obj.getBeatrate() + "的同学");
				examFinishLayout.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);

				// Only the second piece of the built message, after the first "@=@" separator, is
				// published.
				String topic = MessageBuilder.build("S_FINISH_EXAM", classId, examType + "");
				String topicContent[] = topic.split("@=@");
				MqttClientManager.getInstance().sendMessage(topicContent[1], true);

			}

			@Override
			public void finishLoading() {
				super.finishLoading();
				dismissDialog();
			}
		});
	}

	/**
	 * 切换到下一题的事件
	 * 
	 * @param key
	 * @param obj
	 */

	public void onNextQuestionEvent(String key, ExamQuestionSingleInfoEntity obj) {
		// Keys other than "next_question" are ignored.
		if (!TextUtils.isEmpty(key) && key.equals("next_question")) {
			showQuestion(obj);
			if (isAllAnswered()) {
				finishButton.setText("交卷");
			} else {
				finishButton.setText("下一题");
			}
		}
	}

	public void updateSubmitButton(ExamQuestionSingleInfoEntity obj) {
		if (isAllAnswered()) {
			finishButton.setText("交卷");
		} else {
			finishButton.setText("下一题");
		}
	}

	@Override
	public void onResult(final Integer clickedId, Object obj) {

		if (clickedId == null) {
			return;
		}

		switch (clickedId) {
		// The dialog's right button confirms hand-in; left_view does nothing here.
		case R.id.right_view:
			submitExam();
			break;
		case R.id.left_view:
			break;
		default:
			break;
		}

	}

	private MessageListener mqttListener = new MessageListener() {
		@Override
		public void onMessage(String topic, String messageType, String messageContent) {
			onMqttMessage(topic, messageType, messageContent);
		}
	};

	public void onMqttMessage(String topic, String messageType, String messageContent) {

		// Maps the message type to a flag first; every type but T_FINISH_EXAM leaves -1 and is
		// ignored.
		int flag = -1;
		switch (messageType) {
		case "T_FINISH_EXAM":
			flag = 0;
			break;
		}
		switch (flag) {
		case 0:
			ToastUtils.showText(this, "老师已经结束了考试！");
			// Closes the exam without submitting any answers.
			finish();
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// A long press opens the submit dialog whatever the button's label, so an exam can be
		// handed in before every question has an answer.
		if (v.getId() == R.id.do_finish_button) {
			showSubmitDialog();
			return true;
		} else {
			return false;
		}
	}
}
