/*
 * A phone student opens a marked task's info screen, checks the second video's title and duration,
 * and then opens it. The test checks the lesson player intent (request code 2000, index 1, FZ
 * source tag) and that the built player shows that video. The extra-exercise button with its count
 * opens the practice for result 1000. Then the task's answers are submitted straight through
 * ServerApi, the qualifiers switch to a tablet, and the same task is opened from the all-tasks
 * tab. Its other lesson's practice button must then open the corrections screen.
 */
package com.edu.qgclient.fz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.fz.activity.FZMainActivity;
import com.edu.qgclient.learn.fz.activity.FZModifyActivity;
import com.edu.qgclient.learn.fz.activity.PortraitFanZhuanActivity;
import com.edu.qgclient.learn.fz.activity.PortraitFanZhuanPracticeActivity;
import com.edu.qgclient.learn.fz.activity.PortraitFanZhuanTaskInfoActivity;
import com.edu.qgclient.learn.kanke.activity.KanKeLessonActivity;
import com.edu.qgclient.main.MainTestSupport;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A marked task's videos open the lesson player; the extra-exercise button opens the practice; on a tablet, another lesson's practice button the corrections. */
@RunWith(RobolectricTestRunner.class)
public class FzTaskVideoTest {

    @Test
    public void videosOpenLessonAndExtraExercise() {
        MainTestSupport.login("13800000001");
        PortraitFanZhuanActivity tasks = TestSupport.openFromMenu(R.id.fz_view);
        // Row 1 of the phone list is the marked task, which opens the info screen.
        TestSupport.row(FzSupport.firstList(tasks.findViewById(R.id.data_layout)), 2, 1).performClick();
        PortraitFanZhuanTaskInfoActivity info = TestSupport.next(tasks);
        RecyclerView videos = info.findViewById(R.id.recyclerview);
        View second = TestSupport.row(videos, 2, 1);
        assertEquals("认识分数（下）", ((TextView) second.findViewById(R.id.title_info_view)).getText());
        // The duration is shown as hours:minutes:seconds after its label.
        assertEquals("时长：01:02:05", ((TextView) second.findViewById(R.id.time_length_view)).getText().toString());

        second.performClick();
        // The player is started for result 2000. The intent carries the clicked video's index and
        // the INTENT_FROM_FZ source tag.
        ShadowActivity.IntentForResult lesson = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(KanKeLessonActivity.class.getName(), lesson.intent.getComponent().getClassName());
        assertEquals(2000, lesson.requestCode);
        assertEquals(1, lesson.intent.getIntExtra("index", -1));
        assertEquals("INTENT_FROM_FZ", lesson.intent.getStringExtra("INTENT_FROM_WHERE"));
        // Building the player from that same intent must show the video at index 1.
        KanKeLessonActivity player = Robolectric.buildActivity(KanKeLessonActivity.class, lesson.intent).setup().get();
        TextView name = player.findViewById(R.id.tv_name);
        TestSupport.waitUntil(() -> "认识分数（下）".contentEquals(name.getText()));

        TextView extra = info.findViewById(R.id.fujiaxiti_view);
        // The count in brackets is the number of extra questions. Five questions open in the
        // practice.
        assertEquals("附加习题(5)", extra.getText().toString());
        extra.performClick();
        ShadowActivity.IntentForResult practice = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(PortraitFanZhuanPracticeActivity.class.getName(), practice.intent.getComponent().getClassName());
        assertEquals(1000, practice.requestCode);

        String[] sent = new String[1]; // the task's answers are in: it is marked
        // Submits five answers for task "2" straight through ServerApi, then waits for the reply.
        ServerApi.getInstance().submitCtAnalytics(RuntimeEnvironment.getApplication(), "2", "[{\"id\":\"q1\",\"answertext\":\"B\"},"
                + "{\"id\":\"q2\",\"answertext\":\"AC\"},{\"id\":\"q3\",\"answertext\":\"3/5\"},{\"id\":\"q4\",\"answertext\":\"√\"},"
                + "{\"id\":\"q5\",\"answertext\":\"5/8\"}]", new JsonResponseCallback<String>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSuccess(String result) {
                sent[0] = result;
            }
        });
        TestSupport.waitUntil(() -> sent[0] != null);
        // Later screens are built with tablet resources, so the menu now opens FZMainActivity.
        RuntimeEnvironment.setQualifiers("xlarge-land"); // a tablet: the lesson has the practice button
        FZMainActivity all = TestSupport.openFromMenu(R.id.fz_view);
        RecyclerView list = all.findViewById(R.id.mission_list);
        // The default tab now holds one row. The call waits for it before switching to all tasks.
        TestSupport.row(list, 1, 0);
        all.findViewById(R.id.tv_block2).performClick();
        // Row 1 of all tasks opens the lesson player for the task.
        TestSupport.row(list, 2, 1).performClick();
        KanKeLessonActivity first = TestSupport.next(all);
        TestSupport.row(first.findViewById(R.id.lesson_list), 2, 1).performClick(); // the task's other lesson
        KanKeLessonActivity other = TestSupport.next(first);
        // Waits for the practice button to show on the other lesson. Once the task is answered,
        // that button leads to FZModifyActivity.
        TestSupport.waitUntil(() -> other.findViewById(R.id.tv_practice).isShown());
        other.findViewById(R.id.tv_practice).performClick();
        assertEquals(FZModifyActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }
}
