/*
 * Lists the videos of a task: each row loads a thumbnail with Glide and shows the lecturer, a
 * duration in HH:MM:SS built from seconds, and the title. setItems keeps the caller's list and
 * notifies; until it is called the list is null and getItemCount reports 0. Each holder tags its
 * row with its item during bind, and a click reads the tag back and passes the item to
 * itemClickListener with an empty key. indexOfItem looks an item up in the same list, so it needs
 * setItems to have been called first.
 */
package com.edu.qgclient.learn.fz.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.qgclient.R;
import com.edu.qgclient.learn.fz.httpentity.TaskInfoEntity;
import com.edu.qgclient.publics.callback.KeyValueCallback;

import java.util.List;

public class VideoTaskAdapter extends RecyclerView.Adapter {

    private List<TaskInfoEntity.List> items;
    private KeyValueCallback<TaskInfoEntity.List> itemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemViewHolder(viewGroup, viewType);
    }

    public VideoTaskViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        View layout = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_fanzhuan_task_info_video_layout, viewGroup, false);
        return new VideoTaskViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        // The cast holds because onCreateViewHolder only creates VideoTaskViewHolder.
        bindViewHolder((VideoTaskViewHolder) viewHolder, index);
    }

    public void bindViewHolder(VideoTaskViewHolder viewHolderFanZhuanTaskInfoVideo, int index) {
        viewHolderFanZhuanTaskInfoVideo.bind(items.get(index));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 设置监听器
     *
     * @param listener 监听器
     */
    public void setListener(KeyValueCallback listener) {
        this.itemClickListener = listener;
    }

    /**
     * 设置列表项
     *
     * @param items 列表项
     */
    public void setItems(List<TaskInfoEntity.List> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 查找列表项所在的索引位置
     *
     * @param item 要查找的列表项
     * @return 该项的索引
     */
    public int indexOfItem(TaskInfoEntity.List item) {
        // Uses the element type's equals and returns -1 when the item is not in the list.
        return items.indexOf(item);
    }

    class VideoTaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;
        private TextView teacherView, durationView, titleView;

        public VideoTaskViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.imageview);
            teacherView = v.findViewById(R.id.teacher_view);
            durationView = v.findViewById(R.id.time_length_view);
            titleView = v.findViewById(R.id.title_info_view);
            itemView.setOnClickListener(this);
        }

        public void bind(TaskInfoEntity.List item) {
            // The tag lets onClick recover the item from the clicked view.
            itemView.setTag(R.id.layout, item);
            String imgUrl = item.getVideoinfo().getImg();
            // Any value not starting with "http", such as a scheme-relative path beginning with
            // "//", gets "http:" put in front.
            if (!imgUrl.startsWith("http")) {
                imgUrl = "http:" + imgUrl;
            }
            // Glide.with ties the image request to the lifecycle of the view's context.
            Glide.with(itemView.getContext()).load(imgUrl).into(imageView);
            teacherView.setText("讲师：" + item.getTeachername());
            // video_duration is a string of seconds. Example: 3725 gives hour 1, then 3725 % 3600
            // = 125 gives minute 2, and 125 % 60 gives second 5.
            long duration = Long.parseLong(item.getVideoinfo().getData().getVideo_duration());
            int hour = (int) (duration / 3600);
            // duration is reduced to the remainder within the hour before seconds are taken from it.
            int minute = (int) ((duration %= 3600) / 60);
            int second = (int) (duration % 60);
            // Each part below 10 gets a leading zero, so the example shows "01:02:05"; a duration
            // of 100 hours or more shows three hour digits.
            String durationStr = (hour < 10 ? "0" + hour : hour + "") + ":" + (minute < 10 ? "0" + minute : minute + "") + ":" + (second < 10 ? "0" + second : second + "");
            durationView.setText("时长：" + durationStr);
            titleView.setText(item.getName());
        }

        @Override
        public void onClick(View view) {
            TaskInfoEntity.List item = (TaskInfoEntity.List) view.getTag(R.id.layout);
            if (item == null) {
                return;
            }
            // itemClickListener must be set through setListener before a row is clicked.
            itemClickListener.onCallback("", item);
        }
    }
}
