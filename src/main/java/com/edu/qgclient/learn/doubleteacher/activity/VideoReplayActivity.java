/*
 * Plays back a recorded lesson video from the intent's URL extra. It also shows the title,
 * teacher, subject and date extras under a white back-button title bar. onCreate sets fullscreen
 * when needed, inflates the layout, wires the views and then reads the intent. Playback state
 * lives in the JCVideoPlayer library, so back presses are handed to it first and all videos are
 * released on pause.
 */
package com.edu.qgclient.learn.doubleteacher.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.publics.base.BaseAppCompatActivity;
import com.lanvolia.utils.DeviceUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * 重播视频
 */
public class VideoReplayActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private JCVideoPlayerStandard player;
    private TextView teacherView;
    private TextView subjectView;
    private TextView dateView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 全屏处理
        if (!DeviceUtils.shouldShowStatusBar(this)) {
            // The fullscreen flag is added before setContentView, and only when the device is not
            // meant to show a status bar.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // initViews must run before loadIntentData, because loadIntentData writes to titleView and
        // the info TextViews found there.
        setContentView(R.layout.activity_video_replay);
        initViews();
        loadIntentData();
    }

    private void initViews() {
        initTitleBar();

        player = (JCVideoPlayerStandard) findViewById(R.id.video_player);

        teacherView = (TextView) findViewById(R.id.tv_teacher);
        subjectView = (TextView) findViewById(R.id.tv_subject);
        dateView = (TextView) findViewById(R.id.tv_date);
    }

    private void initTitleBar() {
        // titleView and leftView are not declared here and are assigned into the base activity's
        // fields.
        titleView = (TextView) findViewById(R.id.title_textview);
        leftView = (TextView) findViewById(R.id.left_textview);
        leftView.setText(getString(R.string.return_home));
        Drawable leftDrawable = getResources().getDrawable(R.drawable.selector_back_white_bg);
        // setCompoundDrawables draws with the drawable's bounds, so they are set to its minimum
        // size first; otherwise the icon would have empty bounds.
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        titleView.setTextColor(getResources().getColor(R.color.white));
        leftView.setTextColor(getResources().getColor(R.color.white));
        leftView.setCompoundDrawables(leftDrawable, null, null, null);

        leftView.setOnClickListener(this);
    }

    /**
     * 从Intent中Title、Url
     */
    private void loadIntentData() {
        String title = getIntent().getStringExtra("TITLE");
        // A missing TITLE extra becomes an empty string, so the format always gets an argument.
        titleView.setText(String.format(getString(R.string.replay_title), title == null ? "" : title));

        // Without a URL the title is still set, but the info fields stay empty and no video is set
        // up.
        if (getIntent().getStringExtra("URL") != null) {
            teacherView.setText(getIntent().getStringExtra("TEACHER_NAME"));
            subjectView.setText(getIntent().getStringExtra("SUBJECT"));
            dateView.setText(getIntent().getStringExtra("DATE"));

            play(getIntent().getStringExtra("URL"), "");
        }
    }

    /**
     * 播放视频
     */
    private void play(String url, String source) {
        // Only prepares the player with the URL; playback itself is left to the player's own
        // controls.
        player.setUp(url, 0, source);
    }

    @Override
    public void onBackPressed() {
        // If the player library consumes the back press, the activity stays open.
        if (JCVideoPlayerStandard.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause stops playback whenever the activity leaves the foreground, not only
        // when it finishes.
        JCVideoPlayerStandard.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_textview:
                // The title bar's left "return home" view only finishes this activity.
                finish();
                break;
        }
    }
}
