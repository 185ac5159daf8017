/*
 * Exercises the classroom games. Each game starts either from a T_GAME_PUBLISH message, whose
 * content joins the game id and the type with "###", or directly from the intent built by
 * game(type). The exit calls and record keys checked here tie type 1 to the 24-point game, type 2
 * to the idiom game and type 3 to the focus game. Results reach ClassroomEndpoints and are read
 * back through keys such as "game|game24|100001". login runs before every test and cleanup after
 * it, so each test starts with a fresh login and broker subscription and ends with its screens
 * destroyed.
 */
package com.edu.qgclient.doubleteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.ctb.util.SharedPrefsUtil;
import com.edu.qgclient.learn.doubleteacher.activity.ClassRoomActivity;
import com.edu.qgclient.learn.doubleteacher.activity.PlayingGame24Activity;
import com.edu.qgclient.learn.doubleteacher.activity.PlayingGameChengyuActivity;
import com.edu.qgclient.learn.doubleteacher.activity.PlayingGameFocusActivity;
import com.edu.qgclient.learn.doubleteacher.activity.PrepareGame24Activity;
import com.edu.qgclient.learn.doubleteacher.activity.RankingGame24Activity;
import com.edu.qgclient.learn.doubleteacher.dialog.ExitGame24Dialog;
import com.edu.qgclient.learn.doubleteacher.dialog.GameEndDialog;
import com.edu.qgclient.learn.doubleteacher.dialog.JoinGame24Dialog;
import com.edu.qgclient.main.MainTestSupport;
import com.edu.qgclient.publics.helper.FileStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.ClassroomEndpoints;

/** The classroom games: join and prepare, 24-point, idiom, focus, and the rankings. */
@RunWith(RobolectricTestRunner.class)
public class DtGamesTest {

    @Before
    public void login() {
        DtSupport.login("13800000001");
    }

    @After
    public void cleanup() {
        DtSupport.cleanup();
    }

    @Test
    public void joinPrepareStartExitAndCancel() {
        ClassRoomActivity room = DtSupport.enterClassroom();
        // Joining game g1 of type 1 stores that game's number sets, three sets of four, in shared
        // preferences under GAME24_LIST.
        PrepareGame24Activity prepare = join(room, "g1###1");
        assertEquals("[[3,8,3,8],[1,2,3,4],[4,4,4,4]]", SharedPrefsUtil.getString2(room, "GAME24_LIST", "SP_FILE_NAME_GAME24"));
        // T_GAME_START takes the prepare screen on to the playing screen.
        DtSupport.teacher("T_GAME_START", "");
        PlayingGame24Activity play = DtSupport.next(prepare);
        // Going back asks for confirmation in ExitGame24Dialog, and confirming reports the exit of
        // game g1 for student 100001 before the screen finishes.
        play.findViewById(R.id.iv_back).performClick();
        MainTestSupport.dialog(ExitGame24Dialog.class).findViewById(R.id.iv_exit_game).performClick();
        TestSupport.waitUntil(() -> "g1".equals(ClassroomEndpoints.record("exit|game24|100001")));
        assertTrue(play.isFinishing());

        prepare = join(room, "g2###2"); // the idiom game leaves through its own exit call
        prepare.findViewById(R.id.iv_back).performClick();
        MainTestSupport.dialog(ExitGame24Dialog.class).findViewById(R.id.iv_exit_game).performClick();
        TestSupport.waitUntil(() -> "g2".equals(ClassroomEndpoints.record("exit|gamechengyu|100001")));

        // The focus game of type 3 also opens a prepare screen, and T_GAME_CANCEL closes it
        // without any tap.
        PrepareGame24Activity focus = join(room, "g3###3");
        DtSupport.teacher("T_GAME_CANCEL", "");
        TestSupport.waitUntil(focus::isFinishing);
    }

