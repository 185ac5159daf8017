/*
 * Shows one lesson video page, reached from one of three sources named by the INTENT_FROM_WHERE
 * extra: a history entry, a lesson-list entry, or an FZ task. parseIntent picks the source, then
 * bindViews and setupContent fetch course or task details through ServerApi, fill the header, tags
 * and rating, and start the player; bindViews must run first because setupContent uses its views
 * and pageHint. A Handler loop reports the playback position every 5 seconds and stores it under
 * uid plus courseid, which onResume and the continue-play dialog read back. finish returns result
 * 2000 once a reported FZ progress is above 80.
 */
package com.edu.qgclient.learn.kanke.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.qgclient.R;
import com.edu.qgclient.learn.ctb.util.SharedPrefsUtil;
import com.edu.qgclient.learn.fz.activity.FZModifyActivity;
import com.edu.qgclient.learn.fz.activity.FZPracticeActivity;
import com.edu.qgclient.learn.fz.httpentity.TaskInfoEntity;
import com.edu.qgclient.learn.kanke.adapter.FzLessonListAdapter;
import com.edu.qgclient.learn.kanke.adapter.TagListAdapter;
import com.edu.qgclient.learn.kanke.callback.HintActionListener;
import com.edu.qgclient.learn.kanke.callback.OnItemClickListener;
import com.edu.qgclient.learn.kanke.dialog.BuyCourseHintDialog;
import com.edu.qgclient.learn.kanke.dialog.ContinuePlayHintDialog;
import com.edu.qgclient.learn.kanke.httpentity.ChallengeEntity;
import com.edu.qgclient.learn.kanke.httpentity.HistoryLessonEntity;
import com.edu.qgclient.learn.kanke.httpentity.LessonEntity;
import com.edu.qgclient.learn.kanke.httpentity.LessonInfo;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.BaseAppCompatActivity;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.JsonObject;
import com.lanvolia.utils.DeviceUtils;
import com.lanvolia.utils.ToastUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.apache.http.Header;

/**
 * Acts as the click listener for the challenge, return and practice views, dispatching on the view
 * id in onClick.
 */
public class KanKeLessonActivity extends BaseAppCompatActivity implements View.OnClickListener {

    // tablet (landscape) or phone (portrait) layout
    private boolean isTablet = true;
    // set when paused while the player exists, to resume playback in onResume
    private boolean isResume = false;
    // FZ task id
    private String fzTaskId;
    // FZ task type
    private String fzTaskStatus;
    // FZ ctnum
    private int ctnum;
    // FZ end
    private boolean fzEnd = false;
    // recyclerView adapter
    private TagListAdapter tagListAdapter;
    /**
     * header
     */
    // title
    private TextView tv_title;
    private TextView tv_status;
    private TextView tv_teacher;
    private RecyclerView tagList;
    // lesson info
    private TextView lessonInfoView;
    // to get the ChallengeEntity entity
    private ChallengeEntity challengeEntity;
    /**
     * 0 selects ChallengeActivity and the challenge label, any other value selects ReviewActivity
     * and the review label; set by loadChallenge.
     */
    private int mode;
    /**
     * Set only from the FZ task entry at index and forwarded to the practice or modify screen.
     */
    private String lessonName;
    private String deadline;

    // video
    private JCVideoPlayerStandard videoPlayer;

    /**
     * course info
     */
    // video name
    private TextView tv_name;
    private TextView tv_duration;
    // rating
    private RatingBar rb_rating;

    /**
     * course list
     */
    // FZ course list
    private FzLessonListAdapter fzListAdapter;
    private RecyclerView rv_fzList;

    /**
     * footer
     */
    private TextView tv_challenge;
    private View tv_practice;

    // return icon
    private ImageView iv_return;
    private ImageView iv_practice;
    /**
     * goodsid and subjectid come from the intent or history entry; courseid and gradeid are filled
     * later from server responses.
     */
    private String goodsid;
    private String subjectid;
    private String courseid;
    private String gradeid;
    /**
     * Position of the current lesson in the FZ task list; read from the intent with a default of
     * 0.
     */
    private int index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is chosen by device type, so both layouts must define every id that bindViews
        // looks up.
        super.onCreate(savedInstanceState);

