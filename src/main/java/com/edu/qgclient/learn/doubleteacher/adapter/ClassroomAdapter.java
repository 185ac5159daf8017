/*
 * Shows classrooms in a grid; each cell holds the classroom name and a status line saying whether
 * a teacher is teaching there now. setData replaces the list wholesale. appendPage grows it page
 * by page, adding to the end for "down" and to the front for any other direction. getLastItem and
 * getItems expose the loaded entries. A tap on a cell passes the bound classroom to the callback
 * given in the constructor.
 */
package com.edu.qgclient.learn.doubleteacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.httpentity.ClassRoomInfoEntity;
import com.edu.qgclient.learn.doubleteacher.httpentity.ClassRoomInfoListEntity;
import com.edu.qgclient.publics.callback.KeyValueCallback;

import java.util.ArrayList;
import java.util.List;

public class ClassroomAdapter extends RecyclerView.Adapter {

    public ClassroomAdapter(Context context, KeyValueCallback<ClassRoomInfoEntity> itemClickListener  ) {
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    /**
     * May be null; onClick then ignores taps.
     */
    private KeyValueCallback<ClassRoomInfoEntity> itemClickListener;
    /**
     * Stored by reference. appendPage adds to this same list in place, so a list handed to setData
     * grows with it, and getItems returns the very same list.
     */
    private List<ClassRoomInfoEntity> classrooms;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ClassroomHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ClassroomHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_classroom_grid_layout,parent,false);
        return new ClassroomHolder(view);
    }

    public void bindHolder(ClassroomHolder holder, int position) {
        holder.bind(classrooms.get(position));
    }

    @Override
    public int getItemCount() {
        return classrooms == null ? 0 : classrooms.size();
    }

    public void setData(List<ClassRoomInfoEntity> classrooms){
        this.classrooms = classrooms;
        notifyDataSetChanged();
    }

    public ClassRoomInfoEntity getLastItem(){
        // Returns null when nothing is loaded, whether the list is null or empty.
        if (classrooms != null && classrooms.size() > 0){
            return classrooms.get(classrooms.size() -1);
        }
        return null;
    }

    public void appendPage(String direction,ClassRoomInfoListEntity entity){
        // A missing or empty page leaves the list unchanged and triggers no refresh.
        if (entity ==null  || entity.getClassroomlist() == null || entity.getClassroomlist().size() <= 0){
            return;
        }
        if (classrooms == null){
            classrooms = new ArrayList<>();
        }
        // Any direction other than exactly "down" prepends, and direction must be non-null because
        // equals is called on it. Example: with [C,D] loaded, a "down" page [E] gives [C,D,E],
        // while an "up" page [A,B] gives [A,B,C,D].
        if (direction.equals("down")){
            classrooms.addAll(entity.getClassroomlist());
        }else {
            classrooms.addAll(0,entity.getClassroomlist());
        }
        // A full refresh rather than range inserts, so every visible cell rebinds.
        notifyDataSetChanged();
    }


    public List<ClassRoomInfoEntity> getItems(){
        return this.classrooms;
    }
    class ClassroomHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView statusView;
        private TextView nameView;
        private View itemLayout;

        public ClassroomHolder(View view) {
            super(view);
            statusView = (TextView) view.findViewById(R.id.classroom_status_view);
            nameView = (TextView) view.findViewById(R.id.classroom_name_view);
            itemLayout = view.findViewById(R.id.item_layout);
            itemLayout.setOnClickListener(this);
        }

        public void bind(ClassRoomInfoEntity classroom){
            if (classroom == null) return;
            itemLayout.setTag(classroom);
            String classroomName = classroom.getClassroomname();
            nameView.setText(classroomName);
            // Status 1 drives both the selected flag and the text, so the two always agree.
            statusView.setSelected(classroom.getStatus() == 1 );
            // Example: status 1 with username X shows X老师正在上课; any other status shows 暂无老师上课.
            statusView.setText(classroom.getStatus() == 1 ? (classroom.getUsername() + "老师正在上课") : "暂无老师上课" );
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item_layout ){
                ClassRoomInfoEntity classroom = (ClassRoomInfoEntity) v.getTag();
                if (itemClickListener == null || classroom == null) return;
                // The key argument is always null; only the value carries the classroom.
                itemClickListener.onCallback(null,classroom);
            }
        }
    }
}
