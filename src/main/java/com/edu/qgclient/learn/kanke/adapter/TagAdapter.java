/*
 * Lists tags in a RecyclerView where positions 0 and 3 are hint labels and all other positions are
 * clickable tags, one of which is highlighted as selected. selectedIndex is shared by binding,
 * getSelectedTag, selectTag and the tag holders' click handler. That handler stores the clicked
 * adapter position and forwards it to the listener from setOnTagClickListener. The listener must
 * be set before tag views are created, because each holder keeps the value it was given at
 * creation.
 */
package com.edu.qgclient.learn.kanke.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.kanke.callback.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<String> tags;
    /**
     * Adapter position of the highlighted tag. The default of 2 is the second tag, right after the
     * first hint and the first tag.
     */
    private int selectedIndex = 2;
    private OnItemClickListener listener;

    public TagAdapter(Context context) {
        this.context = context;
        tags = new ArrayList<>();
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0)
            return new HintViewHolder(LayoutInflater.from(context).inflate(R.layout.item_book_tag_hint, parent, false));
        else
            return new TagViewHolder(LayoutInflater.from(context).inflate(R.layout.item_book_tag_list_grey, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TagViewHolder) {
            TagViewHolder viewHolder = (TagViewHolder) holder;
            viewHolder.label.setText(tags.get(position));

            if (position == selectedIndex)
                viewHolder.label.setTextColor(context.getResources().getColor(R.color.color_0fd26f));
            else
                viewHolder.label.setTextColor(context.getResources().getColor(R.color.text_color));
        } else if (holder instanceof HintViewHolder) {
            HintViewHolder viewHolder = (HintViewHolder) holder;
            viewHolder.label.setText(tags.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public void setOnTagClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public String getSelectedTag() {
        // Rebinds all rows so the highlight follows selectedIndex. It requires tags to hold more
        // than selectedIndex entries.
        notifyDataSetChanged();
        return tags.get(selectedIndex);
    }

    /**
     * Maps a tag number that skips hint rows onto an adapter position. Indices 0 and 1 become
     * positions 1 and 2, and from index 2 on the hint at 3 is skipped too, so index 2 becomes 4. A
     * result outside the list falls back to position 2.
     */
    public String selectTag(int index) {
        if (index < 2)
            selectedIndex = index + 1;
        else
            selectedIndex = index + 2;
        if (selectedIndex < 0 || selectedIndex >= getItemCount())
            selectedIndex = 2;

        return getSelectedTag();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a hint row and type 1 a tag row; onCreateViewHolder picks the holder by this
        // type and onBindViewHolder by the holder's class.
        if (position == 0 || position == 3)
            return 0;
        else
            return 1;
    }

    class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView label;
        private OnItemClickListener listener;

        TagViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_tag);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Writes the shared selection directly; the highlight only changes when rows are
            // rebound, for example through getSelectedTag.
            selectedIndex = getAdapterPosition();
            listener.onItemClick(view, selectedIndex);
        }
    }

    class HintViewHolder extends RecyclerView.ViewHolder {
        private TextView label;

        HintViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_tag);
        }
    }
}