        // verify if the tablet or phone
        isTablet = DeviceUtils.isTablet(this);
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.activity_kan_ke_lesson);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
            setContentView(R.layout.activity_kan_ke_lesson_portrait);
        }

        // parseIntent may show the buy dialog instead of binding views, leaving the fields null
        // until a purchase succeeds.
        parseIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isResume is set only by onPause when the player existed, and an ended FZ task never
        // auto-resumes; the progress loop restarts after 5 seconds instead of at once.
        if (isResume && !fzEnd) {
            watchHandler.postDelayed(watchRunnable, 5000);
            isResume = false;

            // The stored value is in seconds, so it is scaled to milliseconds; a saved 95 becomes
            // a seek of 95000.
            int time = SharedPrefsUtil.getInt2(this, MyApplication.getInstance().getUserInfo().getUid() + courseid, "watch_progress");
            Glide.with(this).load("").into(videoPlayer.thumbImageView);
            videoPlayer.seekToInAdvance = time * 1000;
            // Simulating the start tap begins playback at the preset seek position.
            videoPlayer.startButton.performClick();
        }
        // Runs on every resume once both ids are known, so returning from the challenge screen
        // re-enables the button that onClick disabled.
        if (goodsid != null && !goodsid.isEmpty() && courseid != null && !courseid.isEmpty()) {
            loadChallenge();
        }
    }

    private void parseIntent() {
        // A missing or empty source returns early, so no views are bound and no content is loaded.
        intent_from = getIntent().getStringExtra("INTENT_FROM_WHERE");
        if (TextUtils.isEmpty(intent_from))
            return;

        switch (intent_from) {
            case "INTENT_FROM_HS":
                // History entries carry their own goods and subject ids, unlike list entries,
                // which pass them as separate extras.
                hsEntity = (HistoryLessonEntity) getIntent().getSerializableExtra("data");
                goodsid = hsEntity.getGoodsid();
                subjectid = hsEntity.getSubjectid();
                bindViews();
                setupContent();
                break;
            case "INTENT_FROM_LL":
                lessonEntity = (LessonEntity) getIntent().getSerializableExtra("data");
                goodsid = getIntent().getStringExtra("goodsid");
                subjectid = getIntent().getStringExtra("subjectid");
                // Status "0" means the course is not bought; the page is only bound after
                // onActivityResult reports a purchase.
                if ("0".equals(lessonEntity.getStatus())) {
                    showBuyCourseDialog();
                } else {
                    bindViews();
                    setupContent();
                }
                break;
            case "INTENT_FROM_FZ":
                // FZ extras default to index 0, ctnum 0 and a task that has not ended.
                fzTaskId = getIntent().getStringExtra("taskid");
                fzTaskStatus = getIntent().getStringExtra("tasktype");
                index = getIntent().getIntExtra("index", 0);
                ctnum = getIntent().getIntExtra("ctnum", 0);
                fzEnd = getIntent().getBooleanExtra("INTENT_FANZHUAN_END", false);

                bindViews();
                setupContent();
                break;
        }

    }

    /**
     * Fills the view_hint_format resource with the two numbers in order.
     */
    private String getlessonViewHint(int hour, int minute) {
        return String.format(getString(R.string.view_hint_format), hour, minute);
    }

    /**
     * Called only from the history branch, after playVideo has set up the player, so the dialog
     * can seek it.
     */
    private void showWatchHint() {
        String uid = MyApplication.getInstance().getUserInfo().getUid();
        int time = SharedPrefsUtil.getInt2(this, uid + hsEntity.getCourseid(), "watch_progress");
        // With no saved progress no dialog is shown and playback is not started automatically.
        if (time <= 0)
            return;

        // The stored value is seconds; for 125 this passes 2 and 5 as hour and minute.
        int hour = time / 60;
        int minute = time % 60;

        final int seconds = time;
        // Submit resumes at the saved position; cancel starts playback without a seek.
        hintDialog = new ContinuePlayHintDialog(this, new HintActionListener() {
            @Override
            public void onSubmit() {
                videoPlayer.seekToInAdvance = seconds * 1000;
                videoPlayer.startButton.performClick();

                hintDialog.dismiss();
            }

            @Override
            public void onCancel() {
                hintDialog.dismiss();
                videoPlayer.startButton.performClick();
            }
        });
        hintDialog.setHint(getlessonViewHint(hour, minute));
        hintDialog.show();
    }

    /**
     * Called again after a purchase, so it must stay repeatable; the click listeners are simply
     * set again.
     */
    private void bindViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_teacher = (TextView) findViewById(R.id.tv_teacher);
        lessonInfoView = (TextView) findViewById(R.id.lesson_info);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_duration = (TextView) findViewById(R.id.tv_duration);

        tv_challenge = (TextView) findViewById(R.id.tv_challenge);
        tv_practice = findViewById(R.id.tv_practice);
        tv_practice.setOnClickListener(this);

        iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_practice = (ImageView) findViewById(R.id.iv_practice);

        iv_return.setOnClickListener(this);
        iv_practice.setOnClickListener(this);

        videoPlayer = (JCVideoPlayerStandard) findViewById(R.id.video_player);

        rb_rating = (RatingBar) findViewById(R.id.rb_rating);

        rv_fzList = (RecyclerView) findViewById(R.id.lesson_list);
        tagList = (RecyclerView) findViewById(R.id.tag_list);

        // The loading text defaults to the lesson text, switches to the mission text for FZ, and
        // the video_change extra set by the FZ lesson switch overrides both.
        pageHint = getString(R.string.lesson_loading);
        if (intent_from.equals("INTENT_FROM_FZ"))
            pageHint = getString(R.string.mission_loading);

        boolean videoChange = getIntent().getBooleanExtra("video_change", false);
        if (videoChange) {
            pageHint = getString(R.string.video_change);
        }
    }

    private void setupContent() {

        // The loading dialog stays up until a callback's finishLoading dismisses it.
        showLoading(pageHint);

        // Adapters are recreated on every call, so a repeated setup after purchase starts from
        // empty lists.
        tagListAdapter = new TagListAdapter(this, isTablet);
        fzListAdapter = new FzLessonListAdapter(this);
        // A one-item list and a tap on the current item are ignored; otherwise an ended task only
        // shows a toast.
        fzListAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                if (fzListAdapter.getItemCount() == 1) {

                } else {
                    if (position == index) {

                    } else {
                        if (fzEnd) {
                            ToastUtils.showText(KanKeLessonActivity.this, "任务已结束");
                        } else {
                            // Switching lessons relaunches this activity with the new index and
                            // the same task extras, then finishes this one, which also runs the
                            // result logic in finish.
                            startActivity(new Intent(KanKeLessonActivity.this, KanKeLessonActivity.class).putExtra("index", position)
                                    .putExtra("taskid", fzTaskId)
                                    .putExtra("tasktype", fzTaskStatus)
                                    .putExtra("video_change", true)
                                    .putExtra("ctnum", ctnum)
                                    .putExtra("INTENT_FROM_WHERE", "INTENT_FROM_FZ"));
                            finish();
                        }
                    }
                }
            }
        });
        // Tablets show tags in a two-column grid, phones in a flexbox flow.
        RecyclerView.LayoutManager lm = new FlexboxLayoutManager(this);
        RecyclerView.LayoutManager gm = new GridLayoutManager(this, 2);
        tagList.setLayoutManager(isTablet ? gm : lm);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_fzList.setLayoutManager(layoutManager);

        tv_status.setText(getString(R.string.finished));

        // The default case shares the list branch, so it relies on lessonEntity being set.
        switch (intent_from) {
            case "INTENT_FROM_LL":
            default:
                tv_title.setText(lessonEntity.getName());
                tv_teacher.setText("讲师：" + lessonEntity.getTeachername());
                tv_duration.setVisibility(View.GONE);
                // Course details are looked up by the list entry's cid and the goods id.
                ServerApi.getInstance().getCourseDetail(this, lessonEntity.getCid(), goodsid, new JsonResponseCallback<LessonInfo>(this) {
                    @Override
                    public void onSuccess(LessonInfo response) {
                        handleLessonInfo(response);
                    }

                    @Override
                    public void finishLoading() {
                        super.finishLoading();
                        // Dismisses the activity's loading dialog once the request finishes
                        // loading.
                        KanKeLessonActivity.this.dismissDialog();
                    }

                    public void handleLessonInfo(LessonInfo lessonInfo) {
                        // courseid must be set before playVideo and loadChallenge, since the
                        // progress key and the challenge request both use it.
                        courseid = lessonInfo.getCid();
                        gradeid = lessonInfo.getGradeid();

                        tv_title.setText(lessonInfo.getName());
                        tv_name.setText(lessonInfo.getName());
                        tv_duration.setText(formatDuration(lessonInfo.getVideoinfo().getData().getReadable_duration()));
                        tv_teacher.setText("讲师：" + lessonInfo.getTeachername());

                        lessonInfoView.setText(Html.fromHtml(lessonInfo.getSummary()));
                        // An empty difficulty leaves the rating bar as it is; otherwise the string
                        // is parsed, so "3.5" shows three and a half stars.
                        if (!lessonInfo.getDifficulty().isEmpty())
                            rb_rating.setRating(Float.parseFloat(lessonInfo.getDifficulty()));

                        tagListAdapter.addTags(lessonInfo.getTag());
                        tagList.setAdapter(tagListAdapter);
                        tagListAdapter.notifyDataSetChanged();

                        // playVideo also starts the progress loop, then the challenge button is
                        // looked up for this course.
                        playVideo(lessonInfo.getVideourl(), lessonInfo.getVideoinfo().getImg(), lessonInfo.getName());
                        loadChallenge();
                    }
                });
                break;

            // Same flow as the list branch, but ids come from the history entry and the
            // continue-play dialog is offered at the end.
            case "INTENT_FROM_HS":
                tv_title.setText(hsEntity.getCourseinfo().getName());
                tv_teacher.setText("讲师：" + hsEntity.getTeacherinfo().getUsername());
                tv_duration.setVisibility(View.GONE);
                ServerApi.getInstance().getCourseDetail(this, hsEntity.getCourseid(), goodsid, new JsonResponseCallback<LessonInfo>(this) {
                    @Override
                    public void onSuccess(LessonInfo response) {
                        handleLessonInfo(response);
                    }

                    @Override
                    public void finishLoading() {
                        super.finishLoading();
                        KanKeLessonActivity.this.dismissDialog();
                    }

                    public void handleLessonInfo(LessonInfo lessonInfo) {
                        courseid = lessonInfo.getCid();
                        gradeid = lessonInfo.getGradeid();

                        tv_title.setText(lessonInfo.getName());
                        tv_name.setText(lessonInfo.getName());
                        tv_duration.setText(formatDuration(lessonInfo.getVideoinfo().getData().getReadable_duration()));
                        tv_teacher.setText("讲师：" + lessonInfo.getTeachername());

                        lessonInfoView.setText(Html.fromHtml(lessonInfo.getSummary()));
                        if (!lessonInfo.getDifficulty().isEmpty())
                            rb_rating.setRating(Float.parseFloat(lessonInfo.getDifficulty()));

                        tagListAdapter.addTags(lessonInfo.getTag());
                        tagList.setAdapter(tagListAdapter);
                        tagListAdapter.notifyDataSetChanged();

                        playVideo(lessonInfo.getVideourl(), lessonInfo.getVideoinfo().getImg(), lessonInfo.getName());
                        loadChallenge();
                        showWatchHint();
                    }
                });
                break;
            case "INTENT_FROM_FZ":
                // Reads textsize_loop as a float; when it equals 15 the lesson count hint is
                // hidden, otherwise shown.
                TypedValue outValue = new TypedValue();
                getResources().getValue(R.dimen.textsize_loop, outValue, true);
                float loopTextSize = outValue.getFloat();
                if (loopTextSize == 15) {
                    findViewById(R.id.lesson_hint).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.lesson_hint).setVisibility(View.VISIBLE);
                }
                ((TextView) findViewById(R.id.lesson_hint)).setText(String.format(getString(R.string.num_format), fzListAdapter.getItemCount()));
                // Practice entry points start hidden; only tablets show tv_practice, and only when
                // ctnum is non-zero.
                tv_practice.setVisibility(View.GONE);
                iv_practice.setVisibility(View.GONE);

                ServerApi.getInstance().getTaskVideo(this, fzTaskId, new JsonResponseCallback<TaskInfoEntity>(this) {
                    @Override
                    public void onSuccess(TaskInfoEntity response) {
                        handleTaskInfo(response);
                    }

                    public void handleTaskInfo(TaskInfoEntity taskInfo) {

                        if (ctnum != 0) {
                            if (isTablet) {
                                tv_practice.setVisibility(View.VISIBLE);
                            }
                        }

                        // Every displayed field comes from the list entry at index, so index must
                        // be within the returned list.
                        courseid = taskInfo.getList().get(index).getCid();

                        lessonName = taskInfo.getList().get(index).getName();

                        deadline = taskInfo.getTaskinfo().getDeadline();

                        tv_title.setText(taskInfo.getList().get(index).getName());
                        tv_name.setText(taskInfo.getList().get(index).getName());
                        tv_duration.setText(formatDuration(taskInfo.getList().get(index).getVideoinfo().getData().getReadable_duration()));
                        tv_teacher.setText("讲师：" + taskInfo.getList().get(index).getTeachername());

                        lessonInfoView.setText(Html.fromHtml(taskInfo.getList().get(index).getSummary()));
                        if (!taskInfo.getList().get(index).getDifficulty().isEmpty())
                            rb_rating.setRating(Float.parseFloat(taskInfo.getList().get(index).getDifficulty()));

                        tagListAdapter.addTags(taskInfo.getList().get(index).getTag());
                        tagList.setAdapter(tagListAdapter);
                        tagListAdapter.notifyDataSetChanged();

                        // The adapter receives the whole list plus the current index, which the
                        // item click handler compares against.
                        fzListAdapter.setLessons(taskInfo.getList(), index);
                        rv_fzList.setAdapter(fzListAdapter);
                        fzListAdapter.notifyDataSetChanged();

                        playVideo(taskInfo.getList().get(index).getVideourl(), taskInfo.getList().get(index).getVideoinfo().getImg(), taskInfo.getList().get(index).getName());

                        ((TextView) findViewById(R.id.lesson_hint)).setText(String.format(getString(R.string.num_format), fzListAdapter.getItemCount()));
                    }

                    @Override
                    public void finishLoading() {
                        super.finishLoading();
                        KanKeLessonActivity.this.dismissDialog();
                    }

                });
                break;
        }

        // For an ended task every touch on the player is consumed, with a toast on ACTION_UP, and
        // the start button and thumbnail cannot be clicked, so playback cannot be started.
        if (fzEnd) {
            videoPlayer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ToastUtils.showText(KanKeLessonActivity.this, "任务已结束");
                    }
                    return true;
                }
            });
            videoPlayer.startButton.setClickable(false);
            videoPlayer.thumbImageView.setClickable(false);
        }
    }


    /**
     * Requests practice data for the current courseid and goodsid; the button is shown only when
     * topics exist.
     */
    private void loadChallenge() {
        ServerApi.getInstance().getPractice(KanKeLessonActivity.this, courseid, goodsid, new JsonResponseCallback<ChallengeEntity>(this) {
            @Override
            public void onSuccess(ChallengeEntity response) {
                handleChallenge(response);
            }

            public void handleChallenge(ChallengeEntity entity) {
                challengeEntity = entity;
                // With no topics the challenge button is left untouched.
                if (challengeEntity.getTopics().size() == 0)
                    return;
                mode = challengeEntity.getMode();
                tv_challenge.setVisibility(View.VISIBLE);
                // Re-enables the button, because onClick disables it to prevent a second launch.
                tv_challenge.setOnClickListener(KanKeLessonActivity.this);
                tv_challenge.setEnabled(true);
                tv_challenge.setText(mode == 0 ? getString(R.string.challenge) : getString(R.string.review));
            }
        });
    }

    /**
     * Prefixes the readable duration with a fixed label.
     */
    private String formatDuration(String duration) {
        return "时长：" + duration;
    }

    private BuyCourseHintDialog buyHintDialog;

    private void showBuyCourseDialog() {
        // Submit opens the purchase screen with request code 0; cancel closes this page.
        buyHintDialog = new BuyCourseHintDialog(this, new HintActionListener() {
            @Override
            public void onSubmit() {
                startActivityForResult(new Intent(KanKeLessonActivity.this, BuyCourseActivity.class).putExtra("goodsid", goodsid), 0);
            }

            @Override
            public void onCancel() {
                buyHintDialog.dismiss();
                KanKeLessonActivity.this.finish();
            }
        });
        buyHintDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 0 with result 1 counts as a purchase; then the page is built and a local
        // broadcast lets other screens refresh their course lists. Other results leave the dialog
        // open.
        if (requestCode == 0 && resultCode == 1) {
            buyHintDialog.dismiss();

            bindViews();
            setupContent();

            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("updateBuyCourseList"));
        }
    }

    private void playVideo(String videoUrl, String videoThumb, String videoName) {
        videoPlayer.setUp(videoUrl,
                0, videoName);
        Glide.with(this).load("http:" + videoThumb).into(videoPlayer.thumbImageView);

        // Runs the progress task at once; the task then reschedules itself every 5 seconds.
        watchHandler.post(watchRunnable);
    }

    @Override
    public void onBackPressed() {
        // When the player consumes the back press the activity stays open; otherwise normal back
        // handling finishes it.
        if (videoPlayer != null && JCVideoPlayer.backPress()) {

        } else {
            super.onBackPressed();
        }
    }

    /**
     * Created on the activity's thread, so the progress task runs on the UI thread and can read
     * the player.
     */
    private Handler watchHandler = new Handler();

    // every 5 seconds: report the watch progress and store it locally
    private Runnable watchRunnable = new Runnable() {
        @Override
        public void run() {
            // Milliseconds are truncated to whole seconds; 65400 ms gives "65".
            String time = String.valueOf(videoPlayer.getCurrentPositionWhenPlaying() / 1000);
            submitWatchProgress(time);
            // Rescheduling happens before storing, so the loop continues until onPause removes it.
            watchHandler.postDelayed(watchRunnable, 5000);

            // A zero position is not stored, so a player that has not started keeps the earlier
            // saved progress.
            if (!"0".equals(time))
                SharedPrefsUtil.putInt(KanKeLessonActivity.this, MyApplication.getInstance().getUserInfo().getUid() + courseid, videoPlayer.getCurrentPositionWhenPlaying() / 1000, "watch_progress");
        }
    };

    private void submitWatchProgress(String time) {
        // A zero position is never reported.
        if ("0".equals(time))
            return;
        switch (intent_from) {
            case "INTENT_FROM_LL":
                // List entries report by the entry's cid with the intent's goods and subject ids;
                // failures are swallowed by the empty onFailure.
                ServerApi.getInstance().submitCourseFootprint(KanKeLessonActivity.this, lessonEntity.getCid(), goodsid, subjectid, time, new JsonResponseCallback<String>(KanKeLessonActivity.this) {
                    @Override
                    public void onSuccess(String response) {
                        handleResult(response);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {

                    }

                    public void handleResult(String result) {

                    }
                });
                break;
            case "INTENT_FROM_HS":
                // History entries report with all ids taken from the entry itself.
                ServerApi.getInstance().submitCourseFootprint(KanKeLessonActivity.this, hsEntity.getCourseid(), hsEntity.getGoodsid(), hsEntity.getSubjectid(), time, new JsonResponseCallback<String>(KanKeLessonActivity.this) {
                    @Override
                    public void onSuccess(String response) {
                        handleResult(response);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {

                    }

                    public void handleResult(String result) {
                    }
                });
                break;
            case "INTENT_FROM_FZ":
                // FZ tasks report through the analytics call with courseid and task id; the reply
                // may carry a progress value.
                ServerApi.getInstance().submitCourseAnalytics(KanKeLessonActivity.this, courseid, fzTaskId, time, new JsonResponseCallback<JsonObject>(KanKeLessonActivity.this) {
                    @Override
                    public void onSuccess(JsonObject response) {
                        handleProgress(response);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {

                    }

                    public void handleProgress(JsonObject obj) {
                        try{
                            if (obj != null) {
                                // The key is read as spelled in the reply; each report overwrites
                                // progressReached, so a later value of 80 or below clears it.
                                if(obj.has("progess"))
                                {
                                    int progress = obj.get("progess").getAsInt();
                                    progressReached = progress > 80;
                                }
                            }
                        } catch (Exception e) {
                            // A malformed progress value is printed and ignored, keeping the
                            // previous flag.
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }
    }

    // set once the reported FZ task progress is above 80
    private boolean progressReached = false;

    @Override
    protected void onPause() {
        super.onPause();
        // isResume is true only when the player and handler exist; releasing all videos and
        // removing the task stops playback and progress reports while paused.
        isResume = false;
        if (videoPlayer != null && watchHandler != null && watchRunnable != null) {
            isResume = true;
            JCVideoPlayer.releaseAllVideos();
            watchHandler.removeCallbacks(watchRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_challenge:
                // Disabled until loadChallenge re-enables it on the next resume.
                tv_challenge.setEnabled(false);
                // mode picks the screen, and the fetched ChallengeEntity travels as the "ce" extra
                // with the course, goods, subject and grade ids.
                startActivity(new Intent(this, mode == 0 ? ChallengeActivity.class : ReviewActivity.class)
                        .putExtra("courseid", courseid)
                        .putExtra("goodsid", goodsid)
                        .putExtra("subjectid", subjectid)
                        .putExtra("ce", challengeEntity)
                        .putExtra("grade", gradeid));
                break;

            case R.id.iv_return:
                onBackPressed();
                break;

            case R.id.tv_practice:
                // Task type "2" opens the modify screen; any other type opens the practice screen.
                if ("2".equals(fzTaskStatus))
                    startActivity(new Intent(this, FZModifyActivity.class)
                            .putExtra("title", lessonName)
                            .putExtra("deadline", deadline)
                            .putExtra("taskid", fzTaskId));
                else
                    startActivity(new Intent(this, FZPracticeActivity.class)
                            .putExtra("title", lessonName)
                            .putExtra("deadline", deadline)
                            .putExtra("taskid", fzTaskId)
                            .putExtra("status", fzTaskId));
                break;

            case R.id.iv_practice:
                break;
        }
    }

    @Override
    public void finish() {
        // Whatever path finishes the page, a reached progress sets result 2000 for a caller that
        // started it for a result.
        if (progressReached)
            setResult(2000);
        super.finish();
    }

    /**
     * Created in showWatchHint and dismissed by its own listener.
     */
    private ContinuePlayHintDialog hintDialog;
    private String pageHint;
    /**
     * Set only for list entries; hsEntity is set only for history entries.
     */
    private LessonEntity lessonEntity;
    private HistoryLessonEntity hsEntity;
    /**
     * The source chosen in parseIntent drives the branches in bindViews, setupContent and
     * submitWatchProgress.
     */
    private String intent_from;

}
