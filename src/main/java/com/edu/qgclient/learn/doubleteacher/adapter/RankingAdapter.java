/*
 * Lays out a ranking screen as a short fixed list. Position 0 is a supplied header view, followed
 * by a full-score grid when the ranking has any full-score students, then a per-class score list.
 * getItemViewType maps positions to -1 (header), 0 (grid) or 1 (class list), and
 * onCreateViewHolder picks the holder from that type. onBindViewHolder pushes the matching part of
 * the ranking into each holder's nested adapter. The ranking is fixed at construction, so showing
 * a different one needs a new adapter.
 */
package com.edu.qgclient.learn.doubleteacher.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.httpentity.ClassAndStudentInfoEntity;
import com.edu.qgclient.learn.doubleteacher.httpentity.RankingListEntity;
import com.edu.qgclient.learn.doubleteacher.httpentity.StudentUserinfoEntity;
import com.edu.qgclient.learn.doubleteacher.view.RankingListHeaderView;

import java.util.List;

public class RankingAdapter extends RecyclerView.Adapter {

    private Context context;
    private RankingListEntity ranking;
    private RankingListHeaderView header;
    /**
     * Set once in the constructor and read by both getItemCount and getItemViewType, which keeps
     * the two consistent.
     */
    private boolean hasFullList = true;

    public RankingAdapter(Context context, RankingListEntity ranking, RankingListHeaderView header) {
        this.context = context;
        this.ranking = ranking;
        // getFulllist must return a non-null list here, since isEmpty is called on it.
        this.hasFullList = !ranking.getFulllist().isEmpty();
        this.header = header;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == -1){
            // The header view arrives already built, so it is wrapped in a holder instead of being
            // inflated.
            return new HeaderHolder(header);
        }

        // The grid and the class list share one row layout; each holder sets its own title, layout
        // manager and adapter.
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_ranklist_view, parent,false);
        if(viewType == 0) {
            return new TopStudentGridHolder(view);
        }else {
            return new ClassGroupHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header needs no binding; its content belongs to whoever built it.
        if (position == 0) return;

        // Uses instanceof rather than position, because the class list sits at position 1 or 2
        // depending on hasFullList.
        if (holder instanceof TopStudentGridHolder){
            ((TopStudentGridHolder) holder).setData(ranking.getFulllist());
        }

        if (holder instanceof ClassGroupHolder){
            ((ClassGroupHolder) holder).setData(ranking.getList());
        }
    }

    @Override
    public int getItemCount() {
        // Example: with full-score students the items are header, grid and class list (3); without
        // them, header and class list (2).
        return hasFullList ? 3 : 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return -1;
        }

        // Without full-score students, position 1 falls through to type 1 and becomes the class
        // list.
        if (hasFullList &&  position == 1){
            return 0;
        }

        return 1;
    }

    class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(View view) {
            super(view);
        }
    }

    class TopStudentGridHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private RecyclerView recyclerView;
        private GridLayoutManager gridLayoutManager;
        private TopStudentAdapter adapter;

        public TopStudentGridHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.textview);
            titleView.setText(context.getString(R.string.manfenbang_value));

            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
            // Four full-score students per grid row.
            gridLayoutManager = new GridLayoutManager(context, 4);
            adapter = new TopStudentAdapter(context);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(adapter);
        }

        public void setData(List<StudentUserinfoEntity> full) {
            adapter.setData(full);
        }
    }

    class ClassGroupHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private RecyclerView recyclerView;
        private LinearLayoutManager layoutManager;
        private ClassListAdapter adapter;

        public ClassGroupHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.textview);
            titleView.setText(context.getString(R.string.chengjibang_value));

            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
            layoutManager = new LinearLayoutManager(context);
            // Each class row nests its own student list, giving two levels of nested RecyclerViews
            // under this one.
            adapter = new ClassListAdapter(context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }

        public void setData(List<ClassAndStudentInfoEntity> classlist) {
            adapter.setData(classlist);
        }
    }
}
