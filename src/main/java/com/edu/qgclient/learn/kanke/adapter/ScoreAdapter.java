/*
 * Feeds a RecyclerView score table in which position 0 is a header row built from string resources
 * and each later position shows one ScoreEntity. setScores reserves the header slot by inserting
 * an empty ScoreEntity at the front of the list, adopts that list and refreshes the view. The
 * landscape flag only chooses between two sets of header labels.
 */
package com.edu.qgclient.learn.kanke.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.kanke.httpentity.ScoreEntity;

import java.util.ArrayList;
import java.util.List;

public class ScoreAdapter extends RecyclerView.Adapter<ScoreAdapter.ScoreViewHolder> {
    private Context context;
    private List<ScoreEntity> scores;
    private boolean landscape;

    public ScoreAdapter(Context context, boolean landscape) {
        this.context = context;
        this.landscape = landscape;
        this.scores = new ArrayList<>();
    }

    /**
     * A null list is ignored and the previous data stays. The caller's own list gains the
     * placeholder at index 0, which shifts each real score up by one position.
     */
    public void setScores(List<ScoreEntity> scores) {
        if (scores == null) {
            return;
        }
        scores.add(0, new ScoreEntity());
        this.scores = scores;
        notifyDataSetChanged();
    }

    @Override
    public ScoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScoreViewHolder(LayoutInflater.from(context).inflate(R.layout.item_result_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ScoreViewHolder holder, int position) {
        // Position 0 is the header; the placeholder entity stored there is never read.
        if (position == 0) {
            holder.indexText.setText(context.getString(R.string.result_column_1));
            holder.hintText.setText(context.getString(landscape ? R.string.result_column_2 : R.string.result_column_2_portrait));
            holder.wrongText.setText(context.getString(R.string.result_column_3));
            holder.giveupText.setText(context.getString(landscape ? R.string.result_column_4 : R.string.result_column_4_portrait));
            holder.qgcoinText.setText(context.getString(landscape ? R.string.result_column_5 : R.string.result_column_5_portrait));
        } else {
            holder.indexText.setText(String.valueOf(scores.get(position).getIndex()));
            holder.hintText.setText(String.valueOf(scores.get(position).getHint()));
            holder.wrongText.setText(String.valueOf(scores.get(position).getWrong()));
            // The boolean giveup flag is rendered as one of two fixed literals rather than as a
            // number.
            holder.giveupText.setText(scores.get(position).isGiveup() ? "是" : "否");
            holder.qgcoinText.setText(String.valueOf(scores.get(position).getQgcoin()));
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the header, so N scores give N + 1 items. Before the first non-null
        // setScores the count is 0 and no header shows.
        return scores.size();
    }

    class ScoreViewHolder extends RecyclerView.ViewHolder {
        private TextView indexText;
        private TextView hintText;
        private TextView wrongText;
        private TextView giveupText;
        private TextView qgcoinText;

        ScoreViewHolder(View itemView) {
            super(itemView);
            indexText = itemView.findViewById(R.id.tv_1);
            hintText = itemView.findViewById(R.id.tv_2);
            wrongText = itemView.findViewById(R.id.tv_3);
            giveupText = itemView.findViewById(R.id.tv_4);
            qgcoinText = itemView.findViewById(R.id.tv_5);
        }
    }
}
