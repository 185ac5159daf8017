/*
 * Plays the video of a Jyf item passed in the CONTENT extra and shows its teacher, subject, source
 * and day labels under a transparent title bar. onCreate finds the views first, then loadCtInfo
 * fills them and prepares the player. The delete icon asks for confirmation, asks the server to
 * delete the item, and posts the item's id over EventBus. onEventMainThread closes the screen when
 * an event with that id arrives. A link opens the item's question in TextCtDetailActivity, and the
 * player is released on pause and gets the first chance at back presses.
 */
package com.edu.qgclient.learn.ctb.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.ctb.httpentity.JyfCtListEntity;
import com.edu.qgclient.publics.base.BaseAppCompatActivity;
import com.edu.qgclient.publics.callback.DataCallback;
import com.edu.qgclient.publics.dialog.OkCancelDialog;
import com.edu.qgclient.publics.model.EntityMarker;
import com.edu.qgclient.publics.model.TextEntity;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.lanvolia.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoCtDetailActivity extends BaseAppCompatActivity implements View.OnClickListener{

    private JCVideoPlayerStandard videoPlayer;
    private TextView teacherTextView;
    private TextView subjectTextView;
    private TextView sourceTextView;
    private TextView dateTextView;

    private OkCancelDialog deleteDialog;

    /**
     * The item from the CONTENT extra. Its videos part supplies the id, the labels and the video
     * URL; its questions part supplies the source text and the linked question.
     */
    private JyfCtListEntity.CtInfo ctInfo;

    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_ct_detail);
        initViews();
        loadCtInfo();
    }

    private void initViews(){
        initTitleBar();
        videoPlayer = (JCVideoPlayerStandard) findViewById(R.id.video_player);
        // The source link needs no field; onClick tells it apart by its view id.
        findViewById(R.id.tv_look_ct_source).setOnClickListener(this);

        teacherTextView = (TextView) findViewById(R.id.tv_teacher);
        subjectTextView = (TextView) findViewById(R.id.tv_subject);
        sourceTextView = (TextView) findViewById(R.id.tv_source);
        dateTextView = (TextView) findViewById(R.id.tv_date);
    }

    private void initTitleBar(){
        titleView = (TextView) findViewById(R.id.title_textview);
        leftView = (TextView) findViewById(R.id.left_textview);
        rightView = (TextView) findViewById(R.id.right_textview);
        rightIcon = (ImageView) findViewById(R.id.right_imageview);

        titleView.setText(getString(R.string.ct_detail));
        leftView.setText(getString(R.string.return_home));
        Drawable drawableLeft = getResources().getDrawable(
                R.drawable.selector_back_white_bg);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
                drawableLeft.getMinimumHeight());
        titleView.setTextColor(getResources().getColor(R.color.white));
        leftView.setTextColor(getResources().getColor(R.color.white));
        leftView.setCompoundDrawables(drawableLeft, null, null, null);

        leftView.setOnClickListener(this);
        rightIcon.setOnClickListener(this);

        rightIcon.setImageResource(R.drawable.selector_ct_detail_del_green);
        rightIcon.setVisibility(View.VISIBLE);

        // Hides the divider and clears the title bar background so the bar sits over the player's
        // area.
        findViewById(R.id.v_divider_line).setVisibility(View.GONE);
        findViewById(R.id.layout_title).setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    /**
     * Shows nothing when the extra or its videos part is missing. The source label is only filled
     * when a questions part exists.
     */
    private void loadCtInfo(){
        ctInfo = (JyfCtListEntity.CtInfo) getIntent().getSerializableExtra("CONTENT");
        if(ctInfo != null && ctInfo.getVideos() != null) {
            teacherTextView.setText(ctInfo.getVideos().getTeachername());
            subjectTextView.setText(ctInfo.getVideos().getSubjectname());

            if(ctInfo.getQuestions() != null) {
                String sourceText = ctInfo.getQuestions().getCtdatafrom();
                // A missing source is shown as empty text rather than passing null to the label.
                if (sourceText == null) {
                    sourceText = "";
                }
                sourceTextView.setText(sourceText);
            }

            String dateStr = "";
            // Keeps only the yyyy-MM-dd part of the video's add time. A null or unparsable value
            // is caught and leaves the label empty.
            try {
                Date date = dateTimeFormat.parse(ctInfo.getVideos().getJyfaddtime());
                dateStr = dateFormat.format(date);
            } catch (Exception ignored) {
            }
            dateTextView.setText(dateStr);

            // Prepares the player with the video URL, screen mode 0 and an empty title.
            playVideo(ctInfo.getVideos().getVideo_url(), "");
        }
    }

    private void playVideo(String videoUrl, String videoTitle){
        videoPlayer.setUp(videoUrl, 0, videoTitle);
    }

    @Override
    public void onBackPressed() {
        // the player's media manager may consume the back press
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and frees every player whenever the screen leaves the foreground, so playback does
        // not continue behind another screen.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_textview:
                finish();
                break;
            case R.id.right_imageview:
                if(ctInfo != null) {
                    if (deleteDialog == null) {
                        deleteDialog = new OkCancelDialog(this);
                    }
                    deleteDialog.setMessage("确定删除？");
                    deleteDialog.setCallback(new DataCallback() {
                        @Override
                        public void onResult(Object data, Object tag) {
                            int which = (int) data;
                            if (which == R.id.right_view) {
                                // Video items always use type 3 and the id from the videos part.
                                final String ctId = ctInfo.getVideos().getJyfid();
                                ServerApi.getInstance().deleteCt(VideoCtDetailActivity.this, "3", ctId, new JsonResponseCallback(VideoCtDetailActivity.this) {
                                    // The screen is not finished here; onEventMainThread closes it
                                    // when it receives the event posted below with a matching id.
                                    @Override
                                    public void onSuccess(Object result) {
                                        ToastUtils.showText(VideoCtDetailActivity.this, "删除成功");
                                        TextEntity entity = new TextEntity();
                                        entity.text = ctInfo.getVideos().getJyfid();
                                        EventBus.getDefault().post(entity);
                                    }
                                });
                            }
                        }
                    });
                    deleteDialog.show();
                }
                break;
            case R.id.tv_look_ct_source:
                // Opens the linked question in TextCtDetailActivity, passing it under the CONTENT
                // key that screen reads.
                if(ctInfo != null && ctInfo.getQuestions() != null) {
                    Intent intent = new Intent(v.getContext(), TextCtDetailActivity.class);
                    intent.putExtra("CONTENT", ctInfo.getQuestions());
                    v.getContext().startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(EntityMarker entity) {
        super.onEventMainThread(entity);
        if(entity instanceof TextEntity) {
            if(ctInfo != null && ctInfo.getVideos().getJyfid().equals(((TextEntity)entity).text)){
                finish();
            }
        }
    }
}
