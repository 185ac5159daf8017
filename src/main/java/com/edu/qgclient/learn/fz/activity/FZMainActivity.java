/*
 * Shows the signed-in user's tasks in three tabs and opens the matching screen for a tapped task.
 * Each tab click sets currentType, the value sent to ServerApi.getFzTasks, and selectTab reloads
 * from the first page only when the tab actually changes. onResume reloads the first page while
 * the first tab is current. loadData either restarts the list or asks for the page after the
 * adapter's last id, and its callback replaces or appends items depending on which id was sent.
 * Pulling from the bottom of the SwipeRefreshLayout fetches the next page, and finishLoading stops
 * its spinner.
 */
package com.edu.qgclient.learn.fz.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.edu.qgclient.R;
import com.edu.qgclient.learn.fz.adapter.FzTaskAdapter;
import com.edu.qgclient.learn.fz.httpentity.FZ;
import com.edu.qgclient.learn.fz.httpentity.FZEntity;
import com.edu.qgclient.learn.kanke.activity.KanKeLessonActivity;
import com.edu.qgclient.learn.kanke.callback.OnItemClickListener;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.lanvolia.utils.view.swiperefreshview.SwipeRefreshLayout;
import com.lanvolia.utils.view.swiperefreshview.SwipeRefreshLayoutDirection;

public class FZMainActivity extends BaseActivity implements View.OnClickListener {

