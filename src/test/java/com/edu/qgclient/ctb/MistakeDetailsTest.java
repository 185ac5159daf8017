/*
 * Walks the mistake-book flow on a tablet-sized landscape screen, starting from the list screen
 * and opening each kind of mistake detail in turn. One RecyclerView from the list is reused
 * throughout: its photo row is opened first, then the list is switched to another tab whose rows
 * lead to the text and video details, then to a web tab whose page link opens the web detail. Each
 * detail screen is obtained with CtbFlow.next from the activity that was clicked. The
 * exam-question detail is instead built directly from an intent carrying a Gson-parsed entity.
 */
package com.edu.qgclient.ctb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.ctb.activity.CTListActivity;
import com.edu.qgclient.learn.ctb.activity.CtbCtDetailActivity;
import com.edu.qgclient.learn.ctb.activity.DisplayImageActivity;
import com.edu.qgclient.learn.ctb.activity.DtCtDetailActivity2;
import com.edu.qgclient.learn.ctb.activity.TextCtDetailActivity;
import com.edu.qgclient.learn.ctb.activity.VideoCtDetailActivity;
import com.edu.qgclient.learn.ctb.activity.WebViewCtDetailActivity;
import com.edu.qgclient.learn.doubleteacher.httpentity.ExamQuestionSingleInfoEntity;
import com.edu.qgclient.learn.doubleteacher.view.examresultview.MyExamResutltContentView;
import com.google.gson.Gson;
import com.shizhefei.view.largeimage.LargeImageView;

import java.io.FileInputStream;
import java.io.IOException;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The photo, text, video, web and exam-question details, and the full-screen image. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class MistakeDetailsTest {

    @Test
    public void eachDetailScreen() throws IOException {
        CTListActivity list = CtbFlow.listScreen();
        RecyclerView rows = list.findViewById(R.id.rv_ct_list);
        TestSupport.row(rows, 1).performClick();
        CtbCtDetailActivity photo = CtbFlow.next(list, CtbCtDetailActivity.class);
        // The opened photo detail shows the mistake's grade and subject already chosen: the second
        // grade row is selected and the second subject row reads 数学.
        assertTrue(TestSupport.row(photo.findViewById(R.id.recyclerview_grade), 1).isSelected());
        assertEquals("数学", ((TextView) TestSupport.row(photo.findViewById(R.id.recyclerview_subject), 1)).getText().toString());
        assertEquals(View.GONE, photo.findViewById(R.id.sucess_imageview).getVisibility());
        // The click goes to the inner image layout of the error image, and the test expects that
        // click to open the full-screen viewer.
        photo.findViewById(R.id.error_imageview).findViewById(R.id.iv_img_layout).performClick();
        LargeImageView big = CtbFlow.next(photo, DisplayImageActivity.class).findViewById(R.id.imageview);
        // The drawable is not yet set when the viewer starts, so the test polls for it instead of
        // reading it at once.
        TestSupport.waitUntil(() -> big.getDrawable() != null);
        // Robolectric's shadow bitmap records the file path it was decoded from, and reading that
        // file's first byte checks that the image came from a file on disk that has content.
        String file = shadowOf(((BitmapDrawable) big.getDrawable()).getBitmap()).getCreatedFromPath();
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(0x89, in.read());
        }

        list.findViewById(R.id.tv_jyf_cuoti).performClick();
        // After the tab switch the same RecyclerView is refilled, so the test waits for four rows
        // to make sure indexes 3 and 1 below point into the new list and not the old one.
        TestSupport.waitUntil(() -> rows.getAdapter().getItemCount() == 4);
        TestSupport.row(rows, 3).performClick();
        TextCtDetailActivity text = CtbFlow.next(list, TextCtDetailActivity.class);
        assertEquals("家庭作业 2026-11-30", ((TextView) text.findViewById(R.id.tv_source)).getText() + " "
                + ((TextView) text.findViewById(R.id.tv_date)).getText());
        text.findViewById(R.id.bt_look_answer).performClick();
        assertEquals(View.VISIBLE, text.findViewById(R.id.wv_answer).getVisibility());
        WebView answer = text.findViewById(R.id.wv_answer);
        // The page-finished callback is invoked by hand with a null URL. The client answers by
        // loading JavaScript that reports the body height back through Detail.resize, tagged with
        // this WebView's id so that the callback knows which view to size.
        shadowOf(answer).getWebViewClient().onPageFinished(answer, null);
        assertEquals("javascript:Detail.resize(" + R.id.wv_answer + ", document.body.getBoundingClientRect().height)",
                shadowOf(answer).getLastLoadedUrl());
        // resize takes the height in CSS pixels, while the layout height is in device pixels, so
        // 100 at a density of 2.0 becomes 200. The wait allows the height to be applied after the
        // call returns.
        text.resize(R.id.wv_answer, 100f);
        TestSupport.waitUntil(() -> answer.getLayoutParams().height == (int) (100 * text.getResources().getDisplayMetrics().density));
        // Row 1 of the same list opens the video detail, and the source link on that screen leads
        // back to a text detail.
        TestSupport.row(rows, 1).performClick();
        VideoCtDetailActivity video = CtbFlow.next(list, VideoCtDetailActivity.class);
        assertEquals("王老师", ((TextView) video.findViewById(R.id.tv_teacher)).getText().toString());
        assertEquals("http://pic.example/seed/jyf.mp4", ((JCVideoPlayerStandard) video.findViewById(R.id.video_player)).url);
        video.findViewById(R.id.tv_look_ct_source).performClick();
        CtbFlow.next(video, TextCtDetailActivity.class);

        list.findViewById(R.id.tv_fanzhuan_cuoti).performClick();
        WebView page = list.findViewById(R.id.wv_content);
        // Navigation inside the list's web page is simulated by calling shouldOverrideUrlLoading
        // directly. The detail link is expected to open a WebViewCtDetailActivity that loads that
        // same URL.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://apivps.learnapp.example/ctb/h5getfzctdetail.php?ctid=f1");
        WebViewCtDetailActivity web = CtbFlow.next(list, WebViewCtDetailActivity.class);
        assertEquals("http://apivps.learnapp.example/ctb/h5getfzctdetail.php?ctid=f1",
                shadowOf((WebView) web.findViewById(R.id.wv_content)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.findViewById(R.id.right_imageview).getVisibility());

        // The entity is parsed from JSON, so its fields are set through their JSON names without
        // needing setters.
        ExamQuestionSingleInfoEntity question = new Gson().fromJson(
                "{\"id\":\"e1\",\"topicsource\":1,\"tipicurl\":\"http://pic.example/seed/ct.png\",\"tianswer\":\"B\"}",
                ExamQuestionSingleInfoEntity.class);
        // This screen is started directly with the entity in the CONTENT extra rather than reached
        // from the list. setup drives it through create, start and resume.
        DtCtDetailActivity2 exam = Robolectric.buildActivity(DtCtDetailActivity2.class,
                new Intent(list, DtCtDetailActivity2.class).putExtra("CONTENT", question)).setup().get();
        // The question content is expected to appear as a MyExamResutltContentView that is the
        // first child of content_layout.
        assertTrue(((ViewGroup) exam.findViewById(R.id.content_layout)).getChildAt(0) instanceof MyExamResutltContentView);
    }
}
