/*
 * Shows the user's study history in a pull-to-refresh list and opens a tapped lesson in
 * KanKeLessonActivity, passing the item and the "INTENT_FROM_HS" origin marker. Every onResume
 * reloads the first page with an empty lastTime, which replaces the list. A refresh from the
 * bottom uses the adapter's last update time as a cursor and appends the next page. The load
 * callback stops the refresh spinner when loading finishes.
 */
package com.edu.qgclient.learn.kanke.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.kanke.adapter.HistoryLessonAdapter;
import com.edu.qgclient.learn.kanke.callback.OnItemClickListener;
import com.edu.qgclient.learn.kanke.httpentity.HistoryLessonEntity;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.lanvolia.utils.DeviceUtils;
import com.lanvolia.utils.view.swiperefreshview.SwipeRefreshLayout;
import com.lanvolia.utils.view.swiperefreshview.SwipeRefreshLayoutDirection;

import java.util.List;

public class DownloadListActivity extends BaseActivity implements View.OnClickListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView lessonList;
    private LinearLayoutManager layoutManager;

    private HistoryLessonAdapter historyAdapter;
    private ImageView deleteButton;
    /**
     * Overwritten in onCreate before any view uses it; it picks the screen orientation and the
     * adapter's status display.
     */
    private boolean isTablet = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTablet = DeviceUtils.isTablet(this);
        if (isTablet) {
            // 设置屏幕方向为横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            // 设置屏幕方向为竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The same layout serves both orientations; only the requested orientation differs.
        setContentView(R.layout.activity_kan_ke_history_list);

        initToolbar();
        initRecyclerView();
        initRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so the list is rebuilt from its first page after
        // coming back from a lesson.
        loadHistory("");
    }

    private void initToolbar() {
        titleView = (TextView) findViewById(R.id.title_textview);
        leftView = (TextView) findViewById(R.id.left_textview);

        titleView.setText(getString(R.string.history));

        Drawable backDrawable = getResources().getDrawable(R.drawable.selector_back_black_bg);
        backDrawable.setBounds(0, 0, backDrawable.getMinimumWidth(), backDrawable.getMinimumHeight());
        leftView.setText(getString(R.string.return_home));
        leftView.setCompoundDrawables(backDrawable, null, null, null);
        leftView.setOnClickListener(this);

        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        deleteButton.setOnClickListener(this);
    }

    private void initRecyclerView() {
        // Only looks up the view; the adapter and layout manager are attached in initRefresh,
        // which must run after this.
        lessonList = (RecyclerView) findViewById(R.id.lesson_list);
    }

    private void initRefresh() {
        //设置刷新
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        refreshLayout.setColorSchemeResources(R.color.text_color);
        refreshLayout.setDirection(SwipeRefreshLayoutDirection.BOTTOM);
        layoutManager = new LinearLayoutManager(this);

        historyAdapter = new HistoryLessonAdapter(this, isTablet);
        // Status is shown only on tablets.
        historyAdapter.setShowStatus(isTablet);
        historyAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                HistoryLessonEntity item = historyAdapter.getItem(position);
                startActivity(new Intent(DownloadListActivity.this, KanKeLessonActivity.class)
                        .putExtra("data", item)
                        .putExtra("INTENT_FROM_WHERE", "INTENT_FROM_HS"));
            }
        });
        lessonList.setAdapter(historyAdapter);
        lessonList.setLayoutManager(layoutManager);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnDirectionRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // A bottom refresh passes the adapter's last update time, which pages onward. Any
                // other direction passes "", which reloads from the start.
                String lastTime = direction == SwipeRefreshLayoutDirection.BOTTOM
                        ? historyAdapter.getLastUpdateTime() : "";
                loadHistory(lastTime);
            }
        });
    }

    private void loadHistory(final String lastTime) {
        ServerApi.getInstance().getStudyHistory(this, lastTime, new JsonResponseCallback<List<HistoryLessonEntity>>(this) {
            @Override
            public void onSuccess(List<HistoryLessonEntity> value) {
                onLessonsLoaded(value);
            }

            // An empty lastTime replaces the list; otherwise the page is appended. An empty first
            // page clears the adapter, an empty next page leaves it, and rl_empty is left as it is.
            public void onLessonsLoaded(List<HistoryLessonEntity> data) {
                if (!data.isEmpty()) {
                    findViewById(R.id.rl_empty).setVisibility(View.GONE);
                    if (lastTime.isEmpty()) {
                        historyAdapter.setLessons(data);
                        historyAdapter.notifyDataSetChanged();
                    } else {
                        historyAdapter.appendLessons(data);
                        historyAdapter.notifyDataSetChanged();
                    }
                } else if (lastTime.isEmpty()) {
                    historyAdapter.clear();
                }
            }

            @Override
            public void finishLoading() {
                // The base handling runs first, then the spinner is turned off so the next pull
                // can start.
                super.finishLoading();
                refreshLayout.setRefreshing(false);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the back view is handled; other clicks, the delete button's included, do nothing
        // here.
        if (v.getId() == R.id.left_textview) {
            finish();
        }
    }
}