    private TextView usernameView;
    private TextView typeView;
    private ImageView avatarView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FzTaskAdapter adapter;
    private LinearLayoutManager layoutManager;
    private View emptyView;
    /**
     * The three tab views, indexed by tab position; tabLabels holds the typeView text resource for
     * the same position, so both arrays must stay in the same order.
     */
    private int[] tabIds = {R.id.tv_block1, R.id.tv_block2, R.id.tv_block3};
    private int[] tabLabels = {R.string.no_fz_data_incomplete, R.string.no_fz_data_all, R.string.no_fz_data_complete};
    /**
     * currentTab is the tab position (0 to 2) and currentType is the value sent to the server.
     * onClick maps positions 0, 1 and 2 to types 1, 0 and 2, so the defaults 0 and 1 match the
     * first tab, which initViews marks selected.
     */
    private int currentTab = 0;
    private int currentType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fzmain);
        initTitleBar();
        initViews();
        initList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate loads nothing itself, so the first page is fetched here on start. When the
        // second or third tab is current, the list is left as it was on returning to this screen.
        if (currentTab == 0) {
            loadData(true);
        }
    }

    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.title_textview);
        leftView = (TextView) findViewById(R.id.left_textview);
        titleView.setText(getString(R.string.mission));
        Drawable drawableLeft = getResources().getDrawable(R.drawable.selector_back_black_bg);
        // setCompoundDrawables draws with the drawable's own bounds, so the back icon needs these
        // bounds set before it is attached.
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        leftView.setText(getString(R.string.return_home));
        leftView.setCompoundDrawables(drawableLeft, null, null, null);
        leftView.setOnClickListener(this);
        emptyView = findViewById(R.id.rl_empty);
    }

    private void initViews() {
        usernameView = (TextView) findViewById(R.id.tv_username);
        typeView = (TextView) findViewById(R.id.tv_type);
        avatarView = (ImageView) findViewById(R.id.iv_user_icon);
        recyclerView = (RecyclerView) findViewById(R.id.mission_list);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        for (int id : tabIds) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(tabIds[0]).setSelected(true);
    }

    private void initList() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        refreshLayout.setColorSchemeResources(R.color.text_color);
        // Pulling from the bottom triggers the listener below, which loads the next page rather
        // than restarting the list.
        refreshLayout.setDirection(SwipeRefreshLayoutDirection.BOTTOM);
        String avatarUrl = MyApplication.getInstance().getUserInfo().getAvatar();
        // An empty URL shows the default head image at once; the Glide request below still runs
        // for any URL and falls back to the same image on error.
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarView.setImageDrawable(getResources().getDrawable(R.drawable.img_head_118));
        }
        Glide.with(this).load(avatarUrl).apply(new RequestOptions().error(getResources().getDrawable(R.drawable.img_head_118))).into(avatarView);
        usernameView.setText(MyApplication.getInstance().getUserInfo().getNickname());
        adapter = new FzTaskAdapter(this);
        adapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped row's index is stored first, and every row is rebound with it before
                // the next screen opens.
                adapter.setSelectedIndex(position);
                adapter.notifyDataSetChanged();
                FZEntity task = adapter.getItem(position);
                // In the third tab every task opens FZModifyActivity with an empty title. In the
                // other tabs a coursenum of "0" opens FZPracticeActivity, and any other value
                // opens KanKeLessonActivity.
                if (currentType == 2) {// 订正
                    startActivity(new Intent(FZMainActivity.this, FZModifyActivity.class)
                            .putExtra("taskid", task.getId())
                            .putExtra("deadline", task.getDeadline())
                            .putExtra("title", ""));
                } else {
                    if ("0".equals(task.getCoursenum())) {// 练习
                        startActivity(new Intent(FZMainActivity.this, FZPracticeActivity.class)
                                .putExtra("title", task.getName())
                                .putExtra("deadline", task.getDeadline())
                                .putExtra("taskid", task.getId())
                                .putExtra("status", task.getCtfinishstatus()));
                    } else {// 看课
                        startActivity(new Intent(FZMainActivity.this, KanKeLessonActivity.class)
                                .putExtra("index", 0)
                                .putExtra("tasktype", task.getModifystatus())
                                .putExtra("taskid", task.getId())
                                .putExtra("ctnum", Integer.parseInt(task.getCtnum()))
                                .putExtra("INTENT_FANZHUAN_END", task.getIs_over() == 1)
                                .putExtra("INTENT_FROM_WHERE", "INTENT_FROM_FZ"));
                    }
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnDirectionRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                loadData(false);
            }
        });
    }

    /**
     * fromStart true clears the list and asks for the first page with an empty id; false asks for
     * the page after adapter.getLastId().
     */
    private void loadData(final boolean fromStart) {

        // Restarting resets the adapter and hides the empty view before the request, so neither
        // the old rows nor the old empty state remain while it runs.
        if (fromStart) {
            adapter.resetWithSeparator();
            emptyView.setVisibility(View.GONE);
        }

        // The empty id marks a first-page request. If getLastId() itself returns an empty string,
        // the response is also handled as a first page and replaces the list.
        final String id = fromStart ? "" : adapter.getLastId();
        ServerApi.getInstance().getFzTasks(this, currentType, id, new JsonResponseCallback<FZ>(this) {
            @Override
            public void onSuccess(FZ entity) {
                showList(entity);
            }

            public void showList(FZ entity) {
                // The captured id decides this, not fromStart. A first page replaces the items,
                // reattaches the adapter and shows emptyView only when the list is empty; a later
                // page is appended.
                if (id.isEmpty()) {
                    if (entity.getList().isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    adapter.setItems(entity.getList());
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.addItems(entity.getList());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void finishLoading() {
                super.finishLoading();
                // Stops the pull spinner when the callback finishes loading.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_textview:
                finish();
                break;
            case R.id.tv_block1:
                // currentType is set before selectTab, so a reload triggered there requests the
                // new type.
                currentType = 1;
                selectTab(0);
                break;
            case R.id.tv_block2:
                currentType = 0;
                selectTab(1);
                break;
            case R.id.tv_block3:
                currentType = 2;
                selectTab(2);
                break;
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < 3; ++i) {
            findViewById(tabIds[i]).setSelected(position == i);
        }
        // Tapping the current tab only reapplies the selection state; typeView and the list change
        // only on a real switch.
        if (position != currentTab) {
            typeView.setText(getString(tabLabels[position]));
            currentTab = position;
            loadData(true);
        }
    }
}
