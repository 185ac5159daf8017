/*
 * Shows watch-history entries, starting with one placeholder whose add time is "loading" so the
 * loading header appears until real data arrives. setLessons replaces the list, appendLessons
 * extends it and clear empties it. Only clear notifies, so after the other two the caller must
 * refresh the view. Each bound row shows title, teacher, duration, a watched percentage with a
 * matching progress bar, a difficulty rating and a cover image. getLastUpdateTime reports the
 * update time of the last row held.
 */
package com.edu.qgclient.learn.kanke.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.qgclient.R;
import com.edu.qgclient.learn.kanke.callback.OnItemClickListener;
import com.edu.qgclient.learn.kanke.httpentity.HistoryLessonEntity;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 观看历史列表适配器
 */
public class HistoryLessonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private OnItemClickListener clickListener;
    /**
     * Picks the wide or the portrait row layout when history holders are created.
     */
    private boolean landscape;
    /**
     * When false, the status label is hidden on every row, whether or not the lesson was watched
     * to the end.
     */
    private boolean showStatus = true;

    private List<HistoryLessonEntity> lessons;

    public HistoryLessonAdapter(Context context, boolean landscape) {
        this.context = context;
        this.landscape = landscape;

        lessons = new ArrayList<>();
        HistoryLessonEntity lesson = new HistoryLessonEntity();
        lesson.setAddtime("loading");
        lessons.add(lesson);
    }

    public void setLessons(List<HistoryLessonEntity> lessons) {
        this.lessons = lessons;
    }

    public void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is the loading placeholder (see getItemViewType); every other row uses a history
        // card.
        if (viewType == 1) {
            return new LoadingViewHolder(LayoutInflater.from(context).inflate(R.layout.item_loading_header, parent, false));
        } else {
            return new HistoryViewHolder(LayoutInflater.from(context).inflate(landscape ? R.layout.item_history_list : R.layout.item_history_list_portrait, parent, false), clickListener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HistoryViewHolder) {
            HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
            viewHolder.titleView.setText(lessons.get(position).getCourseinfo().getName());
            viewHolder.teacherView.setText(lessons.get(position).getTeacherinfo().getRealname());
            viewHolder.durationView.setText(lessons.get(position).getCourseinfo().getData().getReadable_duration());
            // Seconds watched over video duration; e.g. 90 of 360 gives 0.25, shown as 25% by the
            // percent formatter and as progress 25.
            double viewRatio = computeViewRatio(lessons.get(position).getViewsecond(), lessons.get(position).getCourseinfo().getData().getVideo_duration());
            viewHolder.viewedView.setText(String.format(context.getString(R.string.viewed), NumberFormat.getPercentInstance().format(viewRatio)));
            viewHolder.progressBar.setProgress((int) (viewRatio * 100));
            // A lesson marked "1" hides both the cover overlay and the status label.
            if ("1".equals(lessons.get(position).getIsviewover())) {
                viewHolder.coverLayout.setVisibility(View.GONE);
                viewHolder.statusView.setVisibility(View.GONE);
            } else {
                viewHolder.coverLayout.setVisibility(View.VISIBLE);
                viewHolder.statusView.setVisibility(View.VISIBLE);
            }
            // Checked after the watched test so it overrides the status label that the else branch
            // may have shown.
            if (!showStatus) {
                viewHolder.statusView.setVisibility(View.GONE);
            }
            Glide.with(holder.itemView.getContext()).load("http:" + lessons.get(position).getCourseinfo().getImg()).into(viewHolder.coverView);
            String rate = lessons.get(position).getCourseinfo().getDifficulty();
            // Empty difficulty falls back to 3 stars; otherwise the text must parse as a float.
            if (rate.isEmpty()) {
                viewHolder.ratingBar.setRating(3);
            } else {
                viewHolder.ratingBar.setRating(Float.parseFloat(rate));
            }
        }
    }

    /**
     * Missing or empty values give 0; otherwise both strings must parse as integers. Multiplying
     * by 1.0 makes the division floating point, so 45 of 60 yields 0.75 rather than 0.
     */
    private double computeViewRatio(String viewSecond, String duration) {
        if (viewSecond == null || viewSecond.isEmpty() || duration == null || duration.isEmpty()) {
            return 0;
        }
        double ratio = 1.0 * Integer.parseInt(viewSecond) / Integer.parseInt(duration);
        return ratio;
    }

    @Override
    public int getItemCount() {
        return lessons.size();
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private TextView teacherView;
        private TextView durationView;
        private TextView viewedView;
        private TextView statusView;
        private ImageView coverView;
        private RelativeLayout coverLayout;
        private RatingBar ratingBar;
        private ProgressBar progressBar;

        private OnItemClickListener clickListener;

        HistoryViewHolder(View itemView, OnItemClickListener clickListener) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            teacherView = (TextView) itemView.findViewById(R.id.tv_teacher);
            durationView = (TextView) itemView.findViewById(R.id.tv_duration);
            viewedView = (TextView) itemView.findViewById(R.id.tv_viewed);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
            coverView = (ImageView) itemView.findViewById(R.id.video_cover);
            coverLayout = (RelativeLayout) itemView.findViewById(R.id.rl_cover);
            ratingBar = (RatingBar) itemView.findViewById(R.id.rb_rating);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_progress);

            this.clickListener = clickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            clickListener.onItemClick(v, getAdapterPosition());
        }
    }

    /**
     * Position must lie within the list; the loading placeholder comes back as an entity like any
     * other row.
     */
    public HistoryLessonEntity getItem(int position) {
        return lessons.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Any row whose add time is "loading" is treated as the placeholder.
        return "loading".equals(lessons.get(position).getAddtime()) ? 1 : 0;
    }

    public String getLastUpdateTime() {
        // An empty list, or one holding only the placeholder, gives an empty string; otherwise it
        // returns the last row's update time, which moves as appendLessons adds rows.
        if (lessons.isEmpty() || (lessons.size() == 1 && getItemViewType(0) == 1)) {
            return "";
        } else {
            return lessons.get(lessons.size() - 1).getUpdatetime();
        }
    }

    /**
     * Adds into the list currently held, which after setLessons is the caller's own list; no
     * redraw is requested.
     */
    public void appendLessons(List<HistoryLessonEntity> lessons) {
        this.lessons.addAll(lessons);
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Also removes the placeholder, leaving zero rows until new data is set.
     */
    public void clear() {
        lessons.clear();
        notifyDataSetChanged();
    }
}
