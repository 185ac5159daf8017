/*
 * Shows the sections and lessons of one course passed in the data extra. On tablets the screen is
 * locked to landscape and the section list is laid out inline; on phones it is portrait and the
 * section list lives in a popup dropped from the title. initData loads the section tree, attaches
 * both adapters and posts a message that auto-clicks the first section. Each child click in the
 * section list then fetches that section's lessons into the RecyclerView. A local
 * updateBuyCourseList broadcast marks the lessons stale, and the next onResume refetches them for
 * the last selected section.
 */
package com.edu.qgclient.learn.kanke.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.kanke.adapter.LessonListAdapter;
import com.edu.qgclient.learn.kanke.adapter.SectionAdapter;
import com.edu.qgclient.learn.kanke.callback.OnItemClickListener;
import com.edu.qgclient.learn.kanke.httpentity.CourseEntity;
import com.edu.qgclient.learn.kanke.httpentity.LessonEntity;
import com.edu.qgclient.learn.kanke.httpentity.Section;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.edu.qgclient.publics.view.MyPopupWindow;
import com.lanvolia.utils.DeviceUtils;
import com.lanvolia.utils.ToastUtils;

import java.util.List;

import org.apache.http.Header;

/**
 * Handles its own view clicks and the section list's child clicks, so both kinds of listener route
 * back into this activity.
 */
