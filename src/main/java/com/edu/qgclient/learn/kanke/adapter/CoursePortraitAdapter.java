/*
 * Shows a plain list of course cards in portrait layout, with no separators, sections or loading
 * row. setCourses stores the given list and redraws. onBindViewHolder restores each recycled
 * card's default background and ctype-text colour, then applySubjectStyle overrides them for the
 * six subjects it knows. Clicks go through the listener captured when each holder is created.
 */
package com.edu.qgclient.learn.kanke.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.kanke.callback.OnItemClickListener;
import com.edu.qgclient.learn.kanke.httpentity.CourseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程适配器
 */
public class CoursePortraitAdapter extends RecyclerView.Adapter<com.edu.qgclient.learn.kanke.adapter.CoursePortraitAdapter.CourseViewHolder> {

    private Context context;
    private OnItemClickListener clickListener;

    /**
     * After setCourses this is the caller's list itself, so later changes to it show up on the
     * next redraw.
     */
    private List<CourseEntity> courses;

    public CoursePortraitAdapter(Context context) {
        this.context = context;
        courses = new ArrayList<>();
    }

    @Override
    public com.edu.qgclient.learn.kanke.adapter.CoursePortraitAdapter.CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // clickListener is read at creation, so setClickListener must come before the first layout
        // for cards to respond.
        return new com.edu.qgclient.learn.kanke.adapter.CoursePortraitAdapter.CourseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_course_list_portrait,
                parent, false), clickListener);
    }

    @Override
    public void onBindViewHolder(com.edu.qgclient.learn.kanke.adapter.CoursePortraitAdapter.CourseViewHolder bindViewHolder, int position) {
        // Reset before styling because holders are reused across subjects; subjects outside the
        // switch then keep these defaults.
        bindViewHolder.bookLayout.setBackgroundDrawable(bindViewHolder.defaultBackground);
        bindViewHolder.ctypeView.setTextColor(bindViewHolder.defaultTextColors);
        // Here the subject colour goes to the ctype text, not the title, which is why the default
        // colours are captured from ctypeView.
        applySubjectStyle(position, bindViewHolder.bookLayout, bindViewHolder.ctypeView);
        bindViewHolder.bookNameView.setText(courses.get(position).getGradeName() + courses.get(position).getSubjectName());
        bindViewHolder.slideView.setText(courses.get(position).getBookName());
        bindViewHolder.ctypeView.setText(courses.get(position).getCtypeName());
        // Joins edition and book name with " | ", e.g. edition "A" and book "B" give "A | B"; the
        // book name is also shown in slideView.
        bindViewHolder.versionView.setText(courses.get(position).getEditionName() + " | " +
                courses.get(position).getBookName());
    }

    /**
     * Subjects not listed here keep the layout's default background and text color.
     */
    private void applySubjectStyle(int position, RelativeLayout bookLayout, TextView bookNameView) {
        // Switching on a String needs a non-null subject name.
        switch (courses.get(position).getSubjectName()) {
            case "数学":
                bookLayout.setBackgroundResource(R.drawable.ic_math_new);
                bookNameView.setTextColor(context.getResources().getColor(R.color.color_007339));
                break;
            case "物理":
                bookLayout.setBackgroundResource(R.drawable.ic_physical_new);
                bookNameView.setTextColor(context.getResources().getColor(R.color.color_0050a1));
                break;
            case "化学":
                bookLayout.setBackgroundResource(R.drawable.ic_chemical_new);
                bookNameView.setTextColor(context.getResources().getColor(R.color.color_e93636));
                break;
            case "英语":
                bookLayout.setBackgroundResource(R.drawable.ic_english_new);
                bookNameView.setTextColor(context.getResources().getColor(R.color.color_d97000));
                break;
            case "作文":
                bookLayout.setBackgroundResource(R.drawable.ic_writing_new);
                bookNameView.setTextColor(context.getResources().getColor(R.color.color_4e48b2));
                break;
            case "阅读":
                bookLayout.setBackgroundResource(R.drawable.ic_reading_new);
                bookNameView.setTextColor(context.getResources().getColor(R.color.color_0c8c91));
                break;
        }
    }

    /**
     * Returns null past the end.
     */
    public CourseEntity getItem(int position) {
        if (courses == null || position >= courses.size()) {
            return null;
        }
        return courses.get(position);
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    class CourseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RelativeLayout pointLayout;
        private RelativeLayout bookLayout;
        private TextView bookNameView;
        private TextView slideView;
        private TextView ctypeView;
        private TextView versionView;
        private Drawable defaultBackground;
        private ColorStateList defaultTextColors;
        private OnItemClickListener clickListener;

        CourseViewHolder(View itemView, OnItemClickListener clickListener) {
            super(itemView);

            pointLayout = (RelativeLayout) itemView.findViewById(R.id.rl_point);
            bookLayout = (RelativeLayout) itemView.findViewById(R.id.rl_book);
            bookNameView = (TextView) itemView.findViewById(R.id.book_name);
            slideView = (TextView) itemView.findViewById(R.id.book_slide);
            ctypeView = (TextView) itemView.findViewById(R.id.book_ctype);
            versionView = (TextView) itemView.findViewById(R.id.book_version);
            defaultBackground = bookLayout.getBackground();
            defaultTextColors = ctypeView.getTextColors();

            this.clickListener = clickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Forwards the holder's current adapter position, usable with getItem.
            clickListener.onItemClick(v, getAdapterPosition());
        }

    }

    /**
     * Replaces the reference and triggers a full redraw.
     */
    public void setCourses(List<CourseEntity> courses) {
        this.courses = courses;
        notifyDataSetChanged();
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
