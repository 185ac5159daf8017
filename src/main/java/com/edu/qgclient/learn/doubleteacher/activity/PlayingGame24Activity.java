/*
 * Runs a timed round of the 24 game: number sets are read from shared preferences as JSON, one set
 * is picked at random and turned into four cards, and taps on cards and operator icons build a
 * pending step in onClick. refreshBoard draws that step. Once the right operand is chosen, it
 * clears the step, blocks clicks for 250 ms, reports the equation to the server, and either
 * returns the result to the cards or, when no cards remain, scores the round and starts a new one.
 * A one-second scheduled countdown, or an MQTT game-end message, opens the end dialog through
 * showGameOverDialog, which only acts the first time.
 */
package com.edu.qgclient.learn.doubleteacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.ctb.util.SharedPrefsUtil;
import com.edu.qgclient.learn.doubleteacher.dialog.ExitGame24Dialog;
import com.edu.qgclient.learn.doubleteacher.dialog.GameEndDialog;
import com.edu.qgclient.learn.doubleteacher.httpentity.Game24Data;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.callback.DataCallback;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvolia.utils.ScreenUtils;
import com.lanvolia.utils.ToastUtils;
import com.qingguo.lanvolia.mqttlib.client.MqttManager;
import com.qingguo.lanvolia.mqttlib.manager.MqttMessageListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Pushed onto ClassRoomActivity.activityStack in onCreate and removed from it in onDestroy. It
 * also registers an MQTT listener in bindListeners and removes it in onDestroy.
 */
public class PlayingGame24Activity extends BaseActivity implements View.OnClickListener {

    private TextView countView; // 已完成数
    private TextView timeView; // 时间
    /**
     * The three selected views and the symbol view form the step row: left operand, right operand,
     * operator, and the step's result.
     */
    private TextView selectedNumber1View; // 选中的数字
    private TextView selectedNumber2View; // 选中的数字
    private TextView selectedNumber3View; // 运算结果
    private ImageView selectedSymbolView; // 选中的符号

    /**
     * Slots for up to four cards. Slot i always shows cards.get(i), and a tap on slot i takes that
     * card.
     */
    private TextView stepNumber1View;
    private TextView stepNumber2View;
    private TextView stepNumber3View;
    private TextView stepNumber4View;
    /**
     * Floating copy of the result that is animated either to the completion counter or to a free
     * card slot, and is hidden again when the animation ends.
     */
    private TextView animationView;

    private ImageView plusView;
    private ImageView minusView;
    private ImageView multiplyView;
    private ImageView divideView;

    private String classId;

    private String classRoomId; // 班级id
    private String gameId; // 比赛id

    /**
     * Runs only the countdown task. It is shut down both when the end dialog opens and in
     * onDestroy.
     */
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(5);
    private ScheduledFuture<?> timerFuture = null;

    /**
     * A set is removed once it has been solved, so later rounds only pick unsolved sets.
     */
    private List<List<Integer>> numberSets = new ArrayList<>(); // 题目列表，每题4个数字
    /**
     * Null means nothing is selected. Otherwise it fills in order: left operand (N1), operator,
     * right operand (N2). It is cleared as soon as N2 is set.
     */
    private Game24Data pendingStep = null; // 待完成的运算
    private Random random = new Random();
    private List<Integer> currentNumbers = null; // 当前题目的4个数字
    /**
     * Order matters because slot taps read by position. Each card's index is reset to its current
     * slot when tapped, so undo can put it back in the same place.
     */
    private List<Game24Data> cards = new ArrayList<>(); // 待使用数字的卡片
    private int solvedCount = 0; // 已完成数
    /**
     * The first tick at delay 0 shows 100, and each later tick shows one less. After the tick that
     * shows 0, the value is -1, and the next tick opens the end dialog instead.
     */
    private int countdownSeconds = 100; // 倒计时
    private boolean gameEnded = false;
    /**
     * True from when a step completes until its 250 ms follow-up runs. During that time onClick
     * ignores every view except back.
     */
    private boolean stepPending = false; // 运算结果待处理
    /**
     * Created during construction on the main thread, so its delayed posts run on the UI thread.
     */
    private Handler uiHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Stays on the stack until onDestroy removes it.
        ClassRoomActivity.activityStack.push(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_playing_game24);

