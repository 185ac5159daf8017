/*
 * Inflates the portrait video layout and keeps a reference to its JCVideoPlayerSimple view in a
 * field for this activity's use.
 */
package com.edu.qgclient.learn.fz.activity;

import android.os.Bundle;

import com.edu.qgclient.R;
import com.edu.qgclient.publics.base.BaseActivity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerSimple;

/**
 * 竖屏-精准反转视频播放
 */
public class PortraitFanZhuanVideoActivity extends BaseActivity {

    private JCVideoPlayerSimple videoPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portrait_fan_zhuan_video);
        videoPlayer = (JCVideoPlayerSimple) findViewById(R.id.video_player);
    }


}
