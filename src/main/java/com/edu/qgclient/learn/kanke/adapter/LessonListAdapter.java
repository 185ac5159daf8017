/*
 * Lists lesson cards with title, teacher, duration, cover and a free marker, in a landscape or
 * portrait layout chosen at construction. A Separator entry in the list is rendered as the loading
 * header instead of a card, and resetWithSeparator reduces the list to that single entry.
 * setLessons stores a new list without redrawing, while clear and resetWithSeparator empty the
 * held list in place and redraw.
 */
package com.edu.qgclient.learn.kanke.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.qgclient.R;
import com.edu.qgclient.learn.kanke.callback.OnItemClickListener;
import com.edu.qgclient.learn.kanke.httpentity.LessonEntity;
import com.edu.qgclient.learn.kanke.httpentity.Separator;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表适配器
 */
public class LessonListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OnItemClickListener clickListener;
    /**
     * Chooses item_lesson_list or its portrait variant when card holders are created.
     */
    private boolean landscape;

    private List<LessonEntity> lessons;

    public LessonListAdapter(Context context, boolean isLandscape) {
        this.context = context;
        this.landscape = isLandscape;
        lessons = new ArrayList<>();
    }

    /**
     * Stores the caller's list itself, possibly null, which getItemCount treats as empty; the
     * caller must notify the view afterwards.
     */
    public void setLessons(List<LessonEntity> lessons) {
        this.lessons = lessons;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 means a Separator entry, shown with the loading header layout.
        if (viewType == 1) {
            return new LoadingViewHolder(LayoutInflater.from(context).inflate(R.layout.item_loading_header, parent, false));
        } else {
            return new LessonViewHolder(LayoutInflater.from(context).inflate(landscape ? R.layout.item_lesson_list : R.layout.item_lesson_list_portrait,
                    parent, false), clickListener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LessonViewHolder) {
            LessonViewHolder viewHolder = (LessonViewHolder) holder;
            viewHolder.titleView.setText(lessons.get(position).getName());
            viewHolder.teacherView.setText(lessons.get(position).getTeachername());
            viewHolder.durationView.setText(formatDuration(lessons.get(position).getReadable_duration()));
            Glide.with(holder.itemView.getContext()).load("http:" + lessons.get(position).getImg()).into(viewHolder.coverView);
            // Every card shows a fixed rating of 3.
            viewHolder.ratingBar.setRating(3);
            // The free flag must be non-null; only "1" shows the free label, and the else branch
            // hides it again on recycled holders.
            if (lessons.get(position).getIs_free().equals("1")) {
                viewHolder.freeView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.freeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Splits a whole number of seconds into minutes and remaining seconds with localized unit
     * strings, e.g. "125" gives 2, the minute unit, 5, the second unit; null gives the unknown
     * string, and non-numeric text makes parseInt throw.
     */
    private String formatDuration(String duration) {
        if (duration == null) {
            return context.getString(R.string.unknown);
        }
        int durationInt = Integer.parseInt(duration);
        int minute = durationInt / 60;
        int second = durationInt % 60;
        return minute + context.getString(R.string.minute) + second + context.getString(R.string.second);
    }

    @Override
    public int getItemCount() {
        return lessons == null ? 0 : lessons.size();
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class LessonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private TextView teacherView;
        private TextView durationView;
        private TextView freeView;
        private ImageView coverView;
        private RatingBar ratingBar;

        private OnItemClickListener clickListener;

        LessonViewHolder(View itemView, OnItemClickListener clickListener) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            teacherView = (TextView) itemView.findViewById(R.id.tv_teacher);
            durationView = (TextView) itemView.findViewById(R.id.tv_duration);
            freeView = (TextView) itemView.findViewById(R.id.tv_free);
            coverView = (ImageView) itemView.findViewById(R.id.video_cover);
            ratingBar = (RatingBar) itemView.findViewById(R.id.rb_rating);

            this.clickListener = clickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            clickListener.onItemClick(v, getAdapterPosition());
        }
    }

    /**
     * Position must be inside the list, and a Separator may be returned.
     */
    public LessonEntity getItem(int position) {
        return lessons.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Separator must be a LessonEntity subtype to sit in this list; its runtime class alone
        // selects the loading header.
        return lessons.get(position) instanceof Separator ? 1 : 0;
    }

    /**
     * Clears in place and adds one Separator so only the loading header shows; with a null list
     * nothing is added, but the view still redraws.
     */
    public void resetWithSeparator() {
        if (lessons != null) {
            lessons.clear();
            lessons.add(new Separator());
        }
        notifyDataSetChanged();
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void clear() {
        if (lessons != null) {
            lessons.clear();
        }
        notifyDataSetChanged();
    }
}
