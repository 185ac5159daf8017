/*
 * Shows the user's scores in a three-column grid that can be pulled to refresh from the top or
 * bottom. Each load shows a loading dialog, fetches subject colors, passes them to the adapter,
 * and only then fetches scores. A top pull clears currentEntity so the score list is replaced. A
 * bottom pull sets currentEntity to the adapter's last score, whose id is sent with the request,
 * and the results are appended. Both the dialog and the refresh spinner are closed from the score
 * callback's finishLoading, or early when the color list arrives null.
 */
package com.edu.qgclient.learn.doubleteacher.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.adapter.ScoreListAdapter;
import com.edu.qgclient.learn.doubleteacher.httpentity.MyScoreListEntity;
import com.edu.qgclient.learn.doubleteacher.httpentity.SubjectColorEntity;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.lanvolia.utils.DeviceUtils;
import com.lanvolia.utils.view.swiperefreshview.SwipeRefreshLayout;
import com.lanvolia.utils.view.swiperefreshview.SwipeRefreshLayoutDirection;

import java.util.List;

/**
 * 我的成绩.
 */
public class MyScoreActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnDirectionRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ScoreListAdapter adapter;
    /**
     * Paging cursor for the score request: null means a full reload sent with id "0", otherwise
     * its id is sent and the results are appended.
     */
    private MyScoreListEntity currentEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is only added when the device reports no visible status bar.
        if(!DeviceUtils.isStatusBarShown(this))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_score);
        // initViews must run before initData, because the request callbacks use adapter and
        // refreshLayout.
        initViews();
        initData();
    }

    /**
     * 数据初始化与请求
     */
    private void initData() {
        showLoading("加载中...");
        // Colors are fetched before scores on every load, refreshes included, so the adapter has
        // colors before any scores arrive.
        requestSubjectColors();
    }

    /**
     * 请求科目颜色
     */
    private void requestSubjectColors() {
        ServerApi.getInstance().getMyScoreSubjectList(this, new JsonResponseCallback<List<SubjectColorEntity>>(this) {
            @Override
            public void onSuccess(List<SubjectColorEntity> list) {
                handleSubjectColors(list);
            }

            public void handleSubjectColors(List<SubjectColorEntity> entities) {
                // A null color list closes the dialog and spinner and skips the score request
                // entirely.
                if (entities == null) {
                    MyScoreActivity.this.dismissDialog();
                    refreshLayout.setRefreshing(false);
                    return;
                }
                adapter.setSubjectColors(entities);
                requestScores();
            }

        });
    }

    /**
     * 请求我的成绩
     */
    public void requestScores() {
        // For example, after a top pull currentEntity is null and "0" is sent; after a bottom pull
        // the last shown score's id is sent.
        String id = currentEntity != null ? currentEntity.getId() : "0";
        ServerApi.getInstance().getMyScoreList(this, id, new JsonResponseCallback<List<MyScoreListEntity>>(this) {
            @Override
            public void onSuccess(List<MyScoreListEntity> list) {
                handleScores(list);
            }

            public void handleScores(List<MyScoreListEntity> list) {
                // Append or replace is decided from currentEntity when the response arrives, not
                // when the request was made.
                if (currentEntity != null) {
                    adapter.addScores(list);
                } else {
                    adapter.setScores(list);
                }
            }

            @Override
            public void finishLoading() {
                super.finishLoading();
                // Ends both the pull spinner and the dialog that initData opened.
                refreshLayout.setRefreshing(false);
                MyScoreActivity.this.dismissDialog();
            }
        });
    }

    private void initViews() {
        initTitleBar();
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new GridLayoutManager(this, 3);
        adapter = new ScoreListAdapter(this);
        refreshLayout.setColorSchemeResources(R.color.text_color);
        // With BOTH directions, onRefresh receives TOP or BOTTOM, and each maps to a different
        // paging mode.
        refreshLayout.setDirection(SwipeRefreshLayoutDirection.BOTH);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void initTitleBar() {
        leftView = (TextView) findViewById(R.id.left_textview);
        titleView = (TextView) findViewById(R.id.title_textview);

        titleView.setText(getString(R.string.my_score_value));
        leftView.setText(getString(R.string.return_home));
        Drawable backDrawable = getResources().getDrawable(R.drawable.selector_back_black_bg);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size.
        backDrawable.setBounds(0, 0, backDrawable.getMinimumWidth(), backDrawable.getMinimumHeight());
        leftView.setCompoundDrawables(backDrawable, null, null, null);
        leftView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_textview) {
            finish();
        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        switch (direction) {
            case TOP:
                currentEntity = null;
                break;
            case BOTTOM:
                // If getLastScore returns null, a bottom pull behaves like a full reload.
                currentEntity = adapter.getLastScore();
                break;
        }
        // Both directions rerun initData, which reopens the dialog and fetches the colors again
        // before the scores.
        initData();
    }
}
