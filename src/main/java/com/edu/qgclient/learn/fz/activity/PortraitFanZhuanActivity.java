/*
 * Lists training tasks in pages inside a swipe layout that refreshes at the top and loads more at
 * the bottom. lastTaskId is the paging cursor. When it is empty, the first page is requested and
 * replaces the list; otherwise the id of the last shown task requests the next page, which is
 * appended. A dropdown of three radio buttons is attached below the title bar when the title is
 * tapped. Choosing one sets filterType, clears the list and reloads from the first page. Tapping a
 * task opens one of two detail screens for a result, and the matching result reloads the list from
 * the start.
 */
package com.edu.qgclient.learn.fz.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.fz.adapter.PortraitTaskAdapter;
import com.edu.qgclient.learn.fz.httpentity.FZ;
import com.edu.qgclient.learn.fz.httpentity.FZEntity;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.callback.KeyValueCallback;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.edu.qgclient.publics.view.MyLoadDataRecyclerviewLayout;
import com.lanvolia.utils.view.swiperefreshview.SwipeRefreshLayout;
import com.lanvolia.utils.view.swiperefreshview.SwipeRefreshLayoutDirection;

/**
 * <p>
 * 竖版翻转训练任务列表
 * </p>
 */
public class PortraitFanZhuanActivity extends BaseActivity implements
        View.OnClickListener, KeyValueCallback, MyLoadDataRecyclerviewLayout.OnClickEmptyListener, SwipeRefreshLayout.OnDirectionRefreshListener {

    /**
     * 任务列表
     */
    private MyLoadDataRecyclerviewLayout dataLayout;

    /**
     * 任务列表适配器
     */
    private PortraitTaskAdapter taskAdapter;

    /**
     * 筛选筛选布局
     */
    private View filterDropdown;

    /**
     * 布局容器
     */
    private RelativeLayout layoutContainer;

    /**
     * 任务筛选参数和排序参数
     */
    private int filterType = 0;
    /**
     * Paging cursor sent with each request. Empty means the first page.
     */
    private String lastTaskId = "";


    //-----------------------------------------------------------------------------------------------


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portrait_fanzhuan_layout);
        initTitleBar();
        initViews();
        loadTasks();
    }


    /**
     * 初始化标题
     */
    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.title_textview);
        leftView = (TextView) findViewById(R.id.left_textview);

        Drawable drawableLeft = this.getResources().getDrawable(R.drawable.selector_back_black_bg);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        Drawable drawableRight = this.getResources().getDrawable(R.drawable.selector_ic_navigation_up_or_down);

        titleView.setOnClickListener(this);
        // The title starts as all tasks, matching filterType 0.
        titleView.setText("全部任务");
        // The arrow uses intrinsic bounds. The back drawable gets its bounds set by hand because
        // setCompoundDrawables needs bounds already set.
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);

        leftView.setText(this.getString(R.string.return_home));
        leftView.setCompoundDrawables(drawableLeft, null, null, null);
        leftView.setOnClickListener(this);
    }


    /**
     * 初始化布局
     */

    private void initViews() {
        layoutContainer = (RelativeLayout) findViewById(R.id.layout);

        dataLayout = (MyLoadDataRecyclerviewLayout) findViewById(R.id.data_layout);
        dataLayout.setEmptyView(R.layout.layout_empty_fanzhuan_task_list);
        dataLayout.setEmptyListener(this);

        // Inflated without a parent and kept detached. onClick attaches it to layoutContainer, and
        // several paths remove it again.
        filterDropdown = LayoutInflater.from(this).inflate(R.layout.view_fanzhuan_title_layout, null);
        ((RadioButton) filterDropdown.findViewById(R.id.task0)).setOnCheckedChangeListener(filterListener);
        ((RadioButton) filterDropdown.findViewById(R.id.task1)).setOnCheckedChangeListener(filterListener);
        ((RadioButton) filterDropdown.findViewById(R.id.task2)).setOnCheckedChangeListener(filterListener);

        // Tapping the dropdown's own area outside the buttons closes it and clears the title's
        // selected state, which drives the up/down arrow.
        filterDropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setSelected(false);
                layoutContainer.removeView(filterDropdown);
            }
        });

        taskAdapter = new PortraitTaskAdapter();
        taskAdapter.setListener(this);
        dataLayout.setRecyclerViewLayoutManager(new LinearLayoutManager(this));
        dataLayout.setRecyclerViewAdapter(taskAdapter);
        // BOTH enables pull-to-refresh at the top and load-more at the bottom, and both go to
        // onRefresh.
        dataLayout.setSwipeRefreshLayoutDirection(SwipeRefreshLayoutDirection.BOTH);
        dataLayout.setSwipeRefreshLayoutListener(this);
    }

    /**
     * 加载任务列表
     */
    private void loadTasks() {

        ServerApi.getInstance().getFzTasks(this, filterType, lastTaskId, new JsonResponseCallback<FZ>(this) {
            @Override
            public void onSuccess(FZ response) {
                showTasks(response);
            }

            public void showTasks(FZ fz) {
                // The cursor is read when the response arrives, so its value at that moment
                // decides whether the page replaces or extends the list.
                if (lastTaskId.isEmpty()) {
                    taskAdapter.setItems(fz.getList());
                } else {
                    taskAdapter.addItems(fz.getList());
                }
            }

            @Override
            public void finishLoading() {
                super.finishLoading();
                // Chooses the empty or data view by item count and stops any refresh spinner once
                // the request ends.
                if (taskAdapter.getItemCount() <= 0) {
                    dataLayout.showEmptyView();
                } else {
                    dataLayout.showDataView();
                }

                dataLayout.setRefreshing(false);
            }
        });
    }

    public void openTaskDetail(String name, FZEntity entity) {
        //课时号 为0 说明没有对应的课件
        if (entity == null) {
            return;
        }
        // Course number "0" opens the practice screen directly, and any other value opens the task
        // info screen. Both use request code 1000, which onActivityResult checks.
        if (entity.getCoursenum().equalsIgnoreCase("0")) {
            startActivityForResult(new Intent(this, PortraitFanZhuanPracticeActivity.class).putExtra("FZENTITY_KEY", entity), 1000);
        } else {
            startActivityForResult(new Intent(this, PortraitFanZhuanTaskInfoActivity.class).putExtra("FZENTITY_KEY", entity), 1000);
        }
    }

    /**
     * 监听事件
     */
    private CompoundButton.OnCheckedChangeListener filterListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The listener also fires for the button that loses its check, so only the newly
            // checked button acts. Each case sets its filter, retitles, hides the dropdown and
            // restarts paging from an empty list.
            if (isChecked) {
                switch (buttonView.getId()) {
                    case R.id.task0:
                        filterType = 0;
                        titleView.setSelected(false);
                        titleView.setSelected(false);
                        titleView.setText(getString(R.string.all_mission));

                        layoutContainer.removeView(filterDropdown);
                        dataLayout.showLoadingAnimView();

                        lastTaskId = "";
                        // Clearing before the request means finishLoading judges empty or not by
                        // the new filter's results alone.
                        taskAdapter.clearItems();
                        loadTasks();

                        break;
                    case R.id.task1:
                        filterType = 1;
                        titleView.setSelected(false);
                        titleView.setText(getString(R.string.incomplete_mission));

                        layoutContainer.removeView(filterDropdown);
                        dataLayout.showLoadingAnimView();

                        lastTaskId = "";
                        taskAdapter.clearItems();
                        loadTasks();

                        break;
                    case R.id.task2:
                        filterType = 2;
                        titleView.setSelected(false);
                        titleView.setText(getString(R.string.checked_mission));

                        layoutContainer.removeView(filterDropdown);
                        dataLayout.showLoadingAnimView();

                        lastTaskId = "";
                        taskAdapter.clearItems();
                        loadTasks();

                        break;
                }
            }
        }
    };


    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        switch (direction) {
            // A top pull resets the cursor, so the first page replaces the list.
            case TOP:
                // 刷新
                lastTaskId = "";
                loadTasks();
                break;
            case BOTTOM:
                // 加载更多
                if (taskAdapter.getLastItem() == null) {
                    dataLayout.setRefreshing(false);
                    return;
                } else {
                    lastTaskId = taskAdapter.getLastItem().getId();
                    loadTasks();
                }
                break;
        }
    }


    /**
     * 控件按下
     *
     * @param v 被按下的控件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_textview:
                finish();
                break;
            case R.id.title_textview:
                // The selected state flips on each tap and decides whether the dropdown is
                // attached, filling the space below the title bar, or removed.
                titleView.setSelected(!titleView.isSelected());
                if (titleView.isSelected()) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.BELOW, R.id.titlebar);
                    layoutContainer.addView(filterDropdown, params);
                } else {
                    layoutContainer.removeView(filterDropdown);
                }
                break;
        }
    }

    /**
     * 空布局点击重试
     */
    @Override
    public void onClickEmpty() {
        // Retrying from the empty view keeps the current filter and cursor.
        dataLayout.showLoadingAnimView();
        loadTasks();
    }

    /**
     * 处理后退键事件，隐藏任务筛选界面
     */
    @Override
    public void onBackPressed() {
        // While the dropdown is attached and visible, back closes it instead of leaving the
        // screen.
        if (filterDropdown.getParent() != null && filterDropdown.isShown()) {
            titleView.setSelected(!titleView.isSelected());
            layoutContainer.removeView(filterDropdown);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 处理回调结果
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param extra       额外参数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent extra) {
        super.onActivityResult(requestCode, resultCode, extra);
        // Only result 1000 for request 1000 reloads. The spinner is shown and the list is fetched
        // again from the first page.
        if (resultCode == 1000 && requestCode == 1000) {
            // 下拉刷新数据
            dataLayout.setRefreshing(true);
            lastTaskId = "";
            loadTasks();
        }
    }


    @Override
    public void onCallback(String tag, Object object) {
        // Adapter taps arrive here with the tapped task as the object.
        openTaskDetail(tag, (FZEntity) object);
    }

}
