/*
 * Shows a pageable list of tasks (FZEntity), with a loading header row. Items that are Separator
 * instances get view type 1 and a LoadingHeaderHolder that is never bound. All other items use
 * FzTaskViewHolder, which shows the name, a formatted course-info line with the deadline, a
 * finished icon once the deadline has passed, and a date cut from createtime. setItems keeps the
 * caller's list object, so resetWithSeparator and addItems change that same list. addItems,
 * setItems and setSelectedIndex do not notify, so the caller must refresh the adapter afterwards.
 * The click listener is captured when a holder is created, so it must be set before rows appear.
 */
package com.edu.qgclient.learn.fz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.fz.httpentity.FZEntity;
import com.edu.qgclient.learn.fz.httpentity.Separator;
import com.edu.qgclient.learn.kanke.callback.OnItemClickListener;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Custom adapter
 */
public class FzTaskAdapter extends RecyclerView.Adapter {

    //Data set
    private List<FZEntity> items;
    //Click listener
    private OnItemClickListener listener;
    //Context
    private Context context;
    //Index of selected item, -1 indicates no item is selected
    private int selectedIndex = 0;

    public FzTaskAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void setItems(List<FZEntity> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 only comes from getItemViewType for a Separator item.
        if (viewType == 1) {//创建用于分页操作时显示的头部
            return new LoadingHeaderHolder(LayoutInflater.from(context).inflate(R.layout.item_loading_header, parent, false));
        }
        //创建列表项的视图
        return new FzTaskViewHolder(LayoutInflater.from(context).inflate(R.layout.item_fz_list, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows fail this check and get no data bound.
        if (holder instanceof FzTaskViewHolder) {
            FzTaskViewHolder taskHolder = (FzTaskViewHolder) holder;
            //标记选中状态
            taskHolder.setSelectedState(position == selectedIndex);
            //为列表设置内容
            taskHolder.nameView.setText(items.get(position).getName());
            //当截止日期小于当前日期时候，将状态显示标记为已完成状态
            Timestamp timestamp=new Timestamp(System.currentTimeMillis());
            // The deadline is a string of seconds, scaled by 1000 to compare with milliseconds; a
            // non-numeric value makes Long.parseLong throw NumberFormatException. Example: a
            // deadline of "100" means 100000 ms after the epoch, which any current time exceeds,
            // so the icon shows.
            if (timestamp.getTime()>Long.parseLong(items.get(position).getDeadline()) * 1000){
                taskHolder.finishedIcon.setVisibility(View.VISIBLE);
            }else {
                taskHolder.finishedIcon.setVisibility(View.GONE);
            }
            // The same seconds value is formatted as month-day hour:minute in the device's default
            // time zone.
            String deadTime=new SimpleDateFormat("MM-dd HH:mm").format(new Date(Long.parseLong(items.get(position).getDeadline()) * 1000));
            String courseInfo = String.format(context.getString(R.string.courseinfo_format), items.get(position).getSubjectname(),items.get(position).getCoursenum(), items.get(position).getCtnum(),
                    items.get(position).getTeachername(),deadTime);
            taskHolder.infoView.setText(courseInfo);
            if (items.get(position).getCreatetime() != null) {
                // Keeps at most 10 characters: a "yyyy-MM-dd HH:mm:ss" value is cut to its date
                // part, and a shorter string is kept whole.
                int last=items.get(position).getCreatetime().length()<=10 ?items.get(position).getCreatetime().length():10;
                taskHolder.dateView.setText(items.get(position).getCreatetime().substring(0, last));
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the Separator row when one is present.
        return items.size();
    }

    /**
     * 设置列表点击监听器
     *
     * @param listener 监听器
     */
    public void setClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 返回列表数据项
     *
     * @param position 索引
     * @return 索引对应的数据项
     */
    public FZEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Separator is stored in the FZEntity list, so the header is told apart only by its
        // runtime type.
        return items.get(position) instanceof Separator ? 1 : 0;
    }

    /**
     * 重置列表项，只包含头部
     */
    public void resetWithSeparator() {
        // Empties the caller's list object as well, because setItems keeps that reference rather
        // than a copy.
        items.clear();
        items.add(new Separator());
        notifyDataSetChanged();
    }

    /**
     * 返回最后一项的ID
     *
     * @return 最后一项的ID
     */
    public String getLastId() {
        // Returns an empty string for an empty list; after resetWithSeparator the last item is the
        // Separator itself.
        return items.isEmpty() ? "" : items.get(items.size() - 1).getId();
    }

    public void addItems(List<FZEntity> thisItems) {
        // No notify call here; the caller must refresh the adapter so the new rows appear.
        items.addAll(thisItems);
    }

    /**
     * 设置选中项索引
     *
     * @param selectedIndex -1表示未选中任何项
     */
    public void setSelectedIndex(int selectedIndex) {
        // Only stored; the highlight changes once rows are rebound, for example after a notify
        // call.
        this.selectedIndex = selectedIndex;
    }

    /**
     * 列表项的视图类
     */
    class FzTaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView dateView;
        private TextView nameView;
        private TextView infoView;
        private RelativeLayout backgroundLayout;
        private ImageView finishedIcon;
        private OnItemClickListener listener;

        /**
         * The listener passed here is the one held by the adapter when this holder was created;
         * later setClickListener calls do not reach existing holders.
         */
        FzTaskViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            dateView =  itemView.findViewById(R.id.tv_date);
            nameView =  itemView.findViewById(R.id.tv_course_name);
            infoView = itemView.findViewById(R.id.tv_course_info);
            backgroundLayout = itemView.findViewById(R.id.tmpbg);
            finishedIcon=itemView.findViewById(R.id.iv_finished);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter is
            // updating.
            listener.onItemClick(v, getAdapterPosition());
        }

        /**
         * 设置选中状态
         *
         * @param selected 是否选中
         */
        public void setSelectedState(boolean selected) {
            // The selected state on the background layout lets a selector drawable show the
            // highlight.
            backgroundLayout.setSelected(selected);
        }

    }

    /**
     * 头部视图类
     */
    class LoadingHeaderHolder extends RecyclerView.ViewHolder {

        LoadingHeaderHolder(View itemView) {
            super(itemView);
        }

    }

}
