/*
 * Lists the videos of a task as cards, numbering them from 1 and marking the one at
 * selectedPosition as playing. setLessons swaps in a new list and selection without notifying, so
 * the caller must call notifyDataSetChanged afterwards for rows to refresh. Each bind reads nested
 * video info for the duration and the cover image, which Glide loads into the card.
 */
package com.edu.qgclient.learn.kanke.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.qgclient.R;
import com.edu.qgclient.learn.fz.httpentity.TaskInfoEntity;
import com.edu.qgclient.learn.kanke.callback.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程视频列表适配器
 */
public class FzLessonListAdapter extends RecyclerView.Adapter<com.edu.qgclient.learn.kanke.adapter.FzLessonListAdapter.FzLessonViewHolder> {

    private Context context;
    private OnItemClickListener clickListener;

    private List<TaskInfoEntity.List> lessons;
    /**
     * Adapter position of the row shown as playing; a value outside the list marks no row.
     */
    private int selectedPosition;

    public FzLessonListAdapter(Context context) {
        this.context = context;
        lessons = new ArrayList<>();
    }

    /**
     * Stores the caller's list itself; no redraw is requested here.
     */
    public void setLessons(List<TaskInfoEntity.List> lessons, int selectedPosition) {
        this.lessons = lessons;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public com.edu.qgclient.learn.kanke.adapter.FzLessonListAdapter.FzLessonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener is captured per holder, so set it before the list is first laid out.
        return new com.edu.qgclient.learn.kanke.adapter.FzLessonListAdapter.FzLessonViewHolder(LayoutInflater.from(context).inflate(R.layout.item_fz_lesson_list,
                    parent, false), clickListener);
    }

    @Override
    public void onBindViewHolder(com.edu.qgclient.learn.kanke.adapter.FzLessonListAdapter.FzLessonViewHolder holder, int position) {
        // Labels are 1-based: position 0 reads 视频1.
        holder.positionView.setText("视频" + (position + 1));
        holder.courseNameView.setText(lessons.get(position).getName());
        holder.nameView.setText("讲师：" + lessons.get(position).getTeachername());
        // Each lesson needs video info holding a data block, since the readable duration is read
        // through both.
        holder.durationView.setText("时长：" + lessons.get(position).getVideoinfo().getData().getReadable_duration());
        // The stored image path gets "http:" prepended to form the URL Glide loads.
        String url = "http:" + lessons.get(position).getVideoinfo().getImg();
        Glide.with(holder.itemView.getContext()).load(url).into(holder.coverView);
        // Both branches set visibility and background because a recycled holder may have been the
        // playing row before.
        if (position == selectedPosition) {
            holder.playingView.setVisibility(View.VISIBLE);
            holder.blockLayout.setBackgroundResource(R.drawable.shape_green_border_bg_color);
        } else {
            holder.playingView.setVisibility(View.GONE);
            holder.blockLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return lessons.size();
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class FzLessonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView positionView;
        private TextView courseNameView;
        private TextView nameView;
        private TextView durationView;
        private TextView playingView;
        private TextView freeView;

        private RelativeLayout blockLayout;
        private ImageView coverView;

        private OnItemClickListener clickListener;

        FzLessonViewHolder(View itemView, OnItemClickListener clickListener) {
            super(itemView);

            positionView = (TextView) itemView.findViewById(R.id.tv_pos);
            courseNameView = (TextView) itemView.findViewById(R.id.tv_course_name);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            durationView = (TextView) itemView.findViewById(R.id.tv_duration);
            playingView = (TextView) itemView.findViewById(R.id.tv_playing);
            freeView = (TextView) itemView.findViewById(R.id.tv_free);

            blockLayout = (RelativeLayout) itemView.findViewById(R.id.rl_block);
            coverView = (ImageView) itemView.findViewById(R.id.iv_video_cover);

            this.clickListener = clickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the current adapter position, which indexes the list given to setLessons.
            clickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
