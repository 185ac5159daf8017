/*
 * Plays a single explanation video, whose URL comes from the "EXAM_CT_VIDEO_URL" intent extra, in
 * a JCVideoPlayerStandard. onCreate reads the extra, hides the player's fullscreen button, top bar
 * and tiny back control, then sets up playback. onPause releases every player, and a back press is
 * first offered to the player.
 */
package com.edu.qgclient.learn.doubleteacher.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.publics.base.BaseAppCompatActivity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.HashMap;
import java.util.Map;

public class ExamVideoActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private JCVideoPlayerStandard videoPlayer;
    private String videoUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_video);
        readIntent();
        initVideoPlayer();
        playVideo();
    }

    private void readIntent() {
        videoUrl = getIntent().getStringExtra("EXAM_CT_VIDEO_URL");
    }

    private void initVideoPlayer() {
        initTitleBar();
        videoPlayer = (JCVideoPlayerStandard) findViewById(R.id.video_player);
        videoPlayer.findViewById(R.id.fullscreen).setVisibility(View.GONE);
        videoPlayer.findViewById(R.id.layout_top).setVisibility(View.GONE);
        videoPlayer.findViewById(R.id.back_tiny).setVisibility(View.GONE);
    }

    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.title_textview);
        titleView.setText("错题讲解");
        leftView = (TextView) findViewById(R.id.left_textview);
        leftView.setText(getString(R.string.return_home));
        Drawable backDrawable = getResources().getDrawable(R.drawable.selector_back_black_bg);
        backDrawable.setBounds(0, 0, backDrawable.getMinimumWidth(), backDrawable.getMinimumHeight());
        leftView.setCompoundDrawables(backDrawable, null, null, null);
        leftView.setOnClickListener(this);
    }

    private void playVideo() {
        // Without a URL the player is never set up, and the screen shows only the title bar and an
        // idle player.
        if(TextUtils.isEmpty(videoUrl)) return;
        Map<String, String> headers = new HashMap<>();
        // A Referer header is sent with the video request.
        headers.put("Referer", "http://www.learning.example");
        videoPlayer.setUp(videoUrl, 0, "错题讲解", headers);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_textview)
            finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here stops playback whenever the activity leaves the foreground.
        JCVideoPlayerStandard.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When backPress() returns true, the back press is consumed and the activity stays open.
        if (JCVideoPlayerStandard.backPress())
            return;
        super.onBackPressed();
    }
}
