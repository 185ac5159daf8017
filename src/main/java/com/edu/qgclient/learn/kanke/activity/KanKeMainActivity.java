/*
 * Lists courses in a five-column grid grouped under full-width header rows, next to a LoopView
 * wheel of grade names that jumps the grid to the chosen grade. getAllCourse fills the adapter and
 * the wheel, and the response is cached as JSON in shared preferences under the user id. A jump
 * goes through scrollToPosition; when the target lies below the visible range,
 * CourseScrollListener makes a one-shot correction using the shared pendingPosition and
 * needScroll. Tapping a course opens KanKeLessonListActivity. A local updateBuyCourseList
 * broadcast makes the next onResume reload the list.
 */
package com.edu.qgclient.learn.kanke.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.ctb.util.SharedPrefsUtil;
import com.edu.qgclient.learn.kanke.adapter.CourseListAdapter;
import com.edu.qgclient.learn.kanke.callback.OnItemClickListener;
import com.edu.qgclient.learn.kanke.httpentity.Course;
import com.edu.qgclient.learn.kanke.httpentity.CourseEntity;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.google.gson.Gson;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

public class KanKeMainActivity extends BaseActivity implements View.OnClickListener {

    private ImageView downloadButton;
    private ImageView historyButton;

    private RecyclerView recyclerView;
    private LoopView loopView;
    private GridLayoutManager gridLayoutManager;
    private CourseListAdapter courseAdapter;
    private String typeName;
    /**
     * Adapter position of the header chosen on the wheel, read back by CourseScrollListener.
     */
    private int pendingPosition;
    /**
     * Set when the target lay below the visible items, so the next scroll callback finishes
     * aligning it to the top.
     */
    private boolean needScroll = false;
    private boolean shouldRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kan_ke_main);
        // initViews must come before loadTypeFromIntent, which writes into titleView. initRecycler
        // must come before initCourseViews, which uses loopView and gridLayoutManager.
        initViews();
        loadTypeFromIntent();
        initRecycler();
        initCourseViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Raised by updateReceiver and cleared before the request, so one broadcast triggers one
        // reload. The cache entry and the wheel items are rewritten as on the first load.
        if (shouldRefresh){
            showLoading("");
            shouldRefresh = false;
            ServerApi.getInstance().getAllCourse(this, new JsonResponseCallback<Course>(this){

                @Override
                public void onSuccess(Course course) {
                    handleCourse(course);
                }

                private void handleCourse(Course course) {
                    SharedPrefsUtil.putString(KanKeMainActivity.this,
                            MyApplication.getInstance().getUserInfo().getUid()+"lessonList",
                            new Gson().toJson(course),"kanke");
                    courseAdapter.setCourses(course.getList());
                    loopView.setItems(courseAdapter.getGradeNames());
                }

                @Override
                public void finishLoading() {
                    super.finishLoading();
                    dismissDialog();
                }
            });
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_textview);
        leftView = (TextView) findViewById(R.id.left_textview);
        titleView.setText(getString(R.string.qingguo_course));

        Drawable drawable = getResources().getDrawable(R.drawable.selector_back_black_bg);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        leftView.setText(getString(R.string.return_home));
        leftView.setCompoundDrawables(drawable, null, null, null);
        leftView.setOnClickListener(this);

        downloadButton = (ImageView) findViewById(R.id.iv_downloaded);
        downloadButton.setOnClickListener(this);

        historyButton = (ImageView) findViewById(R.id.iv_history);
        historyButton.setOnClickListener(this);
    }

    private void loadTypeFromIntent() {
        typeName = getIntent().getStringExtra("MAIN_KEY_TYPE");
        if (typeName != null){
            // With a type name, the default title is replaced by the formatted string that
            // includes it.
            titleView.setText(String.format(getString(R.string.qingguo_course_suffix),
                    typeName));
        }
    }

    private void initRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        gridLayoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Headers (view type 0) span all 5 columns and the rest take 1. courseAdapter is still
        // null here because it is built in initCourseViews, so until then every row gets 1.
        // initCourseViews replaces this lookup.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (courseAdapter != null && courseAdapter.getItemViewType(i) == 0) {
                    return 5;
                } else {
                    return 1;
                }
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(courseAdapter);

        recyclerView.addOnScrollListener(new CourseScrollListener());

        loopView = (LoopView) findViewById(R.id.loop);
    }

    private void initCourseViews() {
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("updateBuyCourseList"));

        courseAdapter = new CourseListAdapter(this, typeName);
        courseAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CourseEntity course = courseAdapter.getItem(position);
                if (course == null) {
                    return;
                }
                startActivity(new Intent(KanKeMainActivity.this, KanKeLessonListActivity.class)
                        .putExtra("data", course));
            }
        });

        // The dimension is read as a raw float with getFloat rather than converted to pixels.
        TypedValue outValue = new TypedValue();
        getResources().getValue(R.dimen.textsize_loop, outValue, true);
        float textSize = outValue.getFloat();

        loopView.setNotLoop();
        loopView.setTextSize(textSize);
        loopView.setCenterTextColor(getResources().getColor(R.color.color_0fd26f));
        loopView.setOuterTextColor(getResources().getColor(R.color.color_dddddd));
        loopView.setDividerColor(getResources().getColor(R.color.color_f2f3f7));
        loopView.setInitPosition(0);

        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The wheel index is a grade index; getSectionStart turns it into the adapter
                // position of that grade's header.
                pendingPosition = courseAdapter.getSectionStart(index);
                scrollToPosition(pendingPosition);
            }
        });

        // Replaces the earlier lookup: only view type 1 takes one column, and every other type,
        // headers included, fills the row. With 5 columns, a header followed by 7 courses lays out
        // as a header row, a row of 5 and a row of 2.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (courseAdapter.getItemViewType(i) == 1) {
                    return 1;
                } else {
                    return 5;
                }
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        // Reattaches the adapter now that it exists.
        recyclerView.setAdapter(courseAdapter);

        ServerApi.getInstance().getAllCourse(this, new JsonResponseCallback<Course>(this){

            @Override
            public void onSuccess(Course course) {
                handleCourse(course);
            }

            private void handleCourse(Course course) {
                // The whole response is stored as JSON, keyed by user id plus lessonList, before
                // the adapter is filled.
                SharedPrefsUtil.putString(KanKeMainActivity.this,
                        MyApplication.getInstance().getUserInfo().getUid()+"lessonList",
                        new Gson().toJson(course),"kanke");
                courseAdapter.setCourses(course.getList());
                courseAdapter.notifyDataSetChanged();
                loopView.setItems(courseAdapter.getGradeNames());
            }
            @Override
            public void finishLoading() {
                super.finishLoading();
            }
        });
    }

    /**
     * There are three cases, by where the target sits relative to the visible items. At or above
     * the first visible item, smoothScrollToPosition is enough. Inside the visible range, the
     * target's child index is position minus first, and scrolling by that child's top brings it to
     * the top: first 10 and position 13 give child 3, and a top of 420 scrolls 420 pixels. Below
     * the range, the list scrolls until the item appears, and needScroll asks the listener for a
     * final alignment.
     */
    private void scrollToPosition(int position) {
        int first = gridLayoutManager.findFirstVisibleItemPosition();
        int last = gridLayoutManager.findLastVisibleItemPosition();

        if (position <= first ) {
            recyclerView.smoothScrollToPosition(position);
        } else if ( position <= last) {
            int top = recyclerView.getChildAt(position - first).getTop();
            recyclerView.smoothScrollBy(0, top);
        } else {
            recyclerView.smoothScrollToPosition(position);
            needScroll = true;
        }
    }

    /**
     * Only raises the flag; the reload waits for onResume.
     */
    private BroadcastReceiver updateReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            shouldRefresh=true;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.left_textview://返回
                finish();
                break;
            case R.id.iv_history://历史课
                startActivity(new Intent(KanKeMainActivity.this, KanKeHistoryListActivity.class));
                break;
        }
    }


    /**
     * On the first scroll callback after needScroll is set, the flag is cleared. If
     * pendingPosition is among the attached children at that moment, the list then scrolls by that
     * child's top. If it is not, no alignment is made, because the flag is already gone.
     */
    class CourseScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (needScroll) {
                needScroll = false;
                int toPosition = pendingPosition - gridLayoutManager.findFirstVisibleItemPosition();
                if (toPosition >= 0 && toPosition < KanKeMainActivity.this.recyclerView.getChildCount()) {
                    int top = KanKeMainActivity.this.recyclerView.getChildAt(toPosition).getTop();
                    KanKeMainActivity.this.recyclerView.smoothScrollBy(0, top);
                }
            }
        }
    }
}