    @Test
    public void twentyFour() {
        ClassRoomActivity room = DtSupport.enterClassroom();
        // Two identical sets are stored so that the set dealt after the first win is known in
        // advance.
        SharedPrefsUtil.putString(room, "GAME24_LIST", "[[3,8,3,8],[3,8,3,8]]", "SP_FILE_NAME_GAME24");
        PlayingGame24Activity play = DtSupport.start(PlayingGame24Activity.class, game(1));
        step(play, R.id.stv_step_num_2, R.id.iv_step_symbol_divide, R.id.stv_step_num_1); // 8 / 3
        TestSupport.waitUntil(() -> "8/3".equals(text(play, R.id.stv_step_num_3)));
        step(play, R.id.stv_step_num_1, R.id.iv_step_symbol_minus, R.id.stv_step_num_2); // 3 - 8/3
        TestSupport.waitUntil(() -> "1/3".equals(text(play, R.id.stv_step_num_2)));
        step(play, R.id.stv_step_num_1, R.id.iv_step_symbol_divide, R.id.stv_step_num_1); // 8 / (1/3)
        // Reaching 24 with all four numbers raises the completion count to 1 and reports 24 to
        // ClassroomEndpoints.
        TestSupport.waitUntil(() -> "完成次数： 1".equals(text(play, R.id.tv_count)));
        TestSupport.waitUntil(() -> "24".equals(ClassroomEndpoints.record("game|game24|100001")));

        // The fourth slot becomes visible again only once the second set has been dealt.
        TestSupport.waitUntil(() -> play.findViewById(R.id.stv_step_num_4).getVisibility() == View.VISIBLE); // next set
        play.findViewById(R.id.stv_step_num_1).performClick();
        // Undo after a single tap puts the chosen 3 back, so slot 1 reads 3 again.
        play.findViewById(R.id.iv_undo).performClick(); // the 3 goes back to its slot
        assertEquals("3", text(play, R.id.stv_step_num_1));
        step(play, R.id.stv_step_num_1, R.id.iv_step_symbol_minus, R.id.stv_step_num_2); // 3 - 3 = 0
        TestSupport.waitUntil(() -> "0".equals(text(play, R.id.stv_step_num_3)));
        // Dividing 8 by the 0 just made is refused, and the toast says that 0 can't be a divisor.
        step(play, R.id.stv_step_num_1, R.id.iv_step_symbol_divide, R.id.stv_step_num_2); // 8 / 0 refused
        assertEquals("同学，0不能作为除数哦~", MainTestSupport.toast());

        // T_GAME_END shows GameEndDialog with the one completed set.
        DtSupport.teacher("T_GAME_END", "");
        GameEndDialog end = MainTestSupport.dialog(GameEndDialog.class);
        assertEquals("1", ((TextView) end.findViewById(R.id.nv_count)).getText().toString());
    }

    @Test
    public void idiom() {
        // The idiom game starts directly from its intent, with no join, and deals 24 character
        // tiles over three rows.
        PlayingGameChengyuActivity play = DtSupport.start(PlayingGameChengyuActivity.class, game(2));
        List<TextView> tiles = tiles(play);
        assertEquals(24, tiles.size());
        assertNotNull(((ImageView) play.findViewById(R.id.iv_chengyu_pic)).getDrawable());
        List<String> idioms = Arrays.asList("一心一意", "七上八下", "五湖四海", "天长地久", "三心二意");
        // If the first four tiles happen to spell one of the idioms, the window moves on by one
        // tile, so the taps are always a wrong guess; that wrong guess animates the first slot.
        int from = idioms.contains(texts(tiles.subList(0, 4))) ? 1 : 0; // a wrong guess: four tiles that are no idiom
        for (TextView t : tiles.subList(from, from + 4)) t.performClick();
        assertNotNull(play.findViewById(R.id.tv_chengyu_selected_1).getAnimation());
        // Each candidate is tried on emptied slots until one whose characters are all still
        // visible is picked and the count reads 1.
        for (String idiom : idioms) {
            clearSlots(play);
            if (pick(tiles, idiom) && "1".equals(text(play, R.id.tv_count))) break;
        }
        assertEquals("1", text(play, R.id.tv_count));
        TestSupport.waitUntil(() -> ClassroomEndpoints.record("game|gamechengyu|100001") != null);
        for (int i = 0; i < idioms.size(); i++) play.findViewById(R.id.tv_change).performClick(); // none left to ask
        clearSlots(play);
        for (TextView t : tiles.subList(0, 4)) t.performClick(); // four tiles, with no idiom to check them against
        // Four taps with no idiom left to check them against leave the count at 1.
        assertEquals("1", text(play, R.id.tv_count));
    }

