/*
 * Lists the users of a classroom, treating index 0 as the teacher and every later entry as a
 * student. getItemViewType gives position 0 type 0 and every other position type 1. createHolder
 * picks the teacher layout for type 0 and the student layout for type 1. bindHolder branches on
 * position again to call bindTeacher or bindUser. Both layouts must contain the same avatar and
 * nickname view ids, because one holder class serves both.
 */
package com.edu.qgclient.learn.doubleteacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.httpentity.ClassUserinfoEntity;
import com.edu.qgclient.publics.base.UserInfo;

import java.util.List;

public class ClassUserAdapter extends RecyclerView.Adapter {

    public ClassUserAdapter(Context context) {
        this.context = context;
    }

    /**
     * Order matters: index 0 is shown as the teacher, and nothing here checks that it really is
     * one.
     */
    private List<ClassUserinfoEntity> users;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ClassUserHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ClassUserHolder createHolder(ViewGroup parent, int viewType) {
        // Type 1 gets the student layout; anything else, which is only type 0 at position 0, gets
        // the teacher layout.
        View view = viewType == 1?LayoutInflater.from(context).inflate(R.layout.item_classroom_userlist_layout, parent,false):LayoutInflater.from(context).inflate(R.layout.item_classroom_userlist_teacher_layout,parent,false);
        return new ClassUserHolder(view);
    }

    public void bindHolder(ClassUserHolder holder, int position) {
        // Branches on position rather than view type; the two agree because getItemViewType
        // returns 0 only for position 0.
        if (position == 0){
            holder.bindTeacher(users.get(position));
        }else{
            holder.bindUser(users.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    public void setData(List<ClassUserinfoEntity> users){
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return 0;
        }
        return 1;
    }

    class ClassUserHolder extends RecyclerView.ViewHolder{

        private ImageView avatarView;
        private TextView nicknameView;

        public ClassUserHolder(View view) {
            super(view);
            avatarView = (ImageView) view.findViewById(R.id.head_img_view);
            nicknameView = (TextView) view.findViewById(R.id.nickname_view);
        }

        public void bindUser(ClassUserinfoEntity userinfo){
            if (userinfo == null) return;
            UserInfo user = userinfo.getUserInfo();
            if(user == null) return;
             // Students with an avatar URL get a remote image; those without get the local default
             // head image.
             if (!TextUtils.isEmpty(user.getAvatar())){
                 // Memory and disk caching are both skipped, so the avatar is fetched again on
                 // every bind. The placeholder shows until the load completes.
                 RequestOptions options = RequestOptions.skipMemoryCacheOf(true);
                 options.diskCacheStrategy(DiskCacheStrategy.NONE);
                 Glide
                         .with(context)
                         .applyDefaultRequestOptions(options)
                         .load(user.getAvatar())
                         .placeholder(context.getResources().getDrawable(R.drawable.img_head_140))
                         .into(avatarView);
             }else {
                 avatarView.setImageResource(R.drawable.img_head_118);
             }

            // Students prefer the nickname and fall back to the name; bindTeacher uses the reverse
            // order.
            nicknameView.setText(TextUtils.isEmpty(user.getNickname()) ? user.getName() : user.getNickname());
        }

        public void bindTeacher(ClassUserinfoEntity teacherinfo){
            UserInfo teacher = teacherinfo.getUserInfo();
            if (teacher == null) return;
            // The teacher always shows a fixed local image, never a remote avatar.
            avatarView.setImageResource(R.drawable.img_head_teacher_118);
            nicknameView.setText( TextUtils.isEmpty(teacher.getName()) ? teacher.getNickname() : teacher.getName());
        }
    }

}
