/*
 * Shows a single-choice list of CodeNameEntity names in a RecyclerView and marks the selected row
 * with a check icon. setItems installs the list and flags the preselected entry. Each holder
 * stores its entity as a view tag, so onClick can find it, move the select flag from the old index
 * to the new one, refresh both rows and report the choice to the callback with "p". The selection
 * is kept both in selectedIndex and in the entities' select flags, and the click handler updates
 * the two together.
 */
package com.edu.qgclient.learn.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.main.callback.CodeNameCallback;
import com.edu.qgclient.learn.main.httpentity.CodeNameEntity;

import java.util.List;

public class AreaPhoneAdapter extends RecyclerView.Adapter{
    private List<CodeNameEntity> items = null;
    /**
     * -1 while no list is set; otherwise the position whose entity has its select flag set.
     */
    private int selectedIndex = -1;
    private CodeNameCallback listener = null;

    public AreaPhoneAdapter(CodeNameCallback listener) {
        this.listener = listener;
    }

    /**
     * selected must be a valid index whenever the list is non-null, because that entry is flagged
     * immediately.
     */
    public void setItems(List items, int selected) {
        this.items = items;
        this.selectedIndex = -1;
        if (this.items != null) {
            this.selectedIndex = selected;
            this.items.get(selectedIndex).setSelect(true);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public AreaPhoneHolder inflateHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area_phone, parent, false);
        return new AreaPhoneHolder(view);
    }

    public void bindHolder(AreaPhoneHolder holder, int position){
        holder.bind(items.get(position));
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AreaPhoneHolder) holder, position);
    }


    public class AreaPhoneHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        ImageView checkView;

        public AreaPhoneHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_area);
            checkView = (ImageView) itemView.findViewById(R.id.iv_selected);
        }

        /**
         * The listener and tag are set again on every bind because holders are recycled across
         * positions. The tag keyed by R.id.textview is what onClick reads back.
         */
        public void bind(CodeNameEntity entity) {
            itemView.setOnClickListener(this);
            itemView.setTag(R.id.textview, entity);
            nameView.setSelected(entity.isSelect());
            nameView.setText(entity.getName().trim());
            if (entity.isSelect()) {
                checkView.setVisibility(View.VISIBLE);
            } else {
                checkView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            CodeNameEntity entity = (CodeNameEntity) v.getTag(R.id.textview);
            // indexOf relies on CodeNameEntity equality. The old row is cleared before the new one
            // is set, so a click on the already-selected row leaves it selected.
            int index = items.indexOf(entity);
            items.get(selectedIndex).setSelect(false);
            entity.setSelect(true);
            notifyItemChanged(selectedIndex);
            notifyItemChanged(index);
            selectedIndex = index;
            if (listener != null) {
                listener.onCodeNameSelected("p", entity);
            }
        }
    }

}
