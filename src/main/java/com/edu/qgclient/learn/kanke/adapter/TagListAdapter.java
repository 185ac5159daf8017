/*
 * Shows comma-separated tag text as individual RecyclerView items, with a different item layout on
 * tablets.
 */
package com.edu.qgclient.learn.kanke.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.qgclient.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TagListAdapter extends RecyclerView.Adapter<TagListAdapter.TagTextViewHolder> {
    private Context context;
    private List<String> tags;
    private boolean isTablet;

    public TagListAdapter(Context context, boolean isTablet) {
        this.context = context;
        this.isTablet = isTablet;
        this.tags = new ArrayList<>();
    }

    /**
     * Splits on commas and appends to the existing tags, so repeated calls accumulate: "a,b" then
     * "c" gives three items. No notify call is made, so tags added after the adapter is attached
     * appear only on the next refresh.
     */
    public void addTags(String tags) {
        String[] tagList = tags.split(",");
        this.tags.addAll(Arrays.asList(tagList));
    }

    @Override
    public TagTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts must provide a tv_tag view for the holder.
        return new TagTextViewHolder(LayoutInflater.from(context).inflate(isTablet ? R.layout.item_tag_list : R
                .layout.item_tag_list_grey, parent, false));
    }

    @Override
    public void onBindViewHolder(TagTextViewHolder holder, int position) {
        holder.text.setText(tags.get(position));
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    class TagTextViewHolder extends RecyclerView.ViewHolder {
        private TextView text;

        TagTextViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_tag);
        }
    }
}
