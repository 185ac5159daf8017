/*
 * Shows game results as a ranking grid for one of three game types, chosen by the intent extra.
 * The type sets the screen styling and which server endpoint is called. Class rankings fill the
 * adapter's GameDoneInfo list. Tapping a class row toggles its expanded flag and fetches that
 * class's students once, caching them in the adapter's per-class map. The personal tab replaces
 * the adapter's flat student list on every load. The activity joins
 * ClassRoomActivity.activityStack and the MQTT listener set in onCreate, leaves both in onDestroy,
 * and closes when a T_GAME_PUBLISH message arrives.
 */
package com.edu.qgclient.learn.doubleteacher.activity;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.adapter.RankingGame24Adapter;
import com.edu.qgclient.learn.doubleteacher.httpentity.GameDoneInfo;
import com.edu.qgclient.learn.doubleteacher.httpentity.StudentUserinfoEntity;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.helper.FileStorage;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.lanvolia.utils.ToastUtils;
import com.qingguo.lanvolia.mqttlib.manager.MqttMessageListener;
import com.qingguo.lanvolia.mqttlib.client.MqttManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

public class RankingGame24Activity extends BaseActivity implements View.OnClickListener {
    private View rootView;
    private RelativeLayout gameLayout;
    private ImageView backButton;
    private ImageView titleImage;
    private TextView classTab;
    private TextView personalTab;
    private View tabLayout;
    private View focusView;
    private RecyclerView recyclerView;
    private RankingGame24Adapter adapter;
    private String classRoomId = "";
    private String gameId = "";
    /**
     * Values 1 and 2 show the class and personal tabs and start on the class list; 3 hides the
     * tabs and shows only the personal list.
     */
    private int gameType = 1;

