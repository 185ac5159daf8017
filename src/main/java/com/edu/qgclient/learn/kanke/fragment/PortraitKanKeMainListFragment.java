/*
 * Portrait course list: callers append CourseEntity items with addCourse, and
 * refreshListVisibility hands the whole list to the adapter and swaps between the grid and an
 * empty-tip text. That refresh runs on every onResume, so courses added while the fragment is
 * already resumed stay hidden until refreshListVisibility is called again. The root view, grid and
 * adapter are built once and reused when the view is recreated. Tapping a card opens
 * KanKeLessonListActivity with the tapped course under the "data" extra.
 */
package com.edu.qgclient.learn.kanke.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.kanke.adapter.CoursePortraitAdapter;
import com.edu.qgclient.learn.kanke.activity.KanKeLessonListActivity;
import com.edu.qgclient.learn.kanke.callback.OnItemClickListener;
import com.edu.qgclient.learn.kanke.httpentity.CourseEntity;
import com.edu.qgclient.publics.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/*
* 竖屏模式看课主页面 课程列表
* */
public class PortraitKanKeMainListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    /**
     * Owned by the fragment and only ever appended to here, so duplicates are kept and nothing is
     * removed.
     */
    private List<CourseEntity> courseEntities = new ArrayList<>();

    private TextView emptyTipView;

    public static PortraitKanKeMainListFragment newInstance(){
        return  new PortraitKanKeMainListFragment();
    }

    /**
     * The views from onCreateView must exist before this runs. A missing adapter or an empty list
     * shows the tip; otherwise the full list replaces the adapter's contents.
     */
    public void refreshListVisibility(){
        if(adapter == null || courseEntities == null || courseEntities.size() <=0){
            //数据为空的情况下
            recyclerView.setVisibility(View.GONE);
            emptyTipView.setVisibility(View.VISIBLE);
        }else{
            adapter.setCourses(courseEntities);
            recyclerView.setVisibility(View.VISIBLE);
            emptyTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null rootView means the views and adapter already exist, so they are reused rather
        // than inflated again.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_portrait_kanke_vlist_layout, container, false);
            emptyTipView = (TextView) rootView.findViewById(R.id.empty_tip_textview);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
            // Two columns, so five courses fill three rows with the last row half empty.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

            adapter = new CoursePortraitAdapter(getContext());
            adapter.setClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // A null item is ignored, so no activity is started.
                    CourseEntity course = adapter.getItem(position);
                    if(course == null) return;

                    startActivity(new Intent(getContext(), KanKeLessonListActivity.class).putExtra("data", course));
                }
            });
            recyclerView.setAdapter(adapter);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshListVisibility();
    }

    /**
     * Only appends; the grid shows the course after the next refreshListVisibility.
     */
    public void addCourse(CourseEntity course) {
        courseEntities.add(course);
    }

    /**
     * Null until the first onCreateView.
     */
    private CoursePortraitAdapter adapter;

}
