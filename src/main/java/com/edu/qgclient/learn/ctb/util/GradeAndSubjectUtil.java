/*
 * Keeps one helper per string key that sets up two grids of radio buttons, one for grades and one
 * for subjects, inside a given view. init must run before bindData, because bindData uses the
 * recycler views and adapters that init creates. bindData fills both grids, selects the grade
 * matching gradeId, and applies that grade's related subjects and subjectId to the subject grid.
 * It also registers this object with the grade adapter as the listener whose
 * onRelateSubjectSelected refreshes the subject grid and resizes it to fit its rows. The selected
 * ids are read back as strings, or null when nothing is selected.
 */
package com.edu.qgclient.learn.ctb.util;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.ctb.adapter.RadioButtonAdapter;
import com.edu.qgclient.publics.entity.httpentity.GradeAndSubjectData;
import com.lanvolia.utils.DensityUtils;

import java.util.HashMap;
import java.util.Map;

public class GradeAndSubjectUtil implements RadioButtonAdapter.OnRelateSubjectListener
{
    private int spanCount = 3;
    private Context context;

    private RecyclerView gradeRecyclerView;
    private RecyclerView subjectRecyclerView;
    private RadioButtonAdapter gradeAdapter;
    private RadioButtonAdapter subjectAdapter;
    private MyGridLayoutManager gridLayoutManager;
    private boolean selectable = false;
    /**
     * Created on first use and never emptied, so each key keeps the same helper for the life of
     * the class; calling init again on it replaces its views and adapters.
     */
    private static Map<String, GradeAndSubjectUtil> instances = null;

    public static GradeAndSubjectUtil getInstance(String key)
    {
        if (instances == null)
        {
            instances = new HashMap<String, GradeAndSubjectUtil>();
        }
        if (!instances.containsKey(key))
        {
            instances.put(key, new GradeAndSubjectUtil());
        }
        return instances.get(key);
    }

    public void init(Context context, View view)
    {
        this.context = context;
        setupRecyclerViews(context, view);
    }

    private void setupRecyclerViews(final Context context, View view)
    {
        int widthPixels = DensityUtils.getScreenWidth(context);
        int paddingXl = context.getResources().getDimensionPixelSize(R.dimen.padding_xl);
        int itemWidth = DensityUtils.dp2px(context, 110.0F);
        // Columns that fit in the screen width after padding on both sides, with each column
        // taking one item plus one padding. Example: 1080px wide, 40px padding and 330px items
        // give (1080 - 80) / 370 = 2 by integer division.
        spanCount = (widthPixels - paddingXl * 2) / (paddingXl + itemWidth);
        gridLayoutManager = new MyGridLayoutManager(context, spanCount);
        gradeRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_grade);
        gradeAdapter = new RadioButtonAdapter(context, true);
        gradeRecyclerView.setLayoutManager(gridLayoutManager);
        gradeRecyclerView.setAdapter(gradeAdapter);

        // A second manager is needed because a RecyclerView layout manager can be attached to only
        // one RecyclerView. After this line the field holds only the subject grid's manager.
        gridLayoutManager = new MyGridLayoutManager(context, spanCount);
        subjectRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_subject);
        subjectAdapter = new RadioButtonAdapter(context, false);
        subjectRecyclerView.setLayoutManager(gridLayoutManager);
        subjectRecyclerView.setAdapter(subjectAdapter);
    }

    public void setSelectable(boolean selectable)
    {
        this.selectable = selectable;
    }

    public void bindData(GradeAndSubjectData gradeAndSubjectData, boolean isClickable, String gradeId, String subjectId)
    {
        gradeRecyclerView.invalidate();
        // The returned position indexes the grade list on the next lines, so the subject grid
        // follows whichever grade the adapter matched to gradeId.
        int gradeSelectPos = gradeAdapter.setGrades(gradeAndSubjectData.getGrade(), this, gradeId);
        gradeAdapter.setClickable(isClickable);

        subjectAdapter.setSubjects(gradeAndSubjectData.getSubject());
        // The full subject list is set first; the chosen grade's related-subject string and
        // subjectId are then applied on top of it.
        subjectAdapter.setSubjectsWithSelection(gradeAndSubjectData.getGrade().get(gradeSelectPos).getRelate_subject(), subjectId);
        subjectAdapter.setClickable(isClickable);

        subjectAdapter.notifyDataSetChanged();
    }

    public String getSelectedGradeId()
    {
        GradeAndSubjectData.Grade selectedGrade = gradeAdapter.getSelectedGrade();
        // Concatenating with "" turns the id into a String whatever type getId returns.
        return selectedGrade != null ? ("" + selectedGrade.getId()) : null;
    }

    public String getSelectedSubjectId()
    {
        GradeAndSubjectData.Subject selectedSubject = subjectAdapter.getSelectedSubject();
        return selectedSubject != null ? ("" + selectedSubject.getId()) : null;
    }

    @Override
    public void onRelateSubjectSelected(String relateSubjects)
    {
        // getDimension returns the height of one item in pixels, as a float.
        float buttonHeight = context.getResources().getDimension(R.dimen.click_item_small_height);
        // Unlike bindData, this passes null rather than a subject id.
        subjectAdapter.setSubjectsWithSelection(relateSubjects, null);
        // Rows of spanCount, rounded up, times the item height. Example: 7 subjects in 3 columns at
        // 40px give 3 rows, which is 120px.
        int subjectRecyclerViewHeight = (subjectAdapter.getSubjects().size() % spanCount == 0) ? ((int) (buttonHeight * (subjectAdapter.getSubjects().size() / spanCount))) : ((int) (buttonHeight * ((subjectAdapter.getSubjects().size() / spanCount) + 1)));
        // The height is set by hand because MyGridLayoutManager cannot scroll vertically, so the
        // grid must be tall enough for every row; requestLayout makes the new layout params take
        // effect.
        subjectRecyclerView.getLayoutParams().height = subjectRecyclerViewHeight;
        subjectRecyclerView.invalidate();
        subjectRecyclerView.requestLayout();
        subjectAdapter.notifyDataSetChanged();
    }

    /**
     * Grid manager that reports it cannot scroll vertically, so the grids never scroll themselves
     * and depend on their height to show every item.
     */
    public class MyGridLayoutManager extends GridLayoutManager
    {
        public MyGridLayoutManager(Context context, int spanCount)
        {
            super(context, spanCount);
        }

        @Override
        public boolean canScrollVertically()
        {
            return false;
        }
    }
}
