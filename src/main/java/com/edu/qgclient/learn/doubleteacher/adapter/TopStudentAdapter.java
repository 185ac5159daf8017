/*
 * Fills the full-score grid with one cell per student. Each cell shows the avatar, a shortened
 * nickname, the score, and a line joining a shortened class name with the time used. The list is
 * replaced as a whole through setData. Each bind reloads the avatar with caching off.
 */
package com.edu.qgclient.learn.doubleteacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.httpentity.StudentUserinfoEntity;
import com.edu.qgclient.publics.view.CircleImageView;

import java.util.List;

/**
 * 满分榜
 */
public class TopStudentAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Null until setData; getItemCount reports 0 until then.
     */
    private List<StudentUserinfoEntity> students;

    public TopStudentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TopStudentHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public TopStudentHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_manfen_grid_view, parent,false);
        return new TopStudentHolder(view);
    }

    public void bindHolder(TopStudentHolder holder, int position) {
        holder.bind(students.get(position));

    }

    @Override
    public int getItemCount() {
        return students == null ? 0 : students.size();
    }

    public void setData(List<StudentUserinfoEntity> students){
        this.students = students;
        notifyDataSetChanged();
    }

    class TopStudentHolder extends RecyclerView.ViewHolder{

        private CircleImageView headImageView;
        private TextView nicknameView;
        private TextView scoreView;
        private TextView classAndTimeView;

        public TopStudentHolder(View view) {
            super(view);
            headImageView = (CircleImageView) view.findViewById(R.id.head_img_view);
            nicknameView = (TextView) view.findViewById(R.id.nickname_view);
            scoreView = (TextView) view.findViewById(R.id.score_view);
            classAndTimeView = (TextView) view.findViewById(R.id.classname_use_time_view);
        }

        public void bind(StudentUserinfoEntity user){
            // Reset first, so a recycled cell does not show the previous student's avatar while
            // the new one loads or when the user is null.
            headImageView.setImageResource(R.drawable.img_head_118);

            if (user == null) return;
                // Memory and disk caches are both skipped, so the avatar is downloaded again on
                // every bind.
                RequestOptions options = RequestOptions.skipMemoryCacheOf(true);
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide
                    .with(context)
                    .applyDefaultRequestOptions(options)
                    .load(user.getAvatar())
                    .placeholder(context.getResources().getDrawable(R.drawable.img_head_118))
                    .into(headImageView);

            String nickname = user.getNickname();
            // A nickname over 3 characters keeps its first 3 plus ...: a 5-character nickname
            // becomes 3 characters and ..., while exactly 3 stays as is. The nickname must be
            // non-null for this length check.
            if(nickname.length() > 3){
                nickname = nickname.substring(0,3)+"...";
            }

            String classname = user.getClassname();
            // A class name over 5 characters is cut to its first 5 plus ...; like the nickname, it
            // must be non-null here.
            if (classname.length() > 5){
                classname = classname.substring(0,5)+"...";
            }
            nicknameView.setText(nickname);
            scoreView.setText(user.getExamscores() +"分");
            StringBuffer buffer = new StringBuffer();
            // Example: class name X and time T produce X | T.
            buffer.append(classname).append(" | ").append(user.getUsetime());
            classAndTimeView.setText(buffer.toString());

        }
    }
}
