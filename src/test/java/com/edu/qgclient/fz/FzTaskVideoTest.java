package com.edu.qgclient.fz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.fz.activity.PortraitFanZhuanActivity;
import com.edu.qgclient.learn.fz.activity.PortraitFanZhuanPracticeActivity;
import com.edu.qgclient.learn.fz.activity.PortraitFanZhuanTaskInfoActivity;
import com.edu.qgclient.learn.kanke.activity.KanKeLessonActivity;
import com.edu.qgclient.main.MainTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** F2: a task's videos open the lesson player; the extra-exercise button opens the practice. */
@RunWith(RobolectricTestRunner.class)
public class FzTaskVideoTest {

    @Test
    public void videosOpenLessonAndExtraExercise() {
        MainTestSupport.login("13800000001");
        PortraitFanZhuanActivity tasks = TestSupport.openFromMenu(R.id.fz_view);
        TestSupport.row(FzSupport.firstList(tasks.findViewById(R.id.data_layout)), 2, 1).performClick();
        PortraitFanZhuanTaskInfoActivity info = TestSupport.next(tasks);
        RecyclerView videos = info.findViewById(R.id.recyclerview);
        View second = TestSupport.row(videos, 2, 1);
        assertEquals("认识分数（下）", ((TextView) second.findViewById(R.id.title_info_view)).getText());
        assertEquals("时长：01:02:05", ((TextView) second.findViewById(R.id.time_length_view)).getText().toString());

        second.performClick();
        ShadowActivity.IntentForResult lesson = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(KanKeLessonActivity.class.getName(), lesson.intent.getComponent().getClassName());
        assertEquals(2000, lesson.requestCode);
        assertEquals(1, lesson.intent.getIntExtra("index", -1));
        assertEquals("INTENT_FROM_FZ", lesson.intent.getStringExtra("INTENT_FROM_WHERE"));
        KanKeLessonActivity player = Robolectric.buildActivity(KanKeLessonActivity.class, lesson.intent).setup().get();
        TextView name = player.findViewById(R.id.tv_name);
        TestSupport.waitUntil(() -> "认识分数（下）".contentEquals(name.getText()));

        TextView extra = info.findViewById(R.id.fujiaxiti_view);
        assertEquals("附加习题(5)", extra.getText().toString());
        extra.performClick();
        ShadowActivity.IntentForResult practice = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(PortraitFanZhuanPracticeActivity.class.getName(), practice.intent.getComponent().getClassName());
        assertEquals(1000, practice.requestCode);
    }
}
