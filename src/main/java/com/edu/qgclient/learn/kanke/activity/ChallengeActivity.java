/*
 * Runs a question-by-question challenge over the topics of a ChallengeEntity passed in the intent,
 * starting at its last visited index and ending by opening ResultActivity with the scores
 * collected. Each shown topic appends one ScoreEntity to scores, and currentScore finds it by
 * subtracting firstIndex from currentIndex. The submit button has two modes, chosen by answered:
 * it checks the selected answer, or it moves to the next topic. Hints and revealing the answer
 * come through onItemClick. Each step also sends a ServerApi request. scrollHandler handles
 * delayed scrolling and closes the result dialog.
 */
package com.edu.qgclient.learn.kanke.activity;

import android.content.Intent;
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
import com.edu.qgclient.learn.kanke.dialog.ChallengeHintDialog;
import com.edu.qgclient.learn.kanke.callback.HintActionListener;
import com.edu.qgclient.learn.kanke.callback.OnItemClickListener;
import com.edu.qgclient.learn.kanke.httpentity.ChallengeEntity;
import com.edu.qgclient.learn.kanke.httpentity.ScoreEntity;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.lanvolia.utils.DeviceUtils;
import com.lanvolia.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChallengeActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {

    private TextView submitView;
    private RecyclerView questionList;

    private ChallengeEntity challenge;
    private String answer;
    private ChallengeHintDialog resultDialog;
    private ChallengeAdapter adapter;
    /**
     * currentIndex is the zero-based position in challenge.getTopics(); firstIndex is the position
     * this session started at, so scores holds entries only from firstIndex on.
     */
    private int currentIndex, firstIndex;
    /**
     * True once the current topic is settled, by a correct answer or by giving up; it turns the
     * submit button into "next".
     */
    private boolean answered;
    private List<ScoreEntity> scores;
    private boolean isTablet;
    private String courseId;
    private String goodsId;
    /**
     * Numbers each result dialog shown, so a delayed dismissal can tell whether a newer dialog has
     * replaced its own.
     */
    private int messageCounter = 0;
    private String topicId;
    private String practiceId;
    private String grade;
    private String level;
    private String subjectId;

    /**
     * what == -1 scrolls the list down; any other value dismisses the dialog only if it matches
     * the latest messageCounter. Example: two submits within 3 s send messages 1 and 2; message 1
     * arrives while the counter is 2 and is ignored, so the second dialog stays its full 3 s.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -1) {
                questionList.smoothScrollBy(0, 1080);
            } else if (msg.what == messageCounter) {
                resultDialog.dismiss();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTablet = DeviceUtils.isTablet(this);

        if (isTablet) {
            // 设置屏幕方向为横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.activity_challenge);
        } else {
            // 设置屏幕方向为竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_challenge_portrait);
        }

        // The title bar needs the layout set just above. readIntent must run before
        // initQuestionList, which reads challenge, and initViews must run before it too, because
        // it creates questionList.
        initTitleBar();

        readIntent();
        initViews();
        initQuestionList();
    }

    private void readIntent() {
        courseId = getIntent().getStringExtra("courseid");
        goodsId = getIntent().getStringExtra("goodsid");
        this.subjectId = getIntent().getStringExtra("subjectid");
        this.grade = getIntent().getStringExtra("grade");
        challenge = (ChallengeEntity) getIntent().getSerializableExtra("ce");
    }

    /*初始化标题*/
    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.title_textview);
        leftView = (TextView) findViewById(R.id.left_textview);

        Drawable backDrawable = getResources().getDrawable(R.drawable.selector_back_black_bg);
        backDrawable.setBounds(0, 0, backDrawable.getMinimumWidth(), backDrawable.getMinimumHeight());
        leftView.setText(getString(R.string.return_home));
        leftView.setCompoundDrawables(backDrawable, null, null, null);
        leftView.setOnClickListener(this);

        titleView.setText(Html.fromHtml(getString(R.string.challenge_title_short)));
    }

    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        questionList = (RecyclerView) findViewById(R.id.rv_question);
        questionList.setLayoutManager(layoutManager);
        // A zero change duration makes item updates redraw at once, without the change animation.
        questionList.getItemAnimator().setChangeDuration(0L);
        submitView = (TextView) findViewById(R.id.tv_submit);
        submitView.setOnClickListener(this);

        resultDialog = new ChallengeHintDialog(this, new HintActionListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSubmit() {
            }
        });
    }

    private void initQuestionList() {
        scores = new ArrayList<>();
        adapter = new ChallengeAdapter(this, isTablet);
        adapter.setListener(this);
        questionList.setAdapter(adapter);

        // currentIndex starts one below firstIndex because showNextTopic increments before
        // showing. Example: last visited index 3 gives currentIndex 2, so topic index 3 (numbered
        // 4) is shown and stored at scores[0].
        this.firstIndex = challenge.getLastVisitedIndex();
        currentIndex = firstIndex - 1;
        showNextTopic();
    }

    private void showNextTopic() {
        if (challenge == null) {
            return;
        }

        // Reached when the last index has already been shown. Example: with 5 topics, currentIndex
        // 4 opens ResultActivity with the scores, the entity and the course and goods ids, then
        // finishes this activity.
        if (currentIndex >= challenge.getTopics().size() - 1) {
            // no more topic
            Intent intent = new Intent(this, ResultActivity.class)
                    .putExtra("datalist", (Serializable) scores)
                    .putExtra("ce", challenge)
                    .putExtra("courseid", courseId)
                    .putExtra("goodsid", goodsId);
            startActivity(intent);
            finish();
        } else {
            currentIndex++;

            // Built with the same one-based number that addQuestion gets, and appended so that
            // scores stays in step with currentIndex - firstIndex.
            ScoreEntity entity = new ScoreEntity(currentIndex + 1, 0, 0, false);
            scores.add(entity);

            adapter.reset();
            adapter.addQuestion(challenge.getTopics().get(currentIndex), currentIndex + 1, challenge.getTopics().size());
            // The answer and ids are cached for the current topic; the submit check and the server
            // requests below read them.
            answer = challenge.getTopics().get(currentIndex).getAnswer();
            practiceId = challenge.getTopics().get(currentIndex).getPractice_id();
            topicId = challenge.getTopics().get(currentIndex).getTopic_id();
            this.level = challenge.getTopics().get(currentIndex).getLevel();
            loadTopicDetail();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_textview) {
            finish();
        } else if (id == R.id.tv_submit) {
            if (answered) { // next question
                answered = false;
                showNextTopic();
            } else { // submit answer
                String answerValue = adapter.getCheckedValues();
                // An empty or missing selection is rejected with a toast, and nothing is recorded.
                if (answerValue == null || answerValue.isEmpty()) {
                    ToastUtils.showText(this, "还有题没有做完");
                    return;
                }
                currentScore(currentIndex).setAnswer(answerValue);

                // A wrong answer adds to the wrong count and leaves answered false, so the same
                // topic can be tried again. Only a correct answer moves on.
                if (!answerValue.equals(answer)) {
                    currentScore(currentIndex).wrongPlus();
                } else {
                    answered = true;
                }

                // The coin value is recalculated after the wrong count changes, so the dialog and
                // the request below use the updated figure.
                currentScore(currentIndex).calculateQGCoin();

                if (currentScore(currentIndex).isGiveup()) { // give up
                    resultDialog.showResult(0, 0);
                    answered = true;
                } else {  // show correct or wrong
                    // Dialog code 2 is for a wrong answer. Code 3 is for a correct answer with no
                    // hints and no wrong tries, code 1 for a correct answer otherwise. The
                    // submission sends "1" or "0" for correctness.
                    if (!answerValue.equals(answer)) {
                        resultDialog.showResult(2, 0);
                    } else {
                        if (currentScore(currentIndex).getHint() == 0 && currentScore(currentIndex).getWrong() == 0) {
                            resultDialog.showResult(3, currentScore(currentIndex).getQgcoin());
                        } else {
                            resultDialog.showResult(1, currentScore(currentIndex).getQgcoin());
                        }
                    }

                    // submit result
                    submitAnswer(answerValue, answerValue.equals(answer) ? "1" : "0", String.valueOf(currentScore(currentIndex).getQgcoin()));
                }

                // The counter is raised before the delayed message is sent, so the message carries
                // this dialog's number. Any earlier pending message no longer matches.
                messageCounter++;
                resultDialog.show();
                scrollHandler.sendEmptyMessageDelayed(messageCounter, 3000);
            }

            // The label follows the new state. Once answered, it reads go-to-result on the last
            // topic and next-question otherwise; while unanswered, it reads submit.
            if (answered) {
                if (currentIndex >= challenge.getTopics().size() - 1) {
                    submitView.setText(getString(R.string.goto_result));
                } else {
                    submitView.setText(getString(R.string.next_question));
                }
            } else {
                submitView.setText(getString(R.string.submit));
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (view.getId() == R.id.tv_hint) {
            // The tip request is sent before revealNextHint, so it carries the hint count from
            // before this reveal. The score records the hints shown after it.
            if (!adapter.isAllHintsRevealed()) {
                requestHint();
            }
            adapter.revealNextHint();
            scrollDownDelayed();
            currentScore(currentIndex).setHint(adapter.getCurrentHintNumber() - 1);
        } else if (view.getId() == R.id.tv_answer) {
            // The first reveal of the answer on an unanswered topic counts as giving up. It
            // records the give-up, tells the server, settles the topic and recalculates the coin.
            // A topic already answered correctly only shows the answer.
            if (!adapter.isAnswerShown()) {
                if (!answered) {
                    currentScore(currentIndex).giveUp();
                    requestGiveUp();
                    answered = true;
                    currentScore(currentIndex).calculateQGCoin();

                    if (currentIndex >= challenge.getTopics().size() - 1) {
                        submitView.setText(getString(R.string.goto_result));
                    } else {
                        submitView.setText(getString(R.string.next_question));
                    }
                }
            }
            // The answer is shown in every case, including after a give-up.
            adapter.showAnswer();
            scrollDownDelayed();
        }
    }

    /**
     * Maps a topic index to its score. Example: with firstIndex 3 and index 5, it returns
     * scores.get(2). The parameter shadows the field of the same name.
     */
    private ScoreEntity currentScore(int currentIndex) {
        return scores.get(currentIndex - firstIndex);
    }

    private void scrollDownDelayed() {
        // Sends the -1 message, which scrollHandler turns into a 1080-pixel smooth scroll 500 ms
        // later.
        scrollHandler.sendEmptyMessageDelayed(-1, 500);
    }


    /**
     * Tells the server a practice session has started for the topic just shown. Its response
     * updates nothing here.
     */
    private void loadTopicDetail() {
        ServerApi.getInstance().startPracticeSession(this, courseId, goodsId, subjectId, practiceId, topicId, new JsonResponseCallback<String>(this) {
            @Override
            public void onSuccess(String value) {
                onTextResult(value);
            }

            public void onTextResult(String res) {

            }
        });
    }

    private void submitAnswer(String answerValue, String rightFlag, String coin) {
        ServerApi.getInstance().submitPractice(this, courseId, goodsId, subjectId, practiceId, topicId,
                answerValue,
                rightFlag,
                String.valueOf(challenge.getTopics().size() - firstIndex),
                String.valueOf(currentIndex - firstIndex + 1),
                this.grade,
                this.level,
                coin,
                new JsonResponseCallback<String>(this) {
                    @Override
                    public void onSuccess(String value) {
                        onTextResult(value);
                    }

                    public void onTextResult(String res) {

                    }
                });
    }


    private void requestHint() {
        // Sends the adapter's hint number as it stands before revealNextHint runs.
        ServerApi.getInstance().getPracticeTip(this, courseId, subjectId, practiceId, topicId, String.valueOf(adapter.getCurrentHintNumber()), new JsonResponseCallback<String>(this) {
            @Override
            public void onSuccess(String value) {
                onTextResult(value);
            }

            public void onTextResult(String res) {

            }
        });
    }


    private void requestGiveUp() {
        ServerApi.getInstance().viewPracticeAnswer(this, courseId, goodsId, subjectId, practiceId, topicId,
                String.valueOf(challenge.getTopics().size() - firstIndex),
                String.valueOf(currentIndex - firstIndex + 1),
                this.grade,
                this.level,
                new JsonResponseCallback<String>(this) {
                    @Override
                    public void onSuccess(String value) {
                        onTextResult(value);
                    }

                    public void onTextResult(String res) {

                    }
                });
    }

}
