/*
 * Shows grades or subjects as single-choice radio labels, keeping a parallel selectedFlags list
 * and two positions: selectedPos, the current choice, and lastSelectedPos, the row to clear on the
 * next tap. setGrades, or setSubjects followed by setSubjectsWithSelection, fills the rows and
 * seeds the selection. A tap in the holder moves the flags and, in grade mode, hands the chosen
 * grade's getRelate_subject value to the listener. getSelectedGrade and getSelectedSubject read
 * the result through selectedPos.
 */
package com.edu.qgclient.learn.ctb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.publics.entity.httpentity.GradeAndSubjectData;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves two modes: with showsGrades true it lists grades, otherwise subjects. selectedFlags
 * holds one flag per shown row and is rebuilt whenever the rows change.
 */
public class RadioButtonAdapter extends RecyclerView.Adapter<RadioButtonAdapter.RadioViewHolder> {

    private Context context;
    private boolean showsGrades = true;
    private List<GradeAndSubjectData.Grade> grades;
    private List<Boolean> selectedFlags = new ArrayList<>();
    private int selectedPos = 0;
    private int lastSelectedPos = 0;
    /**
     * Read only when a holder is created, so setClickable affects only holders made after the
     * call.
     */
    private boolean clickable = true;


    private OnRelateSubjectListener listener;

    public void bindHolder(RadioViewHolder holder, int position) {
        if (showsGrades) {
            holder.bindGrade(grades.get(position), position);
        } else {
            holder.bindSubject(subjects.get(position), position);
        }
    }

    public RadioViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_radiobutton, parent, false);
        return new RadioViewHolder(view);
    }

    @Override
    public RadioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RadioViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public interface OnRelateSubjectListener {
        void onRelateSubjectSelected(String subject);
    }

    public RadioButtonAdapter(Context context, boolean showsGrades) {
        this.context = context;
        this.showsGrades = showsGrades;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Selects the grade whose id matches gradeId, or whose name equals the user's campus name;
     * selectedPos ends on the last match. With no match row 0 is selected, so grades must be
     * non-empty or set(0, true) throws. Returns the selected index and refreshes all rows.
     */
    public int setGrades(List<GradeAndSubjectData.Grade> grades, OnRelateSubjectListener listener, String gradeId) {
        this.listener = listener;
        this.grades = grades;
        selectedFlags.clear();
        int index = -1;
        for (int i = 0; i < grades.size(); i++) {
            UserInfo userInfo = MyApplication.getInstance().getUserInfo();
            if ((gradeId != null && gradeId.equals(grades.get(i).getId() + ""))
                    || (userInfo != null && userInfo.getCampusinfo() != null && grades.get(i).getName().equals(userInfo.getCampusinfo().getName()))) {
                selectedPos = i;
                index = selectedPos;
                lastSelectedPos = selectedPos;
                selectedFlags.add(i, true);
            } else {
                selectedFlags.add(i, false);
            }
        }
        if (index == -1) {
            index = 0;
            selectedPos = 0;
            lastSelectedPos = 0;
            selectedFlags.set(0, true);
        }
        notifyDataSetChanged();
        return index;
    }


    /**
     * relatedSubjects is the full pool from setSubjects; subjects is the shown subset that
     * setSubjectsWithSelection builds from it.
     */
    private List<GradeAndSubjectData.Subject> relatedSubjects;
    private List<GradeAndSubjectData.Subject> subjects;

    public void setSubjects(List<GradeAndSubjectData.Subject> subjects) {
        this.relatedSubjects = subjects;
    }

    /**
     * Builds subjects in the order of the comma-separated ids in subjectIds, taking each pool
     * subject whose id matches and adding one false flag for it. The row whose id equals
     * subjectTemp is selected, otherwise row 0. setSubjects must run first, and nothing is
     * notified here. Example: ids "3,5" with subjectTemp "5", both in the pool, give two rows,
     * flags [false, true] and selectedPos 1.
     */
    public void setSubjectsWithSelection(String subjectIds, String subjectTemp) {
        selectedPos = 0;
        lastSelectedPos = 0;
        selectedFlags.clear();
        if (subjects == null) {
            subjects = new ArrayList<>();
        }
        subjects.clear();
        String[] split = subjectIds.split(",");
        int flagIndex = -1;
        for (int i = 0; i < split.length; i++) {
            for (int j = 0; j < relatedSubjects.size(); j++) {
                if (split[i].equals(relatedSubjects.get(j).getId() + "")) {
                    subjects.add(relatedSubjects.get(j));
                    selectedFlags.add(false);
                }
            }
            if (subjectTemp != null && subjectTemp.equals(split[i])) {
                selectedPos = i;
                flagIndex = i;
                lastSelectedPos = selectedPos;
            }
        }


        if (flagIndex != -1) {
            selectedFlags.set(flagIndex, true);
        } else {
            selectedFlags.set(0, true);
        }
    }

    @Override
    public int getItemCount() {
        return showsGrades ? (grades != null ? grades.size() : 0) : (subjects != null ? subjects.size() : 0);
    }

    /**
     * Returns null when no grades are set or selectedPos is out of range.
     */
    public GradeAndSubjectData.Grade getSelectedGrade() {
        if (grades != null && selectedPos < grades.size()) {
            return grades.get(selectedPos);
        }
        return null;
    }

    public GradeAndSubjectData.Subject getSelectedSubject() {
        return subjects.get(selectedPos);
    }

    public List<GradeAndSubjectData.Subject> getSubjects() {
        return subjects;
    }

    class RadioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView label;

        public RadioViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.radiobutton);
            if (clickable) {
                label.setOnClickListener(this);
            }
        }

        public void bindGrade(GradeAndSubjectData.Grade grade, int position) {
            // The position tag is what onClick reads to find the tapped row.
            label.setTag(position);
            label.setSelected(selectedFlags.get(position));
            label.setText(grade.getName());
        }

        public void bindSubject(GradeAndSubjectData.Subject subject, int position) {
            label.setTag(position);
            label.setSelected(selectedFlags.get(position));
            label.setText(subject.getName());
        }

        /**
         * Tapping the selected row does nothing. Otherwise the flag moves from lastSelectedPos to
         * the tapped row, only those two rows are rebound, and in grade mode the listener gets the
         * new grade's getRelate_subject value; subject mode sends no callback.
         */
        @Override
        public void onClick(View v) {
            if (v.getTag() == null) {
                return;
            }
            selectedPos = (int) v.getTag();

            if (selectedFlags.get(selectedPos)) {
                return;
            }
            selectedFlags.set(selectedPos, true);
            selectedFlags.set(lastSelectedPos, false);
            notifyItemChanged(lastSelectedPos);
            notifyItemChanged(selectedPos);
            lastSelectedPos = selectedPos;
            if (showsGrades && listener != null) {
                listener.onRelateSubjectSelected(grades.get(selectedPos).getRelate_subject());
            }
        }


    }

}
