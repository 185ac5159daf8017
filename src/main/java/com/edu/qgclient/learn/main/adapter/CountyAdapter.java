/*
 * ListView adapter for choosing one county-level CodeNameEntity. getView reuses a CountyHolder
 * stored as the convert view's tag. bind tags the text view with its entity, centres the text and
 * shrinks the font for long names. A tap moves the select flag to the tapped entity, updates
 * selectedIndex, redraws the list and reports the entity to the callback with "c". getSelectedName
 * and getSelectedCode read through selectedIndex and return empty strings when it is not valid.
 */
package com.edu.qgclient.learn.main.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.main.callback.CodeNameCallback;
import com.edu.qgclient.learn.main.httpentity.CodeNameEntity;
import com.lanvolia.utils.ScreenUtils;

import java.util.List;

public class CountyAdapter extends BaseAdapter {
    private Context context;
    private int selectedIndex = -1;
    private List<CodeNameEntity> items;
    /**
     * Refers only to the holder of the view most recently passed through getView; each call
     * overwrites it.
     */
    private CountyHolder holder;
    private CodeNameCallback listener;

    public CountyAdapter(Context context, CodeNameCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, and getItemId returns 0. Binding and clicks read from
        // items directly instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_county_school_layout, parent, false);
            holder = new CountyHolder(convertView);
        } else {
            // The holder attached itself as the view's tag in its constructor, so a recycled view
            // brings its holder along.
            holder = (CountyHolder) convertView.getTag();
        }
        holder.bind(items.get(position));
        return convertView;
    }

    /**
     * Always selects the first entry, so a non-null list must hold at least one element.
     */
    public void setItems(List<CodeNameEntity> items) {
        this.items = items;
        this.selectedIndex = -1;
        if (items != null) {
            this.selectedIndex = 0;
            this.items.get(selectedIndex).setSelect(true);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Like setItems, but the caller chooses the starting index, which must lie within the list.
     */
    public void setItemsSelected(List<CodeNameEntity> items, int selected) {
        this.items = items;
        this.selectedIndex = -1;
        if (items != null) {
            this.selectedIndex = selected;
            this.items.get(selectedIndex).setSelect(true);
        }
        this.notifyDataSetChanged();
    }

    public String getSelectedName() {
        if (items != null && selectedIndex > -1 && items.size() > selectedIndex) {
            return items.get(selectedIndex).getName();
        }
        return "";
    }

    public String getSelectedCode() {
        if (items != null && selectedIndex > -1 && items.size() > selectedIndex) {
            // Concatenating with "" turns the code into its string form, whatever its declared
            // type.
            return items.get(selectedIndex).getCode() + "";
        }
        return "";
    }

    private class CountyHolder implements View.OnClickListener {

        private TextView textView;

        public CountyHolder(View convertView) {
            textView = (TextView) convertView.findViewById(R.id.textview);
            textView.setOnClickListener(this);
            convertView.setTag(this);
        }

        public void bind(CodeNameEntity entity) {
            textView.setTag(R.id.textview, entity);
            textView.setSelected(entity.isSelect());
            //设置每个item的text的内容居中
            textView.setGravity(Gravity.CENTER);
            String countyName = entity.getName().trim();
            // The font steps down with name length. Over 15 characters uses the 28px dimension, 11
            // to 15 uses 32px, and 10 or fewer uses 36px. Each size is converted to sp because
            // setTextSize(float) interprets its argument as sp.
            if (countyName.length() > 15) {
                int textSizeSp = ScreenUtils.pxToSp(context.getResources().getDimension(R.dimen.textsize_28px), context);
                textView.setTextSize(textSizeSp);
            } else if (countyName.length() > 10) {
                int textSizeSp = ScreenUtils.pxToSp(context.getResources().getDimension(R.dimen.textsize_32px), context);
                textView.setTextSize(textSizeSp);
            } else {
                int textSizeSp = ScreenUtils.pxToSp(context.getResources().getDimension(R.dimen.textsize_36px), context);
                textView.setTextSize(textSizeSp);
            }
            textView.setText(countyName);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.textview) {
                CodeNameEntity entity = (CodeNameEntity) v.getTag(R.id.textview);
                int index = items.indexOf(entity);
                // Tapping the current entry changes nothing and fires no callback.
                if (index == selectedIndex) {
                    // do nothing
                } else {
                    // The new entry is flagged before the old one is cleared. notifyDataSetChanged
                    // then redraws the visible rows so both flags show.
                    entity.setSelect(true);
                    items.get(selectedIndex).setSelect(false);
                    selectedIndex = index;
                    CountyAdapter.this.notifyDataSetChanged();
                    if (listener != null) {
                        listener.onCodeNameSelected("c", entity);
                    }
                }
            }
        }
    }
}