public class KanKeLessonListActivity extends BaseActivity implements View.OnClickListener,
        ExpandableListView.OnChildClickListener {

    private ImageView downloadButton;
    private ImageView historyButton;

    private RecyclerView lessonList;
    private ExpandableListView sectionList;
    private MyPopupWindow popupWindow;

    private CourseEntity courseEntity;
    private LessonListAdapter lessonAdapter;
    private SectionAdapter sectionAdapter;
    private String courseTitle;
    private String subjectId;
    private String goodsId;
    private String sectionCid;

    /**
     * Group and child of the current section. -1 means nothing is selected yet, so the first child
     * click, including the automatic one, always passes the duplicate check in onChildClick.
     */
    private int selectedGroup = -1;
    private int selectedChild = -1;

    /**
     * Raised by updateReceiver and consumed once by onResume.
     */
    private boolean shouldRefresh = false;
    /**
     * Overwritten in onCreate by DeviceUtils.isPad before any view is built; every later layout
     * choice branches on it.
     */
    private boolean isLandscape = true;


    private Drawable arrowUpDrawable;
    private Drawable arrowDownDrawable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLandscape = DeviceUtils.isPad(this);
        // Orientation and layout must be chosen before any find call, since the landscape and
        // portrait layouts hold the section list in different places.
        if (isLandscape){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.activity_kanke_lesson_list);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_portrait_lesson_list);
        }

        // The order matters: initViews needs courseTitle from the intent, and initData needs
        // sectionList and lessonList from initListViews and courseEntity from the intent.
        loadIntentData();
        initViews();
        initListViews();
        initData();
    }

    /**
     * Defers the automatic selection to a later message-loop turn, after handleSection has
     * attached the section adapter. Only what 1 is handled.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    autoSelectFirst();
                    break;
            }
        }
    };

    /**
     * Simulates a tap on flat position 0, which expands the first group, and then on flat position
     * 1, which is now that group's first child. The first section thus goes through onChildClick
     * as if the user chose it. Nothing happens when there are no sections.
     */
    private void autoSelectFirst(){
        if (sectionAdapter.getSectionCount() > 0){
            sectionList.performItemClick(null, 0, 0);
            sectionList.performItemClick(null, 1, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set only by the updateBuyCourseList broadcast. It is cleared before the request so later
        // resumes do not fetch again. The refetch reuses the last selected sectionCid.
        if (shouldRefresh) {
            shouldRefresh = false;
            ServerApi.getInstance().getSectionCourse(this, sectionCid, goodsId, new JsonResponseCallback<List<LessonEntity>>(this){

                @Override
                public void onSuccess(List<LessonEntity> response) {
                    List<LessonEntity> lessonEntityList = response;
                    handleLessons(lessonEntityList);
                }

                private void handleLessons(List<LessonEntity> lessonEntityList) {
                    // A null or empty list shows a notice and empties the adapter, so lessons from
                    // the earlier fetch are not left on screen.
                    if (lessonEntityList != null && lessonEntityList.size() > 0){
                        lessonAdapter.setLessons(lessonEntityList);
                        lessonAdapter.notifyDataSetChanged();
                    }else {
                        ToastUtils.showText(KanKeLessonListActivity.this,"上线中敬请期待...");
                        lessonAdapter.clear();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // On failure the list is also emptied rather than keeping the previous
                    // lessons.
                    if (lessonAdapter != null){
                        lessonAdapter.clear();
                    }
                }

                @Override
                public void finishLoading() {
                    super.finishLoading();
                }
            });
        }
    }

    private void loadIntentData() {
        // initData dereferences courseEntity without a check, so callers must always supply this
        // Serializable extra.
        courseEntity = (CourseEntity) getIntent().getSerializableExtra("data");
        if (courseEntity != null) {
            subjectId = courseEntity.getSubjectId();
            goodsId = courseEntity.getGoodsId();
            // The provisional title joins grade, subject, edition and book names with no
            // separator. handleSection later replaces it with the book name from the server.
            courseTitle = courseEntity.getGradeName() + courseEntity.getSubjectName() + courseEntity.getEditionName() +
                    courseEntity.getBookName();
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_textview);
        leftView = (TextView) findViewById(R.id.left_textview);

        titleView.setText(courseTitle);

        // Bounds are set by hand because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws nothing without them.
        Drawable drawable = getResources().getDrawable(R.drawable.selector_back_black_bg);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        arrowUpDrawable = getResources().getDrawable(R.drawable.ic_navigation_up);
        arrowDownDrawable = getResources().getDrawable(R.drawable.ic_navigation_down);

        // Only in portrait does the title act as a toggle for the section popup; the down arrow
        // shows that the popup is closed.
        if (!isLandscape){
            titleView.setOnClickListener(this);
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDownDrawable, null);
        }

        leftView.setText(getString(R.string.return_home));
        leftView.setCompoundDrawables(drawable, null, null, null);
        leftView.setOnClickListener(this);

        downloadButton = (ImageView) findViewById(R.id.iv_downloaded);
        downloadButton.setOnClickListener(this);

        historyButton = (ImageView) findViewById(R.id.iv_history);
        historyButton.setOnClickListener(this);
    }

    private void initListViews() {
        // In landscape the section list is part of the activity layout. In portrait it is inflated
        // into a full-screen popup whose background view closes it on tap. Either way sectionList
        // ends up pointing at the one list, and its default group indicator is removed.
        if (isLandscape){
            sectionList = (ExpandableListView) findViewById(R.id.section_list);
            sectionList.setOnChildClickListener(this);
            sectionList.setGroupIndicator(null);
        } else {
            View view = LayoutInflater.from(this).inflate(R.layout.popup_layout_lesson_list, null);
            popupWindow = new MyPopupWindow(view);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            View bg = view.findViewById(R.id.popup_background);
            bg.setOnClickListener(this);

            sectionList = (ExpandableListView) view.findViewById(R.id.section_list);
            sectionList.setOnChildClickListener(this);
            sectionList.setGroupIndicator(null);
        }

        lessonList = (RecyclerView) findViewById(R.id.lesson_list);
    }

    private void initData() {
        // Registered here and unregistered in onDestroy, so it covers the whole activity lifetime.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("updateBuyCourseList"));

        if (isLandscape){
            // tv_type is looked up only for the landscape layout.
            TextView tv_type=(TextView) findViewById(R.id.tv_type);
            tv_type.setText(courseEntity.getBookName());
        }

        sectionAdapter = new SectionAdapter(this, isLandscape);
        lessonAdapter = new LessonListAdapter(this, isLandscape);
        // Tapping a lesson opens KanKeLessonActivity with the lesson plus the course's subject and
        // goods ids, tagged as coming from this list.
        lessonAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LessonEntity lessonEntity = lessonAdapter.getItem(position);

                startActivity(new Intent(KanKeLessonListActivity.this, KanKeLessonActivity.class)
                        .putExtra("data", lessonEntity)
                        .putExtra("subjectid", subjectId)
                        .putExtra("goodsid", goodsId)
                        .putExtra("INTENT_FROM_WHERE", "INTENT_FROM_LL"));
            }
        });

        // The dialog shown here is dismissed in the callback's finishLoading.
        showLoading(getString(R.string.is_loading));
        ServerApi.getInstance().getCourseList(this, courseEntity.getBookId(),courseEntity.getGoodsId(), new JsonResponseCallback<Section>(this) {
            @Override
            public void onSuccess(Section section) {
                handleSection(section);
            }

            // Adapters and the layout manager are attached only after the section data arrives.
            // The message sent last makes autoSelectFirst run once all of this has been applied.
            private void handleSection(Section section) {
                titleView.setText(section.getBookname());
                sectionAdapter.setSections(section.getList());
                sectionList.setAdapter(sectionAdapter);
                sectionAdapter.notifyDataSetChanged();
                lessonList.setLayoutManager(new LinearLayoutManager(KanKeLessonListActivity.this));
                lessonList.setAdapter(lessonAdapter);
                handler.sendEmptyMessage(1);
            }

            @Override
            public void finishLoading() {
                super.finishLoading();
                dismissDialog();
            }
        });
    }

    /**
     * Only raises the flag; the refetch waits for onResume, so it happens when this screen is
     * visible again.
     */
    private BroadcastReceiver updateReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            shouldRefresh=true;
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.left_textview://返回
                finish();
                break;
            case R.id.iv_history://历史课
                startActivity(new Intent(KanKeLessonListActivity.this, KanKeHistoryListActivity.class));
                break;
            // Reached only in portrait, where the title listener and the popup exist. The arrow is
            // flipped to match the popup's new state.
            case R.id.title_textview:
                if (popupWindow.isShowing()){
                    popupWindow.dismiss();
                    titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDownDrawable, null);
                } else {
                    popupWindow.showAsDropDown(findViewById(R.id.title_textview));
                    titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUpDrawable, null);
                }
                break;
            // A tap on the popup outside the list closes the popup and restores the down arrow.
            case R.id.popup_background:
                popupWindow.dismiss();
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDownDrawable, null);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
    }

    /**
     * A tap on the already selected child returns early, so a repeat tap fires no request.
     * Otherwise the selection is recorded and sectionCid is kept for onResume refetches. The
     * section adapter is then marked, and the lesson adapter is reset before the new request.
     * Returning true tells the list that the click was handled.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                final int groupPosition, final int childPosition, long id) {
        if (groupPosition == selectedGroup && childPosition == selectedChild){
            return true;
        }
        selectedGroup = groupPosition;
        selectedChild = childPosition;

        sectionCid = sectionAdapter.getSectionCid(groupPosition, childPosition);
        sectionAdapter.setSelected(groupPosition, childPosition);
        if (lessonAdapter != null) {
            lessonAdapter.resetWithSeparator();
        }
        // popupWindow is null in landscape, so this branch runs in portrait only, putting the
        // chosen section's name in the title.
        if (popupWindow != null && popupWindow.isShowing()){
            titleView.setText(sectionAdapter.getSectionInfo(groupPosition, childPosition).getName());
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDownDrawable, null);
            popupWindow.dismiss();
        }
        ServerApi.getInstance().getSectionCourse(this, sectionCid, goodsId, new JsonResponseCallback<List<LessonEntity>>(this){

            @Override
            public void onSuccess(List<LessonEntity> response) {
                List<LessonEntity> lessonEntityList = response;
                handleLessons(lessonEntityList);
            }

            private void handleLessons(List<LessonEntity> lessonEntityList) {
                if (lessonEntityList != null && lessonEntityList.size() > 0){
                    lessonAdapter.setLessons(lessonEntityList);
                    lessonAdapter.notifyDataSetChanged();
                }else {
                    ToastUtils.showText(KanKeLessonListActivity.this,"上线中敬请期待...");
                    lessonAdapter.clear();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (lessonAdapter != null){
                    lessonAdapter.clear();
                }
            }

            @Override
            public void finishLoading() {
                super.finishLoading();
            }
        });
        return true;
    }

}