        // bindViews has to run first: bindListeners may call refreshBoard, which writes to these
        // views.
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        countView = findViewById(R.id.tv_count);
        timeView = findViewById(R.id.tv_time);
        selectedNumber1View = findViewById(R.id.stv_step_select_num_1);
        selectedNumber2View = findViewById(R.id.stv_step_select_num_2);
        selectedNumber3View = findViewById(R.id.stv_step_select_num_3);
        selectedSymbolView = findViewById(R.id.iv_step_select_symbol);

        stepNumber1View = findViewById(R.id.stv_step_num_1);
        stepNumber2View = findViewById(R.id.stv_step_num_2);
        stepNumber3View = findViewById(R.id.stv_step_num_3);
        stepNumber4View = findViewById(R.id.stv_step_num_4);

        plusView = findViewById(R.id.iv_step_symbol_plus);
        minusView = findViewById(R.id.iv_step_symbol_minus);
        multiplyView = findViewById(R.id.iv_step_symbol_multiply);
        divideView = findViewById(R.id.iv_step_symbol_divide);

        animationView = findViewById(R.id.stv_step_animation);
    }

    private void bindListeners() {
        findViewById(R.id.tv_change).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_undo).setOnClickListener(this);
        findViewById(R.id.stv_step_num_1).setOnClickListener(this);
        findViewById(R.id.stv_step_num_2).setOnClickListener(this);
        findViewById(R.id.stv_step_num_3).setOnClickListener(this);
        findViewById(R.id.stv_step_num_4).setOnClickListener(this);
        findViewById(R.id.iv_step_symbol_plus).setOnClickListener(this);
        findViewById(R.id.iv_step_symbol_minus).setOnClickListener(this);
        findViewById(R.id.iv_step_symbol_multiply).setOnClickListener(this);
        findViewById(R.id.iv_step_symbol_divide).setOnClickListener(this);

        classId = getIntent().getStringExtra("CLASS_ID_KEY");
        classRoomId = getIntent().getStringExtra("CLASS_ROOM_ID_KEY");
        // The game id key is spelled "GMAE_ID_KEY". The same spelling is used when launching the
        // ranking screen, so both places must agree.
        gameId = getIntent().getStringExtra("GMAE_ID_KEY");

        // A missing or empty string leaves numberSets empty. No cards are then dealt and the board
        // stays blank while the countdown still runs.
        String jsonStr = SharedPrefsUtil.getString2(PlayingGame24Activity.this, "GAME24_LIST", "SP_FILE_NAME_GAME24");
        if (!TextUtils.isEmpty(jsonStr)) {
            // The TypeToken keeps the nested generic type, so Gson builds lists of Integer instead
            // of untyped values.
            List<List<Integer>> list = new Gson().fromJson(jsonStr, new TypeToken<ArrayList<ArrayList<Integer>>>() {
            }.getType());
            numberSets.addAll(list);
        }

        // Fixed-rate task with no initial delay and a one-second period, running on the scheduler
        // thread.
        timerFuture = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // This check runs off the UI thread. showGameOverDialog switches to the UI thread
                // itself.
                if (countdownSeconds < 0) {
                    showGameOverDialog();
                } else {
                    // The text update and the decrement both run on the UI thread, where the rest
                    // of the game state is touched.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timeView.setText("倒计时: " + countdownSeconds + "s");
                            countdownSeconds--;
                        }
                    });
                }
            }
        }, 0, 1, TimeUnit.SECONDS);

        // Deals the first round the same way startNewRound does. Card i gets index i and the i-th
        // number of the chosen set.
        if (numberSets.size() > 0) {
            int index = random.nextInt(numberSets.size());
            currentNumbers = numberSets.get(index);

            for (int i = 0; i < currentNumbers.size(); i++) {
                Game24Data data = new Game24Data();
                data.setIndex(i);
                data.setInitN(currentNumbers.get(i));
                cards.add(data);
            }
            refreshBoard();
        }

        // Game publish and game end messages from this point on go to onMqttMessage.
        MqttManager.getInstance().addListener(mqttListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The one-second delay gives layout time to run first, so getLocationOnScreen returns real
        // positions. Before layout it reports zeros.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                alignAnimationView();
            }
        }, 1000);
    }

    // Moves the animation view onto the result view
    private void alignAnimationView() {
        int[] startPosition = new int[2];
        animationView.getLocationOnScreen(startPosition);

        int[] endPosition = new int[2];
        selectedNumber3View.getLocationOnScreen(endPosition);

        // Aligns only when both x and y differ. After the first alignment the positions match, so
        // later onResume calls change nothing.
        if (startPosition[0] != endPosition[0] && startPosition[1] != endPosition[1]) {
            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) animationView.getLayoutParams();

            // Example: start at (100, 200) and end at (400, 500) gives margins of 300 and 300. The
            // offset replaces any existing margin rather than adding to it.
            int offsetX = endPosition[0] - startPosition[0];
            int offsetY = endPosition[1] - startPosition[1];

            rlParams.leftMargin = offsetX;
            rlParams.topMargin = offsetY;
            animationView.setLayoutParams(rlParams);
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog() {
        ExitGame24Dialog dialog = new ExitGame24Dialog(this);
        dialog.setGameType(1);
        // Whatever the dialog reports, the exit is sent to the server and the screen finishes at
        // once without waiting for the reply, whose handler is empty.
        dialog.setCallback(new DataCallback<Object>() {
            @Override
            public void onResult(Object code, Object data) {
                JsonResponseCallback callback = new JsonResponseCallback<Object>(PlayingGame24Activity.this) {
                    @Override
                    public void onSuccess(Object o) {

                    }
                };
                ServerApi.getInstance().exitGame24(PlayingGame24Activity.this, classRoomId, classId, gameId, callback);
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // While a completed step's 250 ms follow-up is pending, every view except back is ignored.
        // This stops the board from changing under the delayed code.
        if (stepPending && v.getId() != R.id.iv_back) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                showExitDialog();
                break;
            case R.id.tv_change:
                startNewRound();
                break;
            case R.id.iv_undo:
                // Undo can only go back within an unfinished step. A step with N2 set has already
                // been cleared, so it cannot be undone.
                if (pendingStep == null || pendingStep.getN1() == null) {
                    break;
                }

                // Removes the operator first. A second undo returns the left operand.
                if (!TextUtils.isEmpty(pendingStep.getOperator())) {
                    pendingStep.setOperator(null);
                } else {
                    Game24Data data = pendingStep.getN1();
                    pendingStep.setN1(null);

                    // Puts the card back at the slot it was taken from. Example: cards [a, b, c,
                    // d]; tapping slot 2 removes b, leaving [a, c, d]; undo inserts b at index 1,
                    // giving [a, b, c, d] again.
                    cards.add(data.getIndex(), data);
                    pendingStep = null;
                }

                refreshBoard();
                break;
        }

        // Number taps are accepted only when no step exists yet, or when an operator is chosen and
        // the right operand is still missing. A second number before an operator is ignored.
        if (pendingStep == null || (!TextUtils.isEmpty(pendingStep.getOperator()) && pendingStep.getN2() == null)) {
            switch (v.getId()) {
                case R.id.stv_step_num_1:
                    if (pendingStep == null) {
                        pendingStep = new Game24Data();
                    }

                    // A tap on a slot with no card behind it does nothing. The empty step created
                    // above stays in place.
                    if (cards.size() < 1) {
                        break;
                    }

                    Game24Data data1 = cards.get(0);
                    // Records the current slot so undo can insert the card back at the same
                    // position.
                    data1.setIndex(0);

                    if (pendingStep.getN1() == null) {
                        pendingStep.setN1(data1);
                    } else {
                        // A zero divisor returns before anything is changed, so the card stays on
                        // the board.
                        if (rejectZeroDivisor(data1, pendingStep.getOperator())) {
                            return;
                        }

                        pendingStep.setN2(data1);
                    }

                    // Removing the card shifts the later cards down one slot. After N2 is set,
                    // refreshBoard completes the step.
                    cards.remove(data1);
                    refreshBoard();
                    break;
                case R.id.stv_step_num_2:
                    if (pendingStep == null) {
                        pendingStep = new Game24Data();
                    }

                    if (cards.size() < 2) {
                        break;
                    }

                    Game24Data data2 = cards.get(1);
                    data2.setIndex(1);
                    if (pendingStep.getN1() == null) {
                        pendingStep.setN1(data2);
                    } else {
                        if (rejectZeroDivisor(data2, pendingStep.getOperator())) {
                            return;
                        }

                        pendingStep.setN2(data2);
                    }

                    cards.remove(data2);
                    refreshBoard();
                    break;
                case R.id.stv_step_num_3:
                    if (pendingStep == null) {
                        pendingStep = new Game24Data();
                    }

                    if (cards.size() < 3) {
                        break;
                    }

                    Game24Data data3 = cards.get(2);
                    data3.setIndex(2);
                    if (pendingStep.getN1() == null) {
                        pendingStep.setN1(data3);
                    } else {
                        if (rejectZeroDivisor(data3, pendingStep.getOperator())) {
                            return;
                        }

                        pendingStep.setN2(data3);
                    }
                    cards.remove(data3);
                    refreshBoard();
                    break;
                case R.id.stv_step_num_4:
                    if (pendingStep == null) {
                        pendingStep = new Game24Data();
                    }

                    if (cards.size() < 4) {
                        break;
                    }

                    Game24Data data4 = cards.get(3);
                    data4.setIndex(3);
                    if (pendingStep.getN1() == null) {
                        pendingStep.setN1(data4);
                    } else {
                        if (rejectZeroDivisor(data4, pendingStep.getOperator())) {
                            return;
                        }

                        pendingStep.setN2(data4);
                    }
                    cards.remove(data4);
                    refreshBoard();
                    break;
            }
        }

        // Operators can be set only after the left operand and before the right one. Tapping
        // another operator in that window replaces the first.
        if (pendingStep == null
                || pendingStep.getN1() == null
                || pendingStep.getN2() != null)
            return;

        switch (v.getId()) {
            case R.id.iv_step_symbol_plus:
                pendingStep.setOperator("+");
                refreshBoard();
                break;
            case R.id.iv_step_symbol_minus:
                pendingStep.setOperator("-");
                refreshBoard();
                break;
            case R.id.iv_step_symbol_multiply:
                pendingStep.setOperator("*");
                refreshBoard();
                break;
            case R.id.iv_step_symbol_divide:
                pendingStep.setOperator("/");
                refreshBoard();
                break;

        }
    }

    /**
     * Applies only to division. The card counts as zero when its getResult() has a null second
     * element and a first element equal to 0. In that case a toast is shown and true tells the
     * caller to drop the tap.
     */
    private boolean rejectZeroDivisor(Game24Data data, String operator) {
        if ("/".equals(operator)) {
            Object[] result = data.getResult();
            if (result[1] == null && (Integer) result[0] == 0) {
                ToastUtils.showText(PlayingGame24Activity.this, "同学，0不能作为除数哦~");
                return true;
            }
        }
        return false;
    }

    /**
     * May pick the set that is already showing, because sets are removed only when solved. With no
     * sets left, the current cards and step stay unchanged.
     */
    private void startNewRound() {
        if (numberSets.size() > 0) {
            int index = random.nextInt(numberSets.size());
            currentNumbers = numberSets.get(index);
            cards.clear();
            pendingStep = null;
            for (int i = 0; i < currentNumbers.size(); i++) {
                Game24Data data = new Game24Data();
                data.setIndex(i);
                data.setInitN(currentNumbers.get(i));
                cards.add(data);
            }
            refreshBoard();
        }
    }

    /**
     * First resets the step row to dimmed and blank, then fills in whatever parts of pendingStep
     * exist. It always ends by redrawing the card slots.
     */
    private void refreshBoard() {
        selectedNumber1View.setAlpha(0.3f);
        selectedNumber2View.setAlpha(0.3f);
        selectedSymbolView.setAlpha(0.3f);

        setFittedText(selectedNumber1View, "");
        setFittedText(selectedNumber2View, "");
        setFittedText(selectedNumber3View, "");

        selectedSymbolView.setImageResource(0);
        selectedNumber3View.setBackgroundResource(R.drawable.img_bg_game_answer_wrong);

        String leftText = ""; // 左操作数
        String operatorText = "+"; // 操作符
        final String rightText;  // 右操作数
        final String resultText;
        if (pendingStep != null) {
            // Operands show their getResultStr(), so a card that came from an earlier step shows
            // that step's result.
            if (pendingStep.getN1() != null) {
                selectedNumber1View.setAlpha(1);
                leftText = pendingStep.getN1().getResultStr();
                setFittedText(selectedNumber1View, leftText);
            }

            if (!TextUtils.isEmpty(pendingStep.getOperator())) {
                selectedSymbolView.setAlpha(1);
                operatorText = pendingStep.getOperator();
                switch (operatorText) {
                    case "+":
                        selectedSymbolView.setImageResource(R.drawable.ic_game_plus);
                        break;
                    case "-":
                        selectedSymbolView.setImageResource(R.drawable.ic_game_minus);
                        break;
                    case "*":
                        selectedSymbolView.setImageResource(R.drawable.ic_game_multiply);
                        break;
                    case "/":
                        selectedSymbolView.setImageResource(R.drawable.ic_game_divide);
                        break;
                }
            }

            // N2 can only be set while an operator is present, and undo never clears the operator
            // once N2 is set. So the operator shown here is the one the step used.
            if (pendingStep.getN2() != null) {
                selectedNumber2View.setAlpha(1);
                rightText = pendingStep.getN2().getResultStr();
                setFittedText(selectedNumber2View, rightText);

                resultText = pendingStep.getResultStr();
                setFittedText(selectedNumber3View, "" + resultText);

                final Object[] result = pendingStep.getResult();

                // An empty card list means this was the last of three steps. Four cards are
                // reduced two at a time, and each step puts one result back. A result counts as a
                // win only if it is an integer equal to 24.
                if (cards.size() == 0) {
                    if (result[1] == null && (Integer) result[0] == 24) {
                        selectedNumber3View.setBackgroundResource(R.drawable.img_bg_game_answer);
                    } else {
                        selectedNumber3View.setBackgroundResource(R.drawable.img_bg_game_answer_wrong);
                    }
                }

                // The step is complete, so it is cleared right away; clicks other than back are
                // ignored during the 250 ms delay, and dragData keeps the finished step for the
                // delayed work.
                final Game24Data dragData = pendingStep;
                pendingStep = null;
                stepPending = true;

                // Copied into final locals so the delayed runnable can use them after pendingStep
                // has been cleared.
                final String left = leftText;
                final String operator = operatorText;

                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stepPending = false;
                        // The equation looks like "3*8:24". The step number is 3 minus the cards
                        // left, before the result is added back: 2 left gives "1", 1 left gives
                        // "2", 0 left gives "3".
                        final String equation = left + operator + rightText + ":" + resultText;
                        final String stepCountStr = String.valueOf((3 - cards.size()));
                        ServerApi.getInstance().recordGame24(PlayingGame24Activity.this, classId, classRoomId, gameId, equation, stepCountStr, "" + resultText, new JsonResponseCallback<Object>(PlayingGame24Activity.this) {
                            @Override
                            public void onSuccess(Object o) {

                            }
                        });

                        // Last step. A result of 24 counts the round, removes the solved set, and
                        // slides the result to the counter. Any other result starts a new round
                        // right away.
                        if (cards.size() == 0) {
                            if (result[1] == null && (Integer) result[0] == 24) {
                                selectedNumber3View.setBackgroundResource(R.drawable.img_bg_game_answer);

                                solvedCount++;
                                countView.setText("完成次数： " + solvedCount);

                                // Removes the set by equality. If it was the last set, the
                                // startNewRound call after the animation finds nothing to deal and
                                // the board stays empty.
                                numberSets.remove(currentNumbers);

                                animationView.setVisibility(View.VISIBLE);
                                animationView.setBackgroundResource(R.drawable.img_bg_game_answer);
                                setFittedText(animationView, selectedNumber3View.getText().toString());

                                int[] startPosition = new int[2];
                                animationView.getLocationOnScreen(startPosition);

                                int[] endPosition = new int[2];
                                countView.getLocationOnScreen(endPosition);

                                TranslateAnimation animation = new TranslateAnimation(
                                        Animation.ABSOLUTE, 0f,
                                        Animation.ABSOLUTE, endPosition[0] - startPosition[0],
                                        Animation.ABSOLUTE, 0f,
                                        Animation.ABSOLUTE, endPosition[1] - startPosition[1]
                                );
                                // The round is reset only in onAnimationEnd, 350 ms later. Clicks
                                // are no longer blocked during that time.
                                animation.setDuration(350);
                                animation.setFillAfter(false);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        animationView.setVisibility(View.INVISIBLE);
                                        refreshNumberCards();
                                        startNewRound();
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                animationView.startAnimation(animation);
                            } else {
                                selectedNumber3View.setBackgroundResource(R.drawable.img_bg_game_answer_wrong);
                                startNewRound();
                            }
                        } else {
                            // An intermediate step. The result becomes a new last card, with its
                            // index set to its slot, and the copy is animated into the slot where
                            // that card will appear.
                            selectedNumber3View.setBackgroundResource(R.drawable.img_bg_game_answer_wrong);

                            if (cards.size() > 0) {
                                dragData.setIndex(cards.size());
                                cards.add(dragData);

                                // The slots were last refreshed before the card was added, so the
                                // first hidden slot is where the new card will show. Example: 2
                                // cards left hides slots 3 and 4, so the result flies to slot 3,
                                // which is index 2. Slot 4 is the default.
                                View view = stepNumber4View;
                                if (stepNumber2View.getVisibility() == View.INVISIBLE) {
                                    view = stepNumber2View;
                                } else if (stepNumber3View.getVisibility() == View.INVISIBLE) {
                                    view = stepNumber3View;
                                } else if (stepNumber4View.getVisibility() == View.INVISIBLE) {
                                    view = stepNumber4View;
                                }

                                int[] startPosition = new int[2];
                                animationView.setVisibility(View.VISIBLE);
                                animationView.setBackgroundResource(R.drawable.img_bg_game_number_normal);
                                animationView.getLocationOnScreen(startPosition);
                                setFittedText(animationView, selectedNumber3View.getText().toString());

                                int[] endPosition = new int[2];
                                view.getLocationOnScreen(endPosition);

                                TranslateAnimation animation = new TranslateAnimation(
                                        Animation.ABSOLUTE, 0f,
                                        Animation.ABSOLUTE, endPosition[0] - startPosition[0],
                                        Animation.ABSOLUTE, 0f,
                                        Animation.ABSOLUTE, endPosition[1] - startPosition[1]
                                );
                                // The slots are redrawn only when the animation ends. Until then
                                // the new card is not visible in its slot.
                                animation.setDuration(250);
                                animation.setFillAfter(false);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        animationView.setVisibility(View.INVISIBLE);
                                        refreshNumberCards();
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                animationView.startAnimation(animation);

                                // Clears the step row again, because refreshBoard is not called
                                // here and the row still shows the finished step.
                                selectedNumber1View.setAlpha(0.3f);
                                selectedNumber2View.setAlpha(0.3f);
                                selectedSymbolView.setAlpha(0.3f);

                                setFittedText(selectedNumber1View, "");
                                setFittedText(selectedNumber2View, "");
                                setFittedText(selectedNumber3View, "");

                                selectedSymbolView.setImageResource(0);
                            } else {
                                refreshNumberCards();
                            }
                        }
                    }
                }, 250);
            }
        }

        // Runs on every refresh. Cards used by a completed step disappear at once, even though
        // their result only arrives after the delay and animation.
        refreshNumberCards();
    }

    /**
     * The base size is the 74px text dimension plus 3 px, converted to sp. Text longer than two
     * characters gets two thirds of it, computed in integers: a base of 40 gives 40 / 3 * 2 = 26.
     * Null or short text uses the full size.
     */
    private void setFittedText(TextView view, String text) {
        int originalSize = ScreenUtils.pxToSp(getResources().getDimension(R.dimen.textsize_74px) + 3, this);
        if (text != null && text.length() > 2) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, originalSize / 3 * 2);
        } else {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, originalSize);
        }
        view.setText(text);
    }

    /**
     * Slot i shows cards.get(i), and slots beyond the list size are hidden. INVISIBLE keeps each
     * slot's place in the layout, which the animations rely on when they read slot positions.
     */
    private void refreshNumberCards() {
        if (cards.size() > 0) {
            setFittedText(stepNumber1View, cards.get(0).getResultStr());
            stepNumber1View.setVisibility(View.VISIBLE);
        } else {
            stepNumber1View.setVisibility(View.INVISIBLE);
        }

        if (cards.size() > 1) {
            setFittedText(stepNumber2View, cards.get(1).getResultStr());
            stepNumber2View.setVisibility(View.VISIBLE);
        } else {
            stepNumber2View.setVisibility(View.INVISIBLE);
        }

        if (cards.size() > 2) {
            setFittedText(stepNumber3View, cards.get(2).getResultStr());
            stepNumber3View.setVisibility(View.VISIBLE);
        } else {
            stepNumber3View.setVisibility(View.INVISIBLE);
        }

        if (cards.size() > 3) {
            setFittedText(stepNumber4View, cards.get(3).getResultStr());
            stepNumber4View.setVisibility(View.VISIBLE);
        } else {
            stepNumber4View.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further countdown ticks after the screen is gone. The scheduler may already have
        // been shut down when the end dialog opened.
        if (!scheduler.isShutdown()) {
            scheduler.shutdown();
        }

        ClassRoomActivity.activityStack.remove(this);
        MqttManager.getInstance().removeListener(mqttListener);
    }

    /**
     * Can be reached from the scheduler thread and from the MQTT listener. Synchronizing and
     * checking gameEnded make the dialog open only once.
     */
    private synchronized void showGameOverDialog() {
        if (!gameEnded) {
            gameEnded = true;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GameEndDialog dialog = new GameEndDialog(PlayingGame24Activity.this);
                    dialog.setCount(solvedCount);
                    dialog.setStyle(1);
                    dialog.setCallback(new DataCallback<Integer>() {
                        @Override
                        public void onResult(Integer id, Object data) {
                            // Cancel just finishes the screen. The score button opens the ranking
                            // screen with the room id, the game id and type 1, then finishes this
                            // screen.
                            switch (id) {
                                case R.id.iv_cancel:
                                    finish();
                                    break;
                                case R.id.iv_look_score:
                                    Intent intent = new Intent(PlayingGame24Activity.this, RankingGame24Activity.class);
                                    intent.putExtra("CLASS_ROOM_ID_KEY", classRoomId);
                                    intent.putExtra("GMAE_ID_KEY", gameId);
                                    intent.putExtra("GMAE_TYPE", 1);
                                    startActivity(intent);
                                    finish();
                                    break;
                            }
                        }
                    });
                    dialog.show();
                    // Stops the countdown once the dialog is showing, so the timer does not keep
                    // firing behind it.
                    scheduler.shutdown();
                }
            });
        }
    }

    /**
     * Added in bindListeners and removed in onDestroy. It passes each message on to onMqttMessage.
     */
    private MqttMessageListener mqttListener = new MqttMessageListener() {
        @Override
        public void onMessageArrived(String topic, String type, String content) {
            onMqttMessage(topic, type, content);
        }
    };

    /**
     * "T_GAME_PUBLISH" closes this screen. "T_GAME_END" opens the end dialog, the same path the
     * countdown uses. Any other type is ignored.
     */
    public void onMqttMessage(String topic, String type, String content) {

        synchronized (type) {
            switch (type) {
                case "T_GAME_PUBLISH":
                    finish();
                    break;
                case "T_GAME_END":
                    showGameOverDialog();
                    break;
            }
        }
    }
}
