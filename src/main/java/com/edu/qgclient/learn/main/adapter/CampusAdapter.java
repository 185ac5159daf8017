/*
 * Lists campuses in a RecyclerView with single selection. setItems appends an empty
 * CampusDataEntity as a trailing footer row, and getItemViewType gives that last position type 2
 * so it inflates the bottom layout. bind recognises the footer by its null id and leaves it
 * untagged, so clicks on it are ignored. Clicking a tagged row checks it, unchecks the previous
 * one and refreshes both, and getSelectedItem returns the checked entity. Distance text appears
 * only when setShowDistance(true) has been called before binding.
 */
package com.edu.qgclient.learn.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.main.httpentity.CampusDataEntity;

import java.util.List;

public class CampusAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<CampusDataEntity> campuses;
    /**
     * Index into campuses of the checked row, -1 until the first click. previousIndex holds the
     * old value only while onClick runs.
     */
    private int selectedIndex = -1;
    private int previousIndex;
    private boolean showDistance = false;


    public CampusAdapter(Context context) {
        this.context = context;
    }

    public void setShowDistance(boolean showDistance) {
        this.showDistance = showDistance;
    }

    public void setItems(List<CampusDataEntity> campuses) {
        this.campuses = campuses;
        selectedIndex = -1;
        // The footer is added to the very list passed in, so the caller's list grows by one. A
        // null or empty list gets no footer and shows nothing.
        if (campuses != null && !campuses.isEmpty()) this.campuses.add(new CampusDataEntity());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return campuses == null ? 0 : campuses.size();
    }

    public CampusHolder inflateHolder(ViewGroup parent, int viewType){
        View itemView= null;
        // Any view type other than 2 falls to default, so every real campus row uses
        // item_join_school.
        switch (viewType){
            default:
                itemView=LayoutInflater.from(context).inflate(R.layout.item_join_school, parent, false);
                break;
            case 2:
                itemView=LayoutInflater.from(context).inflate(R.layout.item_join_school_bottom, parent, false);
                break;
        }
        return new CampusHolder(itemView);
    }

    public void bindHolder(CampusHolder holder, int position){

        holder.bind(campuses.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CampusHolder) holder, position);
    }



    @Override
    public int getItemViewType(int position) {
        // When setItems added a footer, it is the last position. For example, with 3 campuses plus
        // the footer, position 3 returns type 2.
        if(position==campuses.size()-1){
            return 2;
        }else{
            return super.getItemViewType(position);
        }
    }

    class CampusHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView nameView;
        private TextView distanceView;
        private TextView phoneView;
        private TextView addressView;
        private ImageView locationView;
        private View itemLayout;

        public CampusHolder(View v){
            super(v);
            itemLayout=v.findViewById(R.id.list_item);
            nameView = (TextView) v.findViewById(R.id.campus_name);
            distanceView = (TextView) v.findViewById(R.id.campus_distances);
            phoneView = (TextView) v.findViewById(R.id.tv_phone);
            addressView = (TextView) v.findViewById(R.id.tv_address);
            locationView = (ImageView) v.findViewById(R.id.iv_location);
            itemLayout.setOnClickListener(this);
        }

        public void bind(CampusDataEntity item){
            // The footer has a null id. Clearing its tag matters because a recycled holder may
            // still carry a real campus from an earlier bind.
            if (item.getId()==null) {
                itemLayout.setTag(null);
                return;
            }
            itemLayout.setTag(item);
            itemLayout.setSelected(item.isChecked());
            nameView.setSelected(item.isChecked());
            nameView.setText(item.getName());
            distanceView.setText(showDistance ? item.getDistance():"");
            distanceView.setSelected(item.isChecked());
            phoneView.setText(item.getTel());
            phoneView.setSelected(item.isChecked());
            addressView.setText(item.getAddress());
            addressView.setSelected(item.isChecked());
            locationView.setSelected(item.isChecked());
        }

        @Override
        public void onClick(View v){
            if (v.getTag() == null) return;
            CampusDataEntity entity = (CampusDataEntity) v.getTag();
            previousIndex = selectedIndex;
            selectedIndex = campuses.indexOf(entity);
            entity.setChecked(true);
            // No other row needs clearing on the first selection or when the checked row is
            // clicked again. Otherwise the previous campus is unchecked and redrawn: with previous
            // 0 and a click on 2, row 0 is unchecked and rows 0 and 2 are both refreshed.
            if (previousIndex == selectedIndex || previousIndex == -1) {
                // 并未选中新的
            } else {
                campuses.get(previousIndex).setChecked(false);
                notifyItemChanged(previousIndex);
            }
            notifyItemChanged(selectedIndex);
        }

    }

    public CampusDataEntity getSelectedItem() {
        // Returns null before any click or when no list has been set.
        if (campuses == null || campuses.size() == 0 || selectedIndex == -1) return null;
        return campuses.get(selectedIndex);
    }

}
