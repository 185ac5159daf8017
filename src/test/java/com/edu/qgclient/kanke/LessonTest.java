/*
 * Covers the lesson screen's video player and how it remembers playback. A lesson opened from the
 * list plays through Robolectric's media player, and pausing the activity records the position. A
 * later resume and a later open from history both prepare a seek of at least one second. The
 * second test opens a flipped-classroom task from FZMainActivity on a tablet and checks that its
 * first video is selected.
 */
package com.edu.qgclient.kanke;

import static com.edu.qgclient.TestSupport.row;
import static com.edu.qgclient.kanke.KankeSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.fz.activity.FZMainActivity;
import com.edu.qgclient.learn.kanke.activity.KanKeHistoryListActivity;
import com.edu.qgclient.learn.kanke.activity.KanKeLessonActivity;
import com.edu.qgclient.learn.kanke.activity.KanKeLessonListActivity;
import com.edu.qgclient.learn.kanke.activity.PortraitKanKeMainActivity;
import com.edu.qgclient.learn.kanke.dialog.ContinuePlayHintDialog;
import com.edu.qgclient.main.MainTestSupport;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A lesson plays from the lesson list, reports and keeps its position, resumes from history; FZ tasks open it. */
@RunWith(RobolectricTestRunner.class)
public class LessonTest {

    @Test
    public void playsReportsProgressAndOffersResumeFromHistory() {
        MainTestSupport.login("13800000001");
        PortraitKanKeMainActivity catalogue = TestSupport.openFromMenu(R.id.kanke_view);
        row(catalogue.findViewById(R.id.recycler), 3, 0).performClick();
        KanKeLessonListActivity book = TestSupport.next(catalogue);
        row(book.findViewById(R.id.lesson_list), 2, 0).performClick();
        // Built through an ActivityController from the started intent rather than
        // TestSupport.next, because the test pauses and resumes this lesson itself.
        ActivityController<KanKeLessonActivity> lesson = Robolectric.buildActivity(
                KanKeLessonActivity.class, shadowOf(book).getNextStartedActivity()).setup();
        KanKeLessonActivity screen = lesson.get();
        TestSupport.waitUntil(() -> text(screen.getWindow().getDecorView(), R.id.tv_name).equals("小数乘整数（一）"));
        assertEquals("用整数乘法算小数乘整数。", text(screen.getWindow().getDecorView(), R.id.lesson_info));
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.tag_list)).getAdapter().getItemCount());
        JCVideoPlayerStandard player = screen.findViewById(R.id.video_player);
        // The URL is read from the player's public field before any click, so it is set while the
        // lesson loads.
        assertEquals("http://assets.example/kanke/k101.mp4", player.url);

        // The player plays the stand-in's URL (the media player is Robolectric's; the GPU surface is handed over here).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300000, 0));
        JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED = true;
        player.startButton.performClick();
        // Handing JCMediaManager a 16 by 9 SurfaceTexture lets preparation go on as if the view's
        // texture had become available.
        JCMediaManager.instance().onSurfaceTextureAvailable(new SurfaceTexture(0), 16, 9);
        TestSupport.waitUntil(() -> player.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING);
        // The media info gives 300000 ms, so passing 6000 ms leaves a real position well inside
        // the video to be saved.
        TestSupport.waitUntil(() -> player.getCurrentPositionWhenPlaying() > 6000);
        lesson.pause();
        lesson.resume();
        // After a pause and resume, seekToInAdvance holds at least 1000 ms, so the position
        // survives the pause.
        assertTrue(player.seekToInAdvance >= 1000);
        // Left paused, as when the user leaves the screen.
        lesson.pause();

        // Opened again and left unplayed, the lesson keeps where the user stopped.
        row(book.findViewById(R.id.lesson_list), 2, 0).performClick();
        ActivityController<KanKeLessonActivity> unplayed = Robolectric.buildActivity(
                KanKeLessonActivity.class, shadowOf(book).getNextStartedActivity()).setup();
        TestSupport.waitUntil(() -> text(unplayed.get().getWindow().getDecorView(), R.id.tv_name).equals("小数乘整数（一）"));
        // Pausing without playing must not overwrite the saved position, which the history resume
        // below depends on.
        unplayed.pause();

        catalogue.findViewById(R.id.iv_history).performClick();
        KanKeHistoryListActivity history = TestSupport.next(catalogue);
        RecyclerView rows = history.findViewById(R.id.lesson_list);
        // The lesson just watched is the first history row.
        assertEquals("小数乘整数（一）", text(row(rows, 2, 0), R.id.tv_title));
        row(rows, 2, 0).performClick();
        KanKeLessonActivity again = TestSupport.next(history);
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ContinuePlayHintDialog);
        View hint = ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint);
        assertTrue(hint.isShown());
        // tv_submit on the ContinuePlayHintDialog accepts resuming, and the new player then holds
        // a seek of at least 1000 ms.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        assertTrue(((JCVideoPlayerStandard) again.findViewById(R.id.video_player)).seekToInAdvance >= 1000);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void flippedClassroomTaskOpensItsVideos() {
        MainTestSupport.login("13800000001");
        FZMainActivity tasks = TestSupport.openFromMenu(R.id.fz_view);
        row(tasks.findViewById(R.id.mission_list), 2, 1).performClick(); // 认识分数: two videos
        KanKeLessonActivity lesson = TestSupport.next(tasks);
        // Index 0 selects the task's first video, which matches both the top row and the player.
        assertEquals(0, lesson.getIntent().getIntExtra("index", -1));
        RecyclerView videos = lesson.findViewById(R.id.lesson_list);
        assertEquals("认识分数（上）", text(row(videos, 2, 0), R.id.tv_course_name));
        assertEquals("认识分数（上）", text(lesson.getWindow().getDecorView(), R.id.tv_name));
        // tv_practice is visible for a lesson opened from a task.
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.tv_practice).getVisibility());
        assertEquals("http://assets.example/fz/c201.mp4", ((JCVideoPlayerStandard) lesson.findViewById(R.id.video_player)).url);
    }
}
