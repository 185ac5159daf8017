/*
 * Shows the outcome of a challenge: the per-question scores passed in by the launching intent,
 * today's date and the total coins earned. The layout and a locked orientation are chosen from the
 * device orientation at creation. The back button passes the same challenge and ids to
 * ReviewActivity and closes this screen.
 */
package com.edu.qgclient.learn.kanke.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.kanke.adapter.ScoreAdapter;
import com.edu.qgclient.learn.kanke.httpentity.ChallengeEntity;
import com.edu.qgclient.learn.kanke.httpentity.ScoreEntity;
import com.edu.qgclient.publics.base.BaseActivity;
import com.lanvolia.utils.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ResultActivity extends BaseActivity implements View.OnClickListener {

	private TextView dateText, coinText, backButton;
	private RecyclerView resultList;
	private ScoreAdapter resultAdapter;
	private TextView scoreText;

	private boolean landscape;
	private List<ScoreEntity> scores;
	private String courseId, goodsId;
	private ChallengeEntity challenge;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Locks the screen to the orientation it started in and picks the matching layout. The
		// adapter receives the same flag later.
		landscape = DeviceUtils.isLandscape(this);
		if (landscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setContentView(R.layout.activity_result);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.activity_result_portrait);
		}
		initTitleBar();

		// readExtras must run before showResult, which iterates scores.
		readExtras();

		initViews();

		showResult();
	}

	private void readExtras() {
		// The "datalist" extra is cast straight to a list of ScoreEntity, so the sender must put a
		// serializable list of that type there.
		scores = (List<ScoreEntity>) getIntent().getSerializableExtra("datalist");
		challenge = (ChallengeEntity) getIntent().getSerializableExtra("ce");
		courseId = getIntent().getStringExtra("courseid");
		goodsId = getIntent().getStringExtra("goodsid");
	}
	
	private void initViews() {
		dateText = (TextView) findViewById(R.id.tv_date);
		coinText = (TextView) findViewById(R.id.tv_qgcoin);
		backButton = (TextView) findViewById(R.id.tv_back);
		scoreText = (TextView) findViewById(R.id.tv_score);

		backButton.setOnClickListener(this);

		LinearLayoutManager manager1 = new LinearLayoutManager(this);
		resultList = (RecyclerView) findViewById(R.id.rv_result);
		resultList.setLayoutManager(manager1);
		// A zero change duration makes updated rows redraw without the default cross-fade.
		resultList.getItemAnimator().setChangeDuration(0L);
	}
	
	private void showResult() {
		resultAdapter = new ScoreAdapter(this, landscape);
		resultList.setAdapter(resultAdapter);
		resultAdapter.setScores(scores);

		scoreText.setText(Html.fromHtml(getString(R.string.result_title_short)));
		
		// Stamps the current date from the device clock, not a date taken from the results, as
		// four-digit year, month and day separated by dots.
		java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat(
				"yyyy.MM.dd");
		Date curDate = new Date(System.currentTimeMillis());
		dateText.setText(formatter.format(curDate));

		// Adds up the coins of every score. For example, scores of 2, 0 and 3 coins show 5. This
		// expects the datalist extra to be present.
		int coin = 0;
		for (ScoreEntity se : scores) {
			coin += se.getQgcoin();
		}
		coinText.setText(String.format(getString(R.string.result_coin), coin));
	}

	private void initTitleBar() {
		titleView = (TextView) findViewById(R.id.title_textview);
		leftView = (TextView) findViewById(R.id.left_textview);
		Drawable backDrawable = getResources().getDrawable(R.drawable.selector_back_black_bg);
		backDrawable.setBounds(0, 0, backDrawable.getMinimumWidth(),
				backDrawable.getMinimumHeight());
		leftView.setText(getString(R.string.return_home));
		leftView.setCompoundDrawables(backDrawable, null, null, null);
		leftView.setOnClickListener(this);

		titleView.setText(Html.fromHtml(getString(R.string.challenge_title_short)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_textview:
				finish();
				break;
			case R.id.tv_back:
				// Passes on the three extras that ReviewActivity reads in its readExtras, then
				// finishes so this screen is not kept behind the review.
				startActivity(new Intent(this, ReviewActivity.class)
						.putExtra("courseid", courseId)
						.putExtra("goodsid", goodsId)
						.putExtra("ce", challenge));
				finish();
			break;
		}
	}
}
