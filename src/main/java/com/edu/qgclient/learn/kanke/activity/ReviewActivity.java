/*
 * Takes the user through the topics of a challenge one at a time for review. nextQuestion advances
 * index, loads the topic into the adapter and records its answer. Submit compares the adapter's
 * checked values with that answer and shows a timed result dialog. Hint and show-answer taps come
 * back through onItemClick, and one handler both scrolls the list and closes the dialog after
 * delays. Once the last topic is solved, the next submit closes the screen.
 */
package com.edu.qgclient.learn.kanke.activity;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.kanke.adapter.ChallengeAdapter;
import com.edu.qgclient.learn.kanke.callback.HintActionListener;
import com.edu.qgclient.learn.kanke.callback.OnItemClickListener;
import com.edu.qgclient.learn.kanke.dialog.ChallengeHintDialog;
import com.edu.qgclient.learn.kanke.httpentity.ChallengeEntity;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.lanvolia.utils.DeviceUtils;
import com.lanvolia.utils.ToastUtils;

public class ReviewActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {
	
	private RecyclerView questionList;
	private ChallengeAdapter questionAdapter;
	
	private TextView submitButton;
	
	private ChallengeEntity challenge;
	private String courseId, goodsId, answer;
	/**
	 * hintUsed changes the code passed to the result dialog. solved decides whether submit checks
	 * the answer or moves on.
	 */
	private boolean hintUsed, solved, landscape;
	/**
	 * index starts at -1 so that the first nextQuestion call shows topic 0. subCount counts
	 * submits and tags each message that closes the dialog.
	 */
	private int index = -1, subCount = 0;

	/**
	 * Message -1 scrolls the list down by 1080 pixels. Any other message closes the dialog only if
	 * it matches the latest submit count, so each new submit restarts the three-second timer.
	 * Example: submits at 0 s and 2 s send messages 1 and 2. Message 1 at 3 s is ignored, and
	 * message 2 closes the dialog at 5 s.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				questionList.smoothScrollBy(0, 1080);
			} else if (msg.what == subCount) {
				scoreDialog.dismiss();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		landscape = DeviceUtils.isLandscape(this);
		if (landscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setContentView(R.layout.activity_review);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.activity_review_portrait);
		}
		// readExtras must precede initAdapter, whose nextQuestion call needs challenge.
		// initQuestionList must also come first, because it creates questionList and scoreDialog.
		initTitleBar();

		readExtras();

		initQuestionList();

		initAdapter();
	}

	private void readExtras() {
		courseId = getIntent().getStringExtra("courseid");
		goodsId = getIntent().getStringExtra("goodsid");
		challenge = (ChallengeEntity) getIntent().getSerializableExtra("ce");
	}

	private void initTitleBar() {
		titleView = (TextView) findViewById(R.id.title_textview);
		leftView = (TextView) findViewById(R.id.left_textview);
		Drawable backDrawable = getResources().getDrawable(R.drawable.selector_back_black_bg);
		backDrawable.setBounds(0, 0, backDrawable.getMinimumWidth(), backDrawable.getMinimumHeight());
		leftView.setText(getString(R.string.return_home));
		leftView.setCompoundDrawables(backDrawable, null, null, null);
		leftView.setOnClickListener(this);
		titleView.setText(Html.fromHtml(getString(R.string.review_title_short)));
	}

	private void initQuestionList() {
		LinearLayoutManager manager = new LinearLayoutManager(this);
		questionList = (RecyclerView) findViewById(R.id.rv_question);
		questionList.setLayoutManager(manager);
		questionList.getItemAnimator().setChangeDuration(0L);

		submitButton = (TextView) findViewById(R.id.tv_submit);
		submitButton.setOnClickListener(this);

		// The result dialog is built once and reused for every submit. Its button callbacks do
		// nothing, so the handler is what closes it.
		scoreDialog = new ChallengeHintDialog(this, new HintActionListener() {
			@Override
			public void onSubmit() {}

			@Override
			public void onCancel() {}
		});
	}

	private void initAdapter() {
		questionAdapter = new ChallengeAdapter(this, landscape);
		questionAdapter.setListener(this);
		questionList.setAdapter(questionAdapter);

		nextQuestion();
	}

	private void nextQuestion() {
		// Without a challenge extra, no topic is shown and the screen stays open.
		if (challenge == null) return;

		// Example with three topics: index goes from -1 to 0, 1 and 2 across calls, and the call
		// after topic 2 finishes the activity.
		if (index >= challenge.getTopics().size() - 1) {
			finish();
		} else {
			index += 1;
			hintUsed = false;
			solved = false;
			questionAdapter.reset();
			// Passes the topic with its 1-based number and the total count.
			questionAdapter.addQuestion((ChallengeEntity.Topics) challenge.getTopics().get(index), index + 1, challenge.getTopics().size());
			answer = ((ChallengeEntity.Topics) challenge.getTopics().get(index)).getAnswer();
			// Sends a review request for each topic shown. The response is not used.
			requestReview();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_textview:
			finish();
			break;
			case R.id.tv_submit:
			// Once the topic is solved, the same button moves on instead of checking.
			if (solved) {
				nextQuestion();
			} else {
				String selected = questionAdapter.getCheckedValues();
				if (selected == null || selected.isEmpty()) {
					ToastUtils.showText(this, "还有题没有做完");
					return;
				}
				// Uses exact string equality, so the checked values must match the stored answer
				// character for character.
				solved = selected.equals(answer);
				// Picks one of three dialog codes: one for correct without a hint, one for correct
				// after a hint, and one for wrong.
				scoreDialog.showResult(solved ? (hintUsed ? 0 : 4) : 5, 0);
				subCount ++;
				scoreDialog.show();
				handler.sendEmptyMessageDelayed(subCount, 3000);
			}
			// Updates the button label from the new state. It shows end review on the last topic,
			// next question otherwise, and submit while the topic is unsolved.
			if (solved) {
				if (index >= challenge.getTopics().size() - 1) {
					submitButton.setText(getString(R.string.end_review));
				} else {
					submitButton.setText(getString(R.string.next_question));
				}
			} else {
				submitButton.setText(getString(R.string.submit));
			}
			break;
		}
	}

	@Override
	public void onItemClick(View v, int position) {
		if (v.getId() == R.id.tv_hint) {
			questionAdapter.revealNextHint();
			hintUsed = true;
			scheduleScroll();
		} else if (v.getId() == R.id.tv_answer) {
			// Showing the answer counts the topic as solved, so submit then moves on without
			// checking. The label changes only the first time.
			if (!questionAdapter.isAnswerShown() && !solved) {
				solved = true;
				if (index >= challenge.getTopics().size() - 1) {
					submitButton.setText(getString(R.string.end_review));
				} else {
					submitButton.setText(getString(R.string.next_question));
				}
			}
			questionAdapter.showAnswer();
			scheduleScroll();
		}
	}

	private void scheduleScroll() {
		// Delays the scroll by half a second, sent as message -1 through the same handler.
		handler.sendEmptyMessageDelayed(-1, 500);
	}

	private void requestReview() {
		ServerApi.getInstance().startPracticeReview(this, courseId, goodsId, new JsonResponseCallback<String>(this) {
			@Override
			public void onSuccess(String data) {
				handleResponse(data);
			}

			public void handleResponse(String response) {
			}
		});
	}

	private ChallengeHintDialog scoreDialog;
}