    @Test
    public void focusPhone() {
        // The phone and tablet tests run the same steps; the tablet one uses the xlarge-land
        // qualifiers, so the tablet layout is the one inflated.
        focus();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void focusTablet() {
        focus();
    }

    @Test
    public void rankings() {
        ClassRoomActivity room = DtSupport.enterClassroom();
        // The game is joined through the room first, with the same id g1 that the ranking's intent
        // carries.
        join(room, "g1###1");
        RankingGame24Activity ranking = DtSupport.start(RankingGame24Activity.class, game(1).putExtra("GMAE_TYPE", 1));
        RecyclerView list = ranking.findViewById(R.id.recyclerview);
        // In the class view there are two rows, one per class; tapping a class row expands it into
        // its students, which adds two rows.
        DtSupport.count(list, 2); // the classes of classroom 101
        assertEquals("共完成2次", ((TextView) TestSupport.row(list, 0).findViewById(R.id.tv_count)).getText().toString());
        TestSupport.row(list, 0).performClick(); // expands 一班: 小红 and the student
        DtSupport.count(list, 4);
        ranking.findViewById(R.id.tv_tab_ranking_personal).performClick();
        DtSupport.count(list, 1); // three players: the podium only
        assertEquals("小红", ((TextView) TestSupport.row(list, 0).findViewById(R.id.tv_name_1)).getText().toString());
        // count turns a missing or unreadable screenshot directory into 0, so exactly one new file
        // must appear after the screenshot tap.
        int before = count(FileStorage.getScreenshotDir().list());
        ranking.findViewById(R.id.iv_screenshot).performClick();
        assertEquals(before + 1, count(FileStorage.getScreenshotDir().list()));

        RankingGame24Activity focus = DtSupport.start(RankingGame24Activity.class, game(3).putExtra("GMAE_TYPE", 3));
        // The focus ranking hides its tab bar with INVISIBLE and lists one row.
        assertEquals(View.INVISIBLE, focus.findViewById(R.id.ll_tab_ranking).getVisibility());
        DtSupport.count(focus.findViewById(R.id.recyclerview), 1);
        DtSupport.teacher("T_GAME_PUBLISH", "g4###3"); // a new game closes the rankings
        TestSupport.waitUntil(() -> ranking.isFinishing() && focus.isFinishing());
    }

    private void focus() {
        PlayingGameFocusActivity play = DtSupport.start(PlayingGameFocusActivity.class, game(3));
        TextView hint = play.findViewById(R.id.tv_hint);
        // Tapping 3 before 1 is out of order, and the hint still reads 1.
        number(play, 3).performClick();
        assertEquals("1", hint.getText().toString());
        // Tapping 1 to 24 in order completes the grid, which shows GameEndDialog and sends the
        // result to ClassroomEndpoints.
        for (int n = 1; n <= 24; n++) {
            number(play, n).performClick();
        }
        MainTestSupport.dialog(GameEndDialog.class);
        TestSupport.waitUntil(() -> ClassroomEndpoints.record("game|gamefocus|100001") != null);
    }

    /**
     * Publishes the game, taps join in JoinGame24Dialog and returns the screen that join starts;
     * game takes the form "id###type", as in "g1###1".
     */
    private static PrepareGame24Activity join(ClassRoomActivity room, String game) {
        DtSupport.teacher("T_GAME_PUBLISH", game);
        MainTestSupport.dialog(JoinGame24Dialog.class).findViewById(R.id.iv_join_game).performClick();
        return DtSupport.next(room);
    }

    /**
     * Builds the intent a game or ranking screen needs; the game id is "g" plus the type, so
     * game(1) gives "g1", the id that join publishes.
     */
    private static Intent game(int type) {
        return new Intent().putExtra("CLASS_ID_KEY", DtSupport.CLASS).putExtra("CLASS_ROOM_ID_KEY", DtSupport.ROOM)
                .putExtra("GMAE_ID_KEY", "g" + type);
    }

    /**
     * One move of the 24-point game: tap a number, tap an operator, then tap a second number.
     */
    private static void step(PlayingGame24Activity play, int first, int operator, int second) {
        play.findViewById(first).performClick();
        play.findViewById(operator).performClick();
        play.findViewById(second).performClick();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Searches every row of the focus grid for a tile showing n and fails the test if there is
     * none, so a missing number is reported rather than skipped.
     */
    private static TextView number(PlayingGameFocusActivity play, int n) {
        ViewGroup frame = play.findViewById(R.id.ll_game_focus_frame);
        for (int i = 0; i < frame.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) frame.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                if (String.valueOf(n).equals(((TextView) row.getChildAt(j)).getText().toString())) return (TextView) row.getChildAt(j);
            }
        }
        throw new AssertionError("no number " + n);
    }

