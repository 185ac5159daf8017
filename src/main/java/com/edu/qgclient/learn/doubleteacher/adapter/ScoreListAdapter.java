/*
 * Lists score records in a RecyclerView, one row per MyScoreListEntity, showing title, study time,
 * two exam scores and a subject tag coloured from a separate SubjectColorEntity list matched by
 * subject id. setSubjectColors and setScores supply the data, addScores appends more records and
 * getLastScore exposes the final one. bind stores each record as a tag on the item layout, and a
 * tap on that layout opens ScoreInfoActivity with the record's class id, study time and kejian id.
 */
package com.edu.qgclient.learn.doubleteacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.activity.ScoreInfoActivity;
import com.edu.qgclient.learn.doubleteacher.httpentity.MyScoreListEntity;
import com.edu.qgclient.learn.doubleteacher.httpentity.SubjectColorEntity;
import com.edu.qgclient.learn.doubleteacher.view.RoundRectView;

import java.util.ArrayList;
import java.util.List;

public class ScoreListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MyScoreListEntity> scoreList;
    /**
     * Starts as an empty list so lookups before setSubjectColors find nothing instead of failing.
     */
    private List<SubjectColorEntity> subjectColors;

    class ScoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View itemLayout;

        private View workView;
        private RoundRectView subjectView;

        private TextView timeView;
        private TextView titleView;

        private TextView inScoreView;
        private TextView outScoreView;

        public ScoreViewHolder(View view) {
            super(view);
            workView = view.findViewById(R.id.is_work_view);
            subjectView = view.findViewById(R.id.subject_view);
            itemLayout = view.findViewById(R.id.item_layout);
            titleView = view.findViewById(R.id.kecheng_titleview);
            timeView = view.findViewById(R.id.kecheng_time_view);
            inScoreView = view.findViewById(R.id.in_score_view);
            outScoreView = view.findViewById(R.id.out_score_view);
            itemLayout.setOnClickListener(this);
        }

        public void bind(MyScoreListEntity item) {
            if (item == null) {
                return;
            }

            // When no subject colour matches, the method returns before any view changes, so a
            // recycled row keeps its previous record's text, colour and tag.
            SubjectColorEntity subjectColorEntity = findSubjectColor(item);
            if (subjectColorEntity == null) {
                return;
            }

            subjectView.setText(subjectColorEntity.getName());
            // work_status 0 greys the subject tag and shows the work marker; any other value hides
            // the marker and uses the subject's own colour.
            if (item.getWork_status() == 0) {
                subjectView.setRoundRectColor(context.getResources().getColor(R.color.color_c8c8c9));
                workView.setVisibility(View.VISIBLE);
            } else {
                workView.setVisibility(View.GONE);
                // Color.parseColor accepts #RRGGBB, #AARRGGBB and a set of colour names, and
                // throws IllegalArgumentException for anything else.
                int color = Color.parseColor(subjectColorEntity.getColor());
                subjectView.setRoundRectColor(color);
            }


            // The tag carries the record to onClick, and is only refreshed when a subject colour
            // was found.
            itemLayout.setTag(R.id.item_layout, item);
            titleView.setText(item.getTitle());
            inScoreView.setText(item.getPrimaryexam_score());
            outScoreView.setText(item.getHighexam_score());
            timeView.setText(item.getStudy_time());
        }

        private SubjectColorEntity findSubjectColor(MyScoreListEntity item) {
            if (item == null) {
                return null;
            }

            // Linear scan returning the first entry with an equal subject id; the item's subject
            // id is the receiver of equals, so it must be non-null.
            int count = subjectColors.size();
            for (int i = 0; i < count; i++) {
                SubjectColorEntity subjectColorEntity = subjectColors.get(i);
                if (item.getSubjectid().equals(subjectColorEntity.getSubjectid())) {
                    return subjectColorEntity;
                }
            }

            return null;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == R.id.in_layout) {

                return;
            }

            // The record comes from the tag set in bind; its class id, study time and kejian id
            // travel under the three named keys.
            if (id == R.id.item_layout) {
                MyScoreListEntity entity = (MyScoreListEntity)v.getTag(R.id.item_layout);
                if (entity == null) {
                    return;
                }

                context.startActivity(
                        new Intent(context, ScoreInfoActivity.class)
                        .putExtra("CLASS_ID_KEY", entity.getClassid())
                        .putExtra("KEJIAN_TIME_KEY", entity.getStudy_time())
                        .putExtra("KEJIAN_ID_KEY", entity.getKejianid())
                );

                return;
            }
        }
    }

    public ScoreListAdapter(Context context) {
        this.subjectColors = new ArrayList<>();
        this.context = context;
    }

    @Override
    public ScoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ScoreViewHolder)holder, position);
    }

    public ScoreViewHolder createItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_my_score_layout,
                parent,
                false);
        ScoreViewHolder viewHolder = new ScoreViewHolder(view);

        return viewHolder;
    }

    public void bindItem(ScoreViewHolder holder, int position) {
        // scoreList must be set before binding; getItemCount is zero while it is null.
        holder.bind(scoreList.get(position));
    }

    @Override
    public int getItemCount() {
        return scoreList == null ? 0 : scoreList.size();
    }

    /**
     * Stores the caller's list itself, so later addScores calls append to that same list object.
     */
    public void setScores(List<MyScoreListEntity> items) {
        this.scoreList = items;
        notifyDataSetChanged();
    }

    /**
     * Returns null while no scores are held.
     */
    public MyScoreListEntity getLastScore() {
        if (scoreList == null || scoreList.isEmpty()) {
            return null;
        }

        return scoreList.get(scoreList.size() - 1);
    }

    /**
     * Null or empty input is ignored. Items are appended in place with no change notification, so
     * new rows show only once the adapter is notified.
     */
    public void addScores(List<MyScoreListEntity> items) {
        if (items == null || items.size() <= 0) {
            return;
        }

        // Lets addScores work before any setScores.
        if (scoreList == null) {
            scoreList = new ArrayList<>();
        }

        scoreList.addAll(items);
    }

    /**
     * Does not redraw; rows bound earlier keep the colours they got then.
     */
    public void setSubjectColors(List<SubjectColorEntity> list) {
        this.subjectColors = list;
    }
}
