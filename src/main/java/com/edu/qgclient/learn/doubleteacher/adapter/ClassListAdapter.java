/*
 * Shows one row per class: a clickable class-name header above a nested student list, which
 * appears only while that class entity is marked selected. Tapping the header flips the entity's
 * selected flag and asks this adapter to rebind that single row. The expanded state therefore
 * lives in the data objects rather than in the views, so it survives scrolling and recycling. On
 * each bind, the row's nested StudentScoreAdapter receives that class's student list and class
 * name.
 */
package com.edu.qgclient.learn.doubleteacher.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.httpentity.ClassAndStudentInfoEntity;

import java.util.List;

/**
 * 班级列表/成绩榜
 */
public class ClassListAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference. onClick finds the tapped entity's row with indexOf on this list, so the
     * tagged entity must be an element of the list currently set.
     */
    private List<ClassAndStudentInfoEntity> classes;
    private Context context;

    public ClassListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ClassListHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ClassListHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chengji_view, parent, false);
        return new ClassListHolder(view);
    }

    public void bindHolder(ClassListHolder holder, int position) {
        // Rows are only bound after setData supplies a list, because getItemCount reports 0 while
        // it is null.
        holder.bind(classes.get(position));
    }

    @Override
    public int getItemCount() {
        return classes == null ? 0 : classes.size();
    }

    public void setData(List<ClassAndStudentInfoEntity> classes) {
        this.classes = classes;
        notifyDataSetChanged();
    }

    class ClassListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView classNameView;
        private RecyclerView studentsRecycler;
        private LinearLayoutManager layoutManager;
        private StudentScoreAdapter studentAdapter;

        public ClassListHolder(View view) {
            super(view);

            classNameView = (TextView) view.findViewById(R.id.classname_view);
            studentsRecycler = (RecyclerView) view.findViewById(R.id.recyclerview);
            // Each holder creates its own layout manager and nested adapter once; later binds only
            // push new data into them.
            layoutManager = new LinearLayoutManager(context);
            studentAdapter = new StudentScoreAdapter(context);
            studentsRecycler.setLayoutManager(layoutManager);
            studentsRecycler.setAdapter(studentAdapter);
            classNameView.setOnClickListener(this);
        }

        public void bind(ClassAndStudentInfoEntity entity) {
            if (entity == null) {
                return;
            }

            // GONE rather than INVISIBLE, so a collapsed class takes no vertical space.
            studentsRecycler.setVisibility(entity.isSelected() ? View.VISIBLE : View.GONE);

            classNameView.setSelected(entity.isSelected());
            // The tag hands the currently bound entity to onClick. The listener is set once per
            // holder, while the bound entity changes on each recycle.
            classNameView.setTag(entity);
            // Example: a class named A with 12 students reads A(12人).
            classNameView.setText(entity.getClassinfo().getClassname() + "(" + entity.getStudentlist().size() + "人)");

            studentAdapter.setData(entity.getStudentlist(), entity.getClassinfo().getClassname());
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.classname_view) {
                if (v.getTag() == null) {
                    return;
                }

                ClassAndStudentInfoEntity entity = (ClassAndStudentInfoEntity) v.getTag();
                if (entity == null) {
                    return;
                }

                entity.setSelected(!entity.isSelected());

                // Rebinding only the tapped row re-runs bind, which applies the new visibility and
                // selected state.
                ClassListAdapter.this.notifyItemChanged(classes.indexOf(entity));
            }
        }
    }
}
