/*
 * A timed four-character idiom puzzle for a classroom game session. It shows a picture and 24
 * character tiles, and the player fills four answer slots. A one-second scheduler counts down from
 * 100, and each correct answer is reported to the server before the next idiom is drawn at random
 * from the database. The game ends either when the countdown runs out or when an MQTT end message
 * arrives. Both routes meet in the once-only finishGame. The activity registers itself with
 * ClassRoomActivity.activityStack and the MqttManager in onCreate and removes itself from both in
 * onDestroy.
 */
package com.edu.qgclient.learn.doubleteacher.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.db.Chengyu;
import com.edu.qgclient.learn.doubleteacher.db.ChengyuDatabase;
import com.edu.qgclient.learn.doubleteacher.dialog.ExitGame24Dialog;
import com.edu.qgclient.learn.doubleteacher.dialog.GameEndDialog;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.callback.DataCallback;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.edu.qgclient.publics.view.anim.EasingType;
import com.edu.qgclient.publics.view.anim.ElasticInterpolator;
import com.lanvolia.utils.DensityUtils;
import com.lanvolia.utils.DeviceUtils;
import com.qingguo.lanvolia.mqttlib.client.MessageListener;
import com.qingguo.lanvolia.mqttlib.client.MqttManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PlayingGameChengyuActivity extends BaseActivity implements OnClickListener {

    /**
     * Runs the countdown task off the UI thread; finishGame and onDestroy shut it down, which also
     * cancels the periodic task.
     */
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(5);

    private ScheduledFuture<?> timerFuture = null;

    private int correctCount = 0; // 当前解出的题目数

    private String classId; // 班级id
    private String classRoomId; // 教室id
    private String gameId; // 游戏id

    private String chineseChars = ""; // 所有汉字, 用作产生选项

    private List<Chengyu> pendingItems = new ArrayList<>(); // 等待随机抽出的成语

    private TextView[] selectedViews = new TextView[4]; // 4个已经选中的文字

    /**
     * Holds the 24 tiles in creation order, which interleaves the three rows: row 1 tile 0, row 2
     * tile 0, row 3 tile 0, row 1 tile 1, and so on.
     */
    private List<TextView> characterViews = new ArrayList<>(); // 24个备选汉字

    private Chengyu currentItem = null; // 当前的成语

    /**
     * Same object as this, kept so anonymous callbacks can pass the activity as a Context.
     */
    private Context context = null;

    private TextView countView, timeView;
    private View chengyuPicLayout;
    private ImageView picView;
    private TextView selectedView1, selectedView2, selectedView3, selectedView4;
    private LinearLayout characterLayout1, characterLayout2, characterLayout3;

    /**
     * Decremented only on the UI thread but read on the scheduler thread; the game ends on the
     * first tick that sees it below zero.
     */
    private int remainingSeconds = 100; // 倒计时
    private Random random = new Random();

    private List<String> charPool = new ArrayList<>(); // 产生成语的字库
    /**
     * Read and written only inside the synchronized finishGame, so the end dialog is shown at most
     * once even when the timer and MQTT both end the game.
     */
    private boolean finished = false;   // 标记该关卡是否已经结束

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        // Pushed here and removed in onDestroy, so the stack holds this activity exactly for its
        // lifetime.
        ClassRoomActivity.activityStack.push(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must precede initViews, because findViewById only finds views after the layout is set;
        // initViews in turn must precede initData, which fills the rows and slots it looks up.
        setContentView(R.layout.activity_playing_game_chengyu);

        initViews();
        initData();
    }

    private void initViews() {
        countView = (TextView) findViewById(R.id.tv_count);
        timeView = (TextView) findViewById(R.id.tv_time);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_change).setOnClickListener(this);

        chengyuPicLayout = findViewById(R.id.ll_chengyu_pic);
        picView = (ImageView) findViewById(R.id.iv_chengyu_pic);

        selectedView1 = (TextView) findViewById(R.id.tv_chengyu_selected_1);
        selectedView2 = (TextView) findViewById(R.id.tv_chengyu_selected_2);
        selectedView3 = (TextView) findViewById(R.id.tv_chengyu_selected_3);
        selectedView4 = (TextView) findViewById(R.id.tv_chengyu_selected_4);

        characterLayout1 = (LinearLayout) findViewById(R.id.ll_character_1);
        characterLayout2 = (LinearLayout) findViewById(R.id.ll_character_2);
        characterLayout3 = (LinearLayout) findViewById(R.id.ll_character_3);

        selectedViews[0] = selectedView1;
        selectedViews[1] = selectedView2;
        selectedViews[2] = selectedView3;
        selectedViews[3] = selectedView4;
        for (TextView v : selectedViews) {
            v.setOnClickListener(this);
            // On phones the answer slots are fixed at 50dp square; on tablets the sizes from the
            // layout file are kept.
            if (!DeviceUtils.isPad(this)) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
                lp.width = DensityUtils.dpToPx(this, 50);
                lp.height = DensityUtils.dpToPx(this, 50);
                v.setLayoutParams(lp);
            }
        }
    }

    private void initData() {
        classId = getIntent().getStringExtra("CLASS_ID_KEY");
        classRoomId = getIntent().getStringExtra("CLASS_ROOM_ID_KEY");
        gameId = getIntent().getStringExtra("GMAE_ID_KEY");
        chineseChars = getString(R.string.common_chinese);

        // The first tick runs immediately, so 100 is shown at once. Trace: tick 0 shows 100 and
        // leaves 99, tick 100 shows 0 and leaves -1, and tick 101 sees -1 and ends the game, about
        // 101 seconds in.
        timerFuture = scheduler.scheduleAtFixedRate(new Runnable() {

            @Override
            public void run() {
                // finishGame keeps being called on every later tick until the UI-thread runnable
                // inside it shuts the scheduler down; the finished flag turns those extra calls
                // into no-ops.
                if (remainingSeconds < 0) {
                    finishGame();
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            timeView.setText("倒计时: " + remainingSeconds + "s");
                            remainingSeconds--;
                        }
                    });
                }
            }
        }, 0, 1, TimeUnit.SECONDS);

        // Paired with removeListener in onDestroy so the singleton manager stops calling a
        // destroyed activity.
        MqttManager.getInstance().addListener(messageListener);

        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tapped tile is hidden here, and the answer slot that receives its text keeps
                // a reference to it so it can be made visible again later.
                v.setVisibility(View.INVISIBLE);
                selectCharacter((TextView) v);
            }
        };

        LinearLayout[] layouts = new LinearLayout[] { characterLayout1, characterLayout2, characterLayout3 };
        // Builds 3 rows of 8 tiles. Each row gets one leading spacer and one spacer after every
        // tile, 9 in total, all of weight 1 and width 0, so the tiles are spread evenly across the
        // row.
        for (int j = 0; j < 8; j++) {
            for (int i = 0; i < layouts.length; i++) {
                if (j == 0) {
                    View view = new View(this);
                    layouts[i].addView(view);
                    // The LayoutParams only exist once the view has been added; LinearLayout
                    // supplies LinearLayout.LayoutParams, which makes the cast valid.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                    lp.weight = 1;
                    lp.width = 0;
                    lp.height = 1;
                    view.setLayoutParams(lp);
                }

                TextView textView = new TextView(this);
                textView.setBackgroundResource(R.drawable.bg_game_chengyu_character);
                textView.setTextColor(getResources().getColor(R.color.color_5a2d11));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.textsize_50px));
                textView.setGravity(Gravity.CENTER);
                // Placeholder digit that loadNextQuestion overwrites; if there are no idioms, the
                // tiles keep showing 0 to 7.
                textView.setText(j + "");
                textView.setOnClickListener(listener);
                layouts[i].addView(textView);
                if (!DeviceUtils.isPad(this)) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
                    lp.width = DensityUtils.dpToPx(this, 40);
                    lp.height = DensityUtils.dpToPx(this, 40);
                    textView.setLayoutParams(lp);
                }
                characterViews.add(textView);

                View view = new View(this);
                layouts[i].addView(view);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                lp.weight = 1;
                lp.width = 0;
                lp.height = 1;
                view.setLayoutParams(lp);
            }
        }

        // 加载所有成语到内存中
        List<Chengyu> list = ChengyuDatabase.getInstance(this).queryAll();
        // A null result leaves the pending list empty, so loadNextQuestion leaves currentItem null
        // and no answer is ever graded.
        if (list != null) {
            pendingItems.addAll(list);
        }
        loadNextQuestion();
    }

    /**
     * Puts the tile's character into the first empty slot, then grades only when all four slots
     * are filled and a question is loaded. The invariant is that a slot's tag holds the tile it
     * came from whenever its text is non-empty, and both are cleared together.
     */
    private void selectCharacter(TextView view) {
        int firstSelected = -1;
        for (int i = 0; i < selectedViews.length; i++) {
            TextView v = selectedViews[i];
            if (TextUtils.isEmpty(v.getText().toString())) {
                firstSelected = i;
                v.setText(view.getText());
                v.setTag(view);
                break;
            }
        }
        // 4个已经全部选满, 总是覆盖最后一个
        if (firstSelected == -1) {
            ((TextView) selectedView4.getTag()).setVisibility(View.VISIBLE);
            // When all four slots are already full, for example after a wrong answer, the tile in
            // slot 4 is restored and the new tile takes its place. The new tile is already hidden
            // by the tile listener.
            selectedView4.setText(view.getText());
            selectedView4.setTag(view);
        }
        boolean full = true;
        // 所有选择是否全部选满, 如果满了, 检测是不是正确
        for (TextView v : selectedViews) {
            if (TextUtils.isEmpty(v.getText())) {
                full = false;
                break;
            }
        }
        // 是否选满的标记
        if (full && currentItem != null) {
            // Joins the four slot texts in order, so slots A, B, C, D form "ABCD" for comparison.
            StringBuffer sb = new StringBuffer();
            for (TextView v : selectedViews) {
                sb.append(v.getText());
            }
            boolean success = false;
            // Up to three accepted answers are tried in order. The second is tried only when it is
            // non-empty, and the third only when the second was non-empty but did not match; an
            // empty second answer means the third is never checked.
            String answer = currentItem.getFirst();
            // 正确的成语
            if (sb.toString().equals(answer)) {
                success = true;
            } else {
                // 可以选其他答案
                answer = currentItem.getSecond();
                if (!TextUtils.isEmpty(answer)) {
                    if (sb.toString().equals(answer)) {
                        success = true;
                    } else {
                        answer = currentItem.getThird();
                        if (!TextUtils.isEmpty(answer)) {
                            if (sb.toString().equals(answer)) {
                                success = true;
                            }
                        }
                    }
                }
            }
            if (success) {
                for (TextView v : selectedViews) {
                    v.setTextColor(getResources().getColor(R.color.white));
                }
                correctCount++;
                countView.setText(correctCount + "");
                // Grows the score from six times its size to normal while fading it in.
                countView.setAnimation(createScoreAnimation());

                // The idiom's picture id, converted to a string, identifies the solved item to the
                // server; the response is ignored.
                ServerApi.getInstance().recordGameChengyu(context, classId, classRoomId, gameId, currentItem.getPic() + "",
                        new JsonResponseCallback<Object>(context) {

                            @Override
                            public void onSuccess(Object jsonResponse) {
                            }

                        });
                // Draws a new idiom and clears all slots, so the white success colour is visible
                // only until the next refresh.
                loadNextQuestion();
            } else {
                // A wrong full answer stays in place, shown in red with a shake, until the player
                // clears a slot or taps another tile.
                for (TextView v : selectedViews) {
                    v.setTextColor(getResources().getColor(R.color.color_de0000));
                    v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
                }
            }
        } else {
            // Resets any red from an earlier wrong answer once a slot is no longer full.
            for (TextView v : selectedViews) {
                v.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Scales from 6x to 1x around the view's centre while fading from transparent to opaque. Both
     * parts share the elastic interpolator and the 1.5-second duration, and fillAfter keeps the
     * final state.
     */
    private Animation createScoreAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(6, 1, 6, 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setInterpolator(new ElasticInterpolator(EasingType.Type.OUT));
        animationSet.setDuration(1500);
        animationSet.setFillAfter(true);
        return animationSet;
    }

    private void showExitDialog() {
        ExitGame24Dialog dialog = new ExitGame24Dialog(this);
        dialog.setGameType(2);
        dialog.setCallback(new DataCallback<Object>() {

            @Override
            public void onResult(Object result, Object extra) {
                // Whatever result the dialog reports, the server is told the player left and the
                // activity finishes without waiting for the reply.
                JsonResponseCallback callback = new JsonResponseCallback<Object>(context) {

                    @Override
                    public void onSuccess(Object jsonResponse) {
                    }
                };
                ServerApi.getInstance().exitGameChengyu(context, classRoomId,
                        classId, gameId, callback);
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.iv_back:
                showExitDialog();
                break;
            // Skips to another random idiom without scoring. The skipped idiom has already been
            // removed from the pending list, so it will not return.
            case R.id.tv_change:
                loadNextQuestion();
                break;
            case R.id.tv_chengyu_selected_1:
                // Clearing a filled slot restores the tile it came from, using the tag set in
                // selectCharacter, and resets all slot colours. The same pattern repeats for each
                // of the four slots.
                if (!TextUtils.isEmpty(selectedView1.getText())) {
                    selectedView1.setText("");
                    ((TextView) selectedView1.getTag()).setVisibility(View.VISIBLE);
                    selectedView1.setTag(null);
                    for (TextView view : selectedViews) {
                        view.setTextColor(getResources().getColor(R.color.white));
                    }
                }
                break;
            case R.id.tv_chengyu_selected_2:
                if (!TextUtils.isEmpty(selectedView2.getText())) {
                    selectedView2.setText("");
                    ((TextView) selectedView2.getTag()).setVisibility(View.VISIBLE);
                    selectedView2.setTag(null);
                    for (TextView view : selectedViews) {
                        view.setTextColor(getResources().getColor(R.color.white));
                    }
                }
                break;
            case R.id.tv_chengyu_selected_3:
                if (!TextUtils.isEmpty(selectedView3.getText())) {
                    selectedView3.setText("");
                    ((TextView) selectedView3.getTag()).setVisibility(View.VISIBLE);
                    selectedView3.setTag(null);
                    for (TextView view : selectedViews) {
                        view.setTextColor(getResources().getColor(R.color.white));
                    }
                }
                break;
            case R.id.tv_chengyu_selected_4:
                if (!TextUtils.isEmpty(selectedView4.getText())) {
                    selectedView4.setText("");
                    ((TextView) selectedView4.getTag()).setVisibility(View.VISIBLE);
                    selectedView4.setTag(null);
                    for (TextView view : selectedViews) {
                        view.setTextColor(getResources().getColor(R.color.white));
                    }
                }
                break;
        }
    }

    /**
     * Clearing currentItem first means an empty pending list leaves no question to grade, while
     * the tiles and picture keep their previous content.
     */
    private void loadNextQuestion() {
        currentItem = null;
        if (pendingItems.size() > 0) {
            charPool.clear();
            for (TextView view : selectedViews) {
                view.setText("");
                view.setTag(null);
            }

            // Removal makes each idiom appear at most once per session.
            Chengyu chengyu = pendingItems.remove(random.nextInt(pendingItems.size()));

            fillCharacterPool(chengyu);
            for (TextView view : characterViews) {
                // Drawing each tile's text by random removal from the pool shuffles the pool
                // across the tiles. The pool must hold at least 24 entries, one per tile.
                view.setText(charPool.remove(random.nextInt(charPool.size())));
                view.setVisibility(View.VISIBLE);
            }

            // Pictures are asset files named by the idiom's pic id. If loading fails the previous
            // picture stays on screen.
            Drawable drawable = loadAssetDrawable(this, "img/" + chengyu.getPic() + ".png");
            if (drawable != null) {
                picView.setImageDrawable(drawable);
            }

            currentItem = chengyu;
        }
    }

    /**
     * 往字库里面放24个字, 包含需要的成语字符集合
     *
     * @param chengyu
     */
    private void fillCharacterPool(Chengyu chengyu) {
        // Builds the character set from the first answer as-is, then adds only new characters from
        // the second and third answers. Example: first "ABCD" and second "ABCE" give "ABCDE", and
        // the pool is then padded with 19 random distinct filler characters to reach 24. A
        // repeated character inside the first answer is kept twice, so it gets two tiles.
        if (chengyu != null) {
            String original = chengyu.getFirst();
            String second = chengyu.getSecond();
            if (!TextUtils.isEmpty(second)) {
                for (int i = 0; i < second.length(); i++) {
                    String tmp = second.charAt(i) + "";
                    if (!original.contains(tmp)) {
                        original += tmp;
                    }
                }
                String third = chengyu.getThird();
                if (!TextUtils.isEmpty(third)) {
                    for (int i = 0; i < third.length(); i++) {
                        String tmp = third.charAt(i) + "";
                        if (!original.contains(tmp)) {
                            original += tmp;
                        }
                    }
                }
            }
            // 已经能凑成成语的字符, 需要随机剩下的汉字
            for (int i = 0; i < original.length(); i++) {
                charPool.add(original.charAt(i) + "");
            }

            Set<String> set = new HashSet<>();
            // The set removes duplicates only among the filler, so a filler character may repeat
            // an answer character. The loop ends only once enough distinct characters have been
            // drawn, so the character string must contain at least that many distinct ones. When
            // the answer characters already number 24 or more, no filler is added.
            while (set.size() < (24 - charPool.size())) {
                set.add(chineseChars.charAt(random.nextInt(chineseChars.length())) + "");
            }
            charPool.addAll(set);
        }
    }

    /**
     * Opens an asset by path and decodes it into a Drawable, returning null on any failure,
     * including running out of memory.
     */
    public static Drawable loadAssetDrawable(Context context, String pathName) {
        try {
            AssetManager assets = context.getResources().getAssets();
            InputStream is = assets.open(pathName);
            Drawable drawable = Drawable.createFromStream(is, null);
            return drawable;
        } catch (IOException e) {
            if (e != null) {
                e.printStackTrace();
            }
        } catch (OutOfMemoryError e) {
            if (e != null) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Called from the timer thread and the MQTT thread. Synchronization plus the finished flag let
     * only the first call schedule the end dialog on the UI thread.
     */
    private synchronized void finishGame() {
        if (!finished) {
            finished = true;
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    GameEndDialog endDialog= new GameEndDialog(PlayingGameChengyuActivity.this);
                    endDialog.setCount(correctCount);
                    endDialog.setStyle(2);
                    endDialog.setCallback(new DataCallback<Integer> (){
                        @Override
                        public void onResult(Integer clickedId, Object params) {
                            // clickedId is the id of the dialog view that was tapped. Any other id
                            // leaves the activity open.
                            switch (clickedId) {
                                case R.id.iv_cancel:
                                    finish();
                                    break;
                                case R.id.iv_look_score:
                                    Intent intent = new Intent(PlayingGameChengyuActivity.this, RankingGame24Activity.class);
                                    intent.putExtra("CLASS_ROOM_ID_KEY", classRoomId);
                                    intent.putExtra("GMAE_ID_KEY", gameId);
                                    intent.putExtra("GMAE_TYPE", 2);
                                    startActivity(intent);
                                    finish();
                                    break;
                            }
                        }
                    });
                    endDialog.show();
                    // Shutting down the scheduler here stops the periodic countdown task, which
                    // would otherwise keep calling finishGame every second.
                    scheduler.shutdown();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers leaving the activity before the game ends, for example through the exit dialog or
        // a publish message, so the timer thread stops.
        if (!scheduler.isShutdown()) {
            scheduler.shutdown();
        }
        ClassRoomActivity.activityStack.remove(this);
        MqttManager.getInstance().removeListener(messageListener);
    }

    /**
     * Initialized as a field, so it already exists when initData registers it and when onDestroy
     * removes it.
     */
    private MessageListener messageListener = new MessageListener() {

        @Override
        public void onMessage(String topic, String action, String content) {
            handleMqttMessage(topic, action, content);
        }
    };

    /**
     * Maps the session's control actions to this screen: an end action closes the game through the
     * same path as a timeout, a publish action finishes the activity, and any other action is
     * ignored.
     */
    public void  handleMqttMessage(String topic, String action, final String content){
        synchronized (action) {
            switch (action) {
                case "T_GAME_END":
                    finishGame();
                break;
                case "T_GAME_PUBLISH":
                    // 新游戏开始
                    finish();
                    break;
            }
        }
    }
}
