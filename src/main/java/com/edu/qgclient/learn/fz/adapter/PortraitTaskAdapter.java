/*
 * Shows tasks as a timeline in which each row is bound together with the row before it, so a day
 * header appears only where the day of createtime changes. The adapter keeps its own list:
 * setItems copies the given items into it, addItems appends, and every change calls
 * notifyDataSetChanged. Each holder stores its entity as a view tag during bind; a click reads it
 * back and passes it to the KeyValueCallback with an empty key. A status icon is picked by
 * priority from modifystatus, is_over and ctfinishstatus.
 */
package com.edu.qgclient.learn.fz.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.fz.httpentity.FZEntity;
import com.edu.qgclient.publics.callback.KeyValueCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PortraitTaskAdapter extends RecyclerView.Adapter {

    private List<FZEntity> items;
    private KeyValueCallback<FZEntity> listener;

    public PortraitTaskAdapter() {
        items = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemViewHolder(viewGroup, viewType);
    }

    public PortraitTaskViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        View layout = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_fanzhuan_portrait_task_layout, viewGroup, false);
        return new PortraitTaskViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        // The cast holds because onCreateViewHolder only ever creates PortraitTaskViewHolder.
        bindViewHolder((PortraitTaskViewHolder) viewHolder, index);
    }

    public void bindViewHolder(PortraitTaskViewHolder viewHolderFanZhuanPortraitTask, int index) {
        FZEntity previousItem = null;
        // The first row has no predecessor and passes null, which compareDays treats as a new day,
        // so row 0 always shows its date header.
        if (index > 0) {
            previousItem = this.items.get(index - 1);
        }
        viewHolderFanZhuanPortraitTask.bind(previousItem, this.items.get(index));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 设置列表数据
     *
     * @param items 数据列表
     */
    public void setItems(List<FZEntity> items) {
        // Copies the elements into the adapter's own list, so later changes to the caller's list
        // don't alter the rows.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 添加列表项
     *
     * @param items 数据列表
     */
    public void addItems(List<FZEntity> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 设置监听器
     *
     * @param listener 监听器
     */
    public void setListener(KeyValueCallback listener) {
        this.listener = listener;
    }

    /**
     * 返回最后一项
     *
     * @return 最后一项
     */
    public FZEntity getLastItem() {
        if (items == null || items.size() <= 0) {
            return null;
        }
        return this.items.get(items.size() - 1);
    }

    /**
     * 清空列表数据
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    class PortraitTaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Expected format of createtime; a value that doesn't parse makes compareDays return -1.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        private View dottedLine;
        private View timeLayout;
        private TextView timeView;
        private View verticalLine;
        private TextView statusTipView;
        private TextView titleView;
        private TextView subjectView;
        private TextView teacherView;
        private TextView endTimeView;

        public PortraitTaskViewHolder(View v) {
            super(v);
            dottedLine = v.findViewById(R.id.dottedline_view);
            dottedLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            timeLayout = v.findViewById(R.id.time_layout);
            timeView = v.findViewById(R.id.time_view);
            verticalLine = v.findViewById(R.id.vertical_line);
            statusTipView = v.findViewById(R.id.status_tip_view);
            titleView = v.findViewById(R.id.title_textview);
            subjectView = v.findViewById(R.id.subject_view);
            teacherView = v.findViewById(R.id.teacher_view);
            endTimeView = v.findViewById(R.id.end_time_view);
            itemView.setOnClickListener(this);
        }

        public void bind(FZEntity item1, FZEntity item2) {
            if (item2 == null) {
                return;
            }
            // Stores the bound entity so onClick can recover it from the clicked view.
            itemView.setTag(R.id.item_layout, item2);
            // A positive result means the previous item falls on a later day than this one, which
            // begins a new day group in a list ordered newest first.
            int compareResult = compareDays(item1, item2);
            if (compareResult > 0) {
                timeLayout.setVisibility(View.VISIBLE);
                // Takes the part before the first space, the date in "yyyy-MM-dd HH:mm:ss".
                timeView.setText(item2.getCreatetime().trim().split(" ")[0]);
                verticalLine.setVisibility(View.GONE);
            } else {
                timeLayout.setVisibility(View.GONE);
                // Same day shows the connecting vertical line; a negative result (previous on an
                // earlier day, or a parse failure) hides both the line and the header.
                verticalLine.setVisibility(compareResult == 0 ? View.VISIBLE : View.GONE);
            }
            applyStatusIcon(statusTipView, item2);
            titleView.setText(item2.getName());
            String subject = String.format(itemView.getContext().getString(R.string.courseinfo_portrait_format),
                    item2.getSubjectname(), item2.getCoursenum(), item2.getCtnum());
            subjectView.setText(subject);
            teacherView.setText("老师：" + item2.getTeachername());
            // The deadline is seconds as a string, scaled to milliseconds and shown as month-day
            // hour:minute.
            String deadTime=new SimpleDateFormat("MM-dd HH:mm").format(new Date(Long.parseLong(item2.getDeadline()) * 1000));
            endTimeView.setText("截止日期：" + deadTime);
        }

        private void applyStatusIcon(TextView textView, FZEntity item) {
            Drawable iconDrawable;
            textView.setVisibility(View.VISIBLE);
            // Checks run in priority order: modifystatus "2" wins over is_over 1, which wins over
            // ctfinishstatus 1 (icon hidden); anything else gets the daipigai icon.
            if(item.getModifystatus().equalsIgnoreCase("2")){
                iconDrawable = itemView.getContext().getResources().
                        getDrawable(R.drawable.icon_fanzhuan_task_status_yipigai);
            }else if(item.getIs_over()==1){
                iconDrawable = itemView.getContext().getResources().
                        getDrawable(R.drawable.icon_fanzhuan_task_status_finished);
            }else if(item.getCtfinishstatus()==1){
                iconDrawable=null;
                // INVISIBLE keeps the view's space so the row layout does not shift.
                textView.setVisibility(View.INVISIBLE);
            }else {
                iconDrawable = itemView.getContext().getResources().
                        getDrawable(R.drawable.icon_fanzhuan_task_status_daipigai);
            }
            if (iconDrawable == null) {
                return;
            }
            // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
            // minimum width and height first.
            iconDrawable.setBounds(0, 0,
                    iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
            textView.setCompoundDrawables(iconDrawable, null, null, null);
        }

        private int compareDays(FZEntity item1, FZEntity item2) {
            // No predecessor counts as a later day, which makes bind show the header.
            if (item1 == null) {
                return 1;
            }
            try {
                Date date1 = parseDay(item1.getCreatetime());
                Date date2 = parseDay(item2.getCreatetime());
                return date1.compareTo(date2);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            // Reached only when either createtime fails to parse.
            return -1;
        }

        private Date parseDay(String time) throws ParseException {
            Date date = dateFormat.parse(time);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            // Zeroing the time fields leaves only the calendar day, so 09:00 and 18:30 on the same
            // day both become midnight and compare as 0.
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            return c.getTime();
        }

        @Override
        public void onClick(View view) {
            FZEntity item = (FZEntity) view.getTag(R.id.item_layout);
            // Clicks before a listener is set, or on an untagged view, do nothing.
            if(item==null||listener==null){
                return;
            }
            listener.onCallback("", item);
        }
    }
}