    /**
     * Collects only the TextView children of the three rows, in row order, which gives the 24
     * tiles in the order they appear on screen.
     */
    private static List<TextView> tiles(PlayingGameChengyuActivity play) {
        List<TextView> tiles = new ArrayList<>();
        for (int id : new int[]{R.id.ll_character_1, R.id.ll_character_2, R.id.ll_character_3}) {
            ViewGroup row = play.findViewById(id);
            for (int i = 0; i < row.getChildCount(); i++) if (row.getChildAt(i) instanceof TextView) tiles.add((TextView) row.getChildAt(i));
        }
        return tiles;
    }

    /** Taps the tiles of the idiom when all its characters are there. */
    private static boolean pick(List<TextView> tiles, String idiom) {
        List<TextView> chosen = new ArrayList<>();
        // For each character, the first visible tile not already chosen is taken, so an idiom with
        // a repeated character, such as 一心一意, needs two separate tiles.
        for (int i = 0; i < 4; i++) {
            for (TextView t : tiles) {
                if (t.getVisibility() == View.VISIBLE && !chosen.contains(t) && idiom.substring(i, i + 1).contentEquals(t.getText())) {
                    chosen.add(t);
                    break;
                }
            }
        }
        // If any character has no tile, nothing is tapped, so a failed pick leaves the slots as
        // they were.
        if (chosen.size() < 4) return false;
        for (TextView t : chosen) t.performClick();
        return true;
    }

    /**
     * Taps each of the four selection slots, which the tests rely on to empty them before a new
     * guess.
     */
    private static void clearSlots(PlayingGameChengyuActivity play) {
        for (int id : new int[]{R.id.tv_chengyu_selected_1, R.id.tv_chengyu_selected_2, R.id.tv_chengyu_selected_3, R.id.tv_chengyu_selected_4}) {
            play.findViewById(id).performClick();
        }
    }

    private static String texts(List<TextView> tiles) {
        StringBuilder b = new StringBuilder();
        for (TextView t : tiles) b.append(t.getText());
        return b.toString();
    }

    private static int count(String[] files) {
        // File.list returns null when the directory does not exist or cannot be read, and that
        // case counts as no files.
        return files == null ? 0 : files.length;
    }
}
