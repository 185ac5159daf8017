/*
 * Lists grade subjects as single-choice tabs and keeps the choice in each subject's own selected
 * flag rather than in the adapter. Callers fill the list returned by getSubjects and must notify
 * the adapter themselves. Tapping an unselected row reports it to the listener, then marks only
 * that subject selected and rebinds every row.
 */
package com.edu.qgclient.learn.ctb.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.ctb.httpentity.BaseListEntity;

import java.util.ArrayList;
import java.util.List;

public class GradeSubjectAdapter extends RecyclerView.Adapter<GradeSubjectAdapter.GradeSubjectHolder> {

    private List<BaseListEntity.GradeSubject> subjects = new ArrayList<>();
    private OnSubjectSelectedListener listener = null;

    public interface OnSubjectSelectedListener {
        void onSubjectSelected(BaseListEntity.GradeSubject subject);
    }

    public void setOnSubjectSelectedListener(OnSubjectSelectedListener listener) {
        this.listener = listener;
    }

    public void bindHolder(GradeSubjectHolder holder, int position) {
        BaseListEntity.GradeSubject subject = subjects.get(position);
        holder.nameText.setText(subject.getName());
        boolean isSelected = subject.isSelected();
        holder.nameText.setSelected(isSelected);
        // INVISIBLE rather than GONE keeps the indicator's space, so rows do not shift when the
        // selection moves.
        holder.indicator.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setTag(subject);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    public GradeSubjectHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ct_list_garde_subject, parent, false);
        return new GradeSubjectHolder(view);
    }
    /**
     * Tapping the already selected row does nothing. The listener runs before the flags change, so
     * during the callback the previous subject is still marked selected.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseListEntity.GradeSubject tag = (BaseListEntity.GradeSubject) v.getTag();
            if (tag.isSelected()) {
                return;
            }
            if (listener != null) {
                listener.onSubjectSelected(tag);
            }
            for (int i = 0; i < subjects.size(); i++) {
                BaseListEntity.GradeSubject subject = subjects.get(i);
                // Matched by reference, so only the tapped object is selected even if another
                // subject is equal to it by value.
                subject.setSelected(tag == subject);
            }
            GradeSubjectAdapter.this.notifyDataSetChanged();
        }
    };

    @Override
    public GradeSubjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(GradeSubjectHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    /**
     * Returns the backing list itself, which callers fill and change directly.
     */
    public List<BaseListEntity.GradeSubject> getSubjects() {
        return subjects;
    }

    public class GradeSubjectHolder extends RecyclerView.ViewHolder {

        private final TextView nameText;
        private final View indicator;

        public GradeSubjectHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_subject);
            indicator = itemView.findViewById(R.id.v_indicator);
        }
    }
}