    /**
     * Kept in a field so onDestroy can remove the same listener instance it added in onCreate.
     */
    private MqttMessageListener mqttListener = (topic, action, content) -> onGameMessage(topic, action, content);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ranking_game24);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Paired with the remove in onDestroy, so the shared stack holds this activity only while
        // it exists.
        ClassRoomActivity.activityStack.push(this);
        MqttManager.getInstance().addListener(mqttListener);

        initViews();
        setupViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MqttManager.getInstance().removeListener(mqttListener);
        ClassRoomActivity.activityStack.remove(this);
    }

    private void initViews() {
        rootView = findViewById(R.id.rl_root);
        gameLayout = findViewById(R.id.rl_ranking_game);
        tabLayout = findViewById(R.id.ll_tab_ranking);
        focusView = findViewById(R.id.iv_game_focus_ranking);
        backButton = findViewById(R.id.iv_back);
        titleImage = findViewById(R.id.iv_ranking_game_title);
        classTab = findViewById(R.id.tv_tab_ranking_class);
        personalTab = findViewById(R.id.tv_tab_ranking_personal);
        recyclerView = findViewById(R.id.recyclerview);
    }

    private void setupViews() {
        classTab.setSelected(true);
        classTab.setOnClickListener(this);
        personalTab.setOnClickListener(this);
        backButton.setOnClickListener(this);
        findViewById(R.id.iv_screenshot).setOnClickListener(this);

        // Read before the styling switch and before the first load, because both use classRoomId,
        // gameId and gameType.
        classRoomId = getIntent().getStringExtra("CLASS_ROOM_ID_KEY");
        gameId = getIntent().getStringExtra("GMAE_ID_KEY");
        gameType = getIntent().getIntExtra("GMAE_TYPE", 1);
        // There is no default case, so any other type keeps the layout's own styling while the
        // adapter still receives that value as its mode.
        switch (gameType) {
            case 1:
                rootView.setBackgroundResource(R.drawable.bg_playing_game24);
                backButton.setImageResource(R.drawable.selector_playing_game24_back);
                titleImage.setImageResource(R.drawable.img_game24_score);
                tabLayout.setVisibility(View.VISIBLE);
                focusView.setVisibility(View.GONE);
                gameLayout.setBackgroundResource(R.drawable.shape_bg_playing_game24);
                break;
            case 2:
                rootView.setBackgroundResource(R.drawable.bg_playing_game_chengyu);
                backButton.setImageResource(R.drawable.selector_playing_game_chengyu_back);
                titleImage.setImageResource(R.drawable.img_game_chengyu_score);
                tabLayout.setVisibility(View.VISIBLE);
                focusView.setVisibility(View.GONE);
                gameLayout.setBackgroundResource(R.drawable.shape_bg_ranking_game_chengyu);
                break;
            case 3:
                rootView.setBackgroundResource(R.drawable.bg_playing_game_focus);
                backButton.setImageResource(R.drawable.selector_playing_game_focus_back);
                titleImage.setImageResource(R.drawable.img_game_focus_score);
                tabLayout.setVisibility(View.INVISIBLE);
                focusView.setVisibility(View.VISIBLE);
                gameLayout.setBackgroundResource(R.drawable.shape_bg_playing_game_focus);
                // Only type 3 adds top padding to the game area; the other types keep the layout's
                // padding.
                gameLayout.setPadding(0,getResources().getDimensionPixelSize(R.dimen.padding_xxxl),0,0);
                break;
        }

        // Six columns; the span lookup below decides how many of them each item uses.
        final GridLayoutManager layoutManager= new GridLayoutManager(this,6);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RankingGame24Adapter();
        adapter.setRankingMode(gameType);
        adapter.setType(RankingGame24Adapter.Type.CLASS);
        recyclerView.setAdapter(adapter);
        // Items of view type 2 take one column, all others span the whole row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With a span count of 6, view type 2 items use one column each, so six fit in a
                // row, while any other item uses all 6 and sits alone on its row.
                return adapter.getItemViewType(position) == 2 ? 1 : layoutManager.getSpanCount();
            }
        });
        adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag instanceof GameDoneInfo) {
                    GameDoneInfo info = (GameDoneInfo) tag;
                    // The flag is flipped before loadRanking, whose notifyDataSetChanged redraws
                    // the row even when that class's students are already cached and no request is
                    // sent.
                    info.setExpanded(!info.isExpanded());
                    loadRanking(RankingGame24Adapter.Type.CLASS,info.getClassid());
                }
            }
        });
        // Type 3 has no class endpoint in loadClassRanking, so it goes straight to the per-student
        // list with an empty class id.
        if (gameType == 3){
            loadRanking(RankingGame24Adapter.Type.PERSONAL,"");
        }else {
            loadClassRanking();
        }
    }

    private void loadClassRanking() {
        // Switching the type and notifying before the request makes the grid change mode at once,
        // still showing the previous class data until the response arrives.
        adapter.setType(RankingGame24Adapter.Type.CLASS);
        adapter.notifyDataSetChanged();

        JsonResponseCallback callback = new JsonResponseCallback<List<GameDoneInfo>>(this) {
            @Override
            public void onSuccess(List<GameDoneInfo> object) {
                showGameDoneInfos(object);
            }

            void showGameDoneInfos(List<GameDoneInfo> gameDoneInfos) {
                // The old list is cleared only when a response succeeds; a null body leaves the
                // list empty.
                RankingGame24Activity.this.adapter.getGameDoneInfos().clear();
                if (gameDoneInfos != null) {
                    for (GameDoneInfo info : gameDoneInfos) {
                        // Every class starts collapsed after a reload, but students already cached
                        // in the adapter's per-class map are kept.
                        info.setExpanded(false);
                    }
                    RankingGame24Activity.this.adapter.getGameDoneInfos().addAll(gameDoneInfos);
                }
                RankingGame24Activity.this.adapter.notifyDataSetChanged();
            }
        };
        // There is no case 3 because type 3 hides the class tab and never calls this method.
        switch (gameType) {
            case 1:
                ServerApi.getInstance().getGame24ClassList(this, classRoomId, gameId, callback);
                break;
            case 2:
                ServerApi.getInstance().getChengyuClassList(this, classRoomId, gameId, callback);
                break;
        }
    }

    private void loadRanking(final RankingGame24Adapter.Type type, String classid) {
        adapter.setType(type);
        adapter.notifyDataSetChanged();
        // Students of a class are loaded only once
        if (type == RankingGame24Adapter.Type.CLASS && adapter.getStudentsByClass().get(classid) != null) {
            return;
        }
        JsonResponseCallback callback = new JsonResponseCallback<List<StudentUserinfoEntity>>(this) {
            @Override
            public void onSuccess(List<StudentUserinfoEntity> object) {
                showStudents(object);
            }

            void showStudents(List<StudentUserinfoEntity> studentUserinfoEntities) {
                // PERSONAL replaces the whole flat list. CLASS stores the result under classid, so
                // a null response caches nothing and the next tap on that class requests it again.
                if (type == RankingGame24Adapter.Type.PERSONAL) {
                    RankingGame24Activity.this.adapter.getStudents().clear();
                    if (studentUserinfoEntities != null) {
                        RankingGame24Activity.this.adapter.getStudents().addAll(studentUserinfoEntities);
                    }
                    RankingGame24Activity.this.adapter.notifyDataSetChanged();
                } else {
                    if (studentUserinfoEntities != null) {
                        RankingGame24Activity.this.adapter.getStudentsByClass().put(classid, studentUserinfoEntities);
                        RankingGame24Activity.this.adapter.notifyDataSetChanged();
                    }
                }
            }
        };
        // For the personal list, classid is the empty string passed by the callers.
        switch (gameType) {
            case 1:
                ServerApi.getInstance().getGame24SingleList(this, classRoomId, classid, gameId, callback);
                break;
            case 2:
                ServerApi.getInstance().getChengyuSingleList(this, classRoomId, classid, gameId, callback);
                break;
            case 3:
                ServerApi.getInstance().getFocusSingleList(this, classRoomId, classid, gameId, callback);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_screenshot:
                saveScreenshot();
                break;
            case R.id.tv_tab_ranking_class:
                classTab.setSelected(true);
                personalTab.setSelected(false);
                loadClassRanking();
                break;
            case R.id.tv_tab_ranking_personal:
                classTab.setSelected(false);
                personalTab.setSelected(true);
                // The personal list is requested again on every tab click; only per-class student
                // lists are cached.
                loadRanking(RankingGame24Adapter.Type.PERSONAL,"");
                break;
        }
    }

    private void saveScreenshot() {
        // The timestamp becomes the file name, so each save writes a new file in the screenshot
        // directory.
        CharSequence date = DateFormat.format("yyyy-MM-dd_hh:mm:ss",
                new Date());
        try {

            String screenshotPath = FileStorage.getScreenshotDir().getAbsolutePath() + "/"
                    + date + ".jpg";
            View decorRootView = getWindow().getDecorView().getRootView();
            // The drawing cache is turned on only long enough to copy it; createBitmap makes the
            // copy that is still used after the cache is disabled.
            decorRootView.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(decorRootView.getDrawingCache());
            decorRootView.setDrawingCacheEnabled(false);

            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);;
            // The visible frame's top is taken as the status bar height. In fullscreen it is 0 and
            // the full height is kept; if it were 48, the top 48 rows are dropped and the height
            // shrinks by 48.
            int statusBarHeight = rect.top;
            Bitmap subBitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeight,
                    getWindowManager().getDefaultDisplay().getWidth(),
                    getWindowManager().getDefaultDisplay().getHeight()
                            - statusBarHeight);

            File file = new File(screenshotPath);
            FileOutputStream fos = new FileOutputStream(file);
            // JPEG at quality 100, written to the file opened above.
            subBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();
            fos.close();
            ToastUtils.showText(this, "截屏已保存到相册");

            // Scanning the new file makes it visible to gallery apps.
            MediaScannerConnection.scanFile(this,new String[]{screenshotPath},null,null);

        } catch (Throwable e) {
            // Any failure is only logged, so no toast is shown when saving fails.
            e.printStackTrace();

        }
    }
    /**
     * Only "T_GAME_PUBLISH" is handled: a newly published game closes this ranking. Other actions
     * are ignored.
     */
    public void onGameMessage(String topic, String action, String content) {
        synchronized (action) {
            // The action string is first mapped to a tag; -1 means no handling.
            int tag = -1;
            switch (action) {
                case "T_GAME_PUBLISH":
                    tag = 0;
                    break;
            }
            switch (tag) {
                case 0:
                    // a new game was published, leave the ranking
                    finish();
                    break;
            }
        }

    }
}
