/*
 * A list view, built only in code, that shows a ranking in a RecyclerView with a header on top.
 */
package com.edu.qgclient.learn.doubleteacher.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.adapter.RankingAdapter;
import com.edu.qgclient.learn.doubleteacher.httpentity.RankingListEntity;

public class MyRankListView extends LinearLayout {
    private RecyclerView recyclerView;
    private LinearLayoutManager manager;
    private RankingAdapter adapter;
    private RankingListHeaderView headerView;

    public MyRankListView(Context context, RankingListEntity rankingListEntity, String classroomid, String kejianId, int examType) {
        super(context);

        inflate(context, R.layout.view_my_ranklistview, this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        // The header gets the classroom, courseware and exam type before its data, so its "my
        // score" click can pass them on.
        headerView = new RankingListHeaderView(getContext());
        headerView.setClassroomid(classroomid, kejianId, examType);
        headerView.initData(rankingListEntity);
        manager = new LinearLayoutManager(context);
        // The same entity and header go to RankingAdapter, which builds the rows from them.
        adapter = new RankingAdapter(context, rankingListEntity, headerView);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Scrolls back to the first item, the top of the list.
        recyclerView.smoothScrollToPosition(0);
    }
}
