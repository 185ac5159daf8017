/*
 * RecyclerView adapter for a single-choice list of province CodeNameEntity items. setItems
 * installs the list with a preselected index. Each holder tags its text view with its entity, so
 * onClick can find the position, move the select flag, refresh the two affected rows and notify
 * the callback with "p". getSelectedName and getSelectedCode return null when no valid selection
 * exists.
 */
package com.edu.qgclient.learn.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.main.callback.CodeNameCallback;
import com.edu.qgclient.learn.main.httpentity.CodeNameEntity;

import java.util.List;

public class ProvinceAdapter  extends RecyclerView.Adapter{

    private Context context;
    private List<CodeNameEntity> items;
    /**
     * -1 while no list is set; otherwise the position whose entity carries the select flag.
     */
    private int selectedIndex = -1;
    private CodeNameCallback listener;


    public ProvinceAdapter(Context context, CodeNameCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * selected must be a valid index into a non-null list, since that entity is flagged straight
     * away.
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

    public ProvinceHolder inflateHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_province_city_layout, parent, false);
        return new ProvinceHolder(view);
    }

    public void bindHolder(ProvinceHolder holder, int position){
        holder.bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ProvinceHolder) holder, position);
    }


    class ProvinceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView textView;

        public ProvinceHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textview);
            // The listener sits on the text view rather than the row, so onClick receives the text
            // view and reads its entity tag.
            textView.setOnClickListener(this);
        }

        /**
         * Tag and selected state are rewritten on every bind because holders move between
         * positions.
         */
        public void bind(CodeNameEntity entity) {
            textView.setTag(R.id.textview, entity);
            textView.setSelected(entity.isSelect());
            //设置每个item的text的内容居中
            textView.setGravity(Gravity.CENTER);
            textView.setText(entity.getName().trim());
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.textview) {
                CodeNameEntity entity = (CodeNameEntity) v.getTag(R.id.textview);
                int index = items.indexOf(entity);
                // Tapping the current province does nothing and fires no callback.
                if (index == selectedIndex) {
                    // do nothing
                } else {
                    entity.setSelect(true);
                    items.get(selectedIndex).setSelect(false);
                    // Only the old and new rows are refreshed; moving from 0 to 4 redraws
                    // positions 0 and 4. selectedIndex is updated afterwards so the old index is
                    // still available for the first refresh.
                    notifyItemChanged(selectedIndex);
                    notifyItemChanged(index);
                    selectedIndex = index;
                    if (listener != null) {
                        listener.onCodeNameSelected("p", entity);
                    }
                }
            }
        }
    }

    public String getSelectedName() {
        if (items != null && selectedIndex > -1 && items.size() > selectedIndex) {
            return items.get(selectedIndex).getName();
        }
        return null;
    }

    public String getSelectedCode() {
        if (items != null && selectedIndex > -1 && items.size() > selectedIndex) {
            // Appending "" yields the code's string form, whatever its declared type.
            return items.get(selectedIndex).getCode() + "";
        }
        return null;
    }
}
