/*
 * Backs a single-choice list of reasons: each row shows one ReasonEntity name and is highlighted
 * from its select flag. bind stores the row position in the text view's tag. The click handler
 * uses that tag to clear the previously chosen entry, mark the new one, redraw both rows and
 * report the choice to the OnReasonSelectListener given to the constructor. The selection lives
 * both in the entities' flags and in selectedPosition, so the two have to change together.
 */
package com.edu.qgclient.learn.ctb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.ctb.entity.ReasonEntity;
import com.edu.qgclient.learn.ctb.util.ReasonListController.OnReasonSelectListener;

import java.util.List;

/**
 * 
 * ClassName: ReasonAdapter
 * @Description: 不会或掌握差的原因adapter
 */
public class ReasonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    
    private List<ReasonEntity> reasons;
    
    private Context context;
    
    /**
     * Position of the reason chosen last; -1 means none has been chosen yet, and then no old row
     * is cleared.
     */
    private int selectedPosition = -1;
    
    /**
     * listener
     */
    private OnReasonSelectListener listener;
    
    /**
     * Constructor
     * @param context
     * @param listener
     */
    public ReasonAdapter(Context context, OnReasonSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
    
    public ReasonViewHolder inflateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_reason_layout, parent, false);
        return new ReasonViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ReasonViewHolder) holder, position);
    }

    public void bindViewHolder(ReasonAdapter.ReasonViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setReasons is called.
        int size = reasons == null ? 0 : reasons.size();
        return size;
    }
    
    /**
     * 
     * @description:set reason list
     * @param reasons row data 
     */
    public void setReasons(List<ReasonEntity> reasons){
        // The list is kept by reference, not copied, so changes to its entities show on the next
        // bind. It is redrawn only when it is non-empty.
        this.reasons = reasons;
        if(this.reasons != null && this.reasons.size()>0){
        	this.reasons.get(0).setSelect(false);
            notifyDataSetChanged();
        }
    }
    
    public class ReasonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        
        private TextView textView;
        
        public ReasonViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textview);
            textView.setOnClickListener(this);
        }
        
        public void bind(int position) {
        	try{
	            ReasonEntity reason = reasons.get(position);
	            if (reason == null) {
	                return;
	            }
	            
	            // The position is stored in the tag so the click handler knows which entity was
	            // tapped.
	            textView.setTag(position);
	            textView.setSelected(reason.isSelect());
	            textView.setText(reason.getName());
        	}catch(Exception e){
        		
        	}
        }

        @Override
        public void onClick(View view) {
            int res = view.getId();
            if (res == R.id.textview) { // 点击原因
                
                // A row that has not been bound yet has no tag, so the tap is ignored.
                if(view.getTag() == null) {
                    return;
                }
                
                // The previous choice is cleared and its row redrawn before the new one is marked,
                // so only one row shows as selected.
                if(selectedPosition != -1) {
                    ReasonEntity oldReason = reasons.get(selectedPosition);
                    oldReason.setSelect(false);
                    notifyItemChanged(selectedPosition);
                }
                
                int position = (Integer) view.getTag();
                selectedPosition = position;
                ReasonEntity reason = reasons.get(position);
                reason.setSelect(true);
                notifyItemChanged(position);
                
                // The listener is told only after both rows have been updated.
                if(listener != null) {
                    listener.onReasonSelected(reason);
                }
            } 
        }
    }
}
