/*
 * Lists the students of one class with rank, avatar, nickname and origin class. Score and time
 * used are shown only for the top three and for the signed-in user; every other row shows
 * asterisks. The rank comes from list position, so the list is expected to arrive already in
 * ranking order. The class name is set together with the list through setData and appears on every
 * row.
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
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.view.CircleImageView;

import java.util.List;

/**
 * 学生信息列表/学生成绩
 */
public class StudentScoreAdapter extends RecyclerView.Adapter {

    private List<StudentUserinfoEntity> students;
    private Context context;
    /**
     * Shared by all rows; bindData prefixes it with 来自 and truncates the result.
     */
    private String className = "";

    public StudentScoreAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((StudentScoreHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public StudentScoreHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chengji_list_itemview, parent,false);
        return new StudentScoreHolder(view);
    }

    public void bindHolder(StudentScoreHolder holder, int position) {
        // The rank is 1-based: position 0 is rank 1.
        holder.bindData(students.get(position), position+1);
    }

    @Override
    public int getItemCount() {
        return students == null ? 0 : students.size();
    }

    public void setData(List<StudentUserinfoEntity> students, String className){
        this.students = students;
        this.className = className;
        notifyDataSetChanged();
    }

    class StudentScoreHolder extends RecyclerView.ViewHolder {

        private TextView numberView;
        private CircleImageView headImageView;
        private TextView nicknameView;
        private TextView scoreView;
        private TextView useTimeView;
        private TextView fromClassView;


        public StudentScoreHolder(View view) {
            super(view);
            numberView = (TextView) view.findViewById(R.id.number_view);
            nicknameView = (TextView) view.findViewById(R.id.nickname_view);
            scoreView = (TextView) view.findViewById(R.id.score_view);
            useTimeView = (TextView) view.findViewById(R.id.use_time_view);
            fromClassView = (TextView) view.findViewById(R.id.from_class_view);
            headImageView = (CircleImageView) view.findViewById(R.id.head_img_view);
        }

        public void bindData(StudentUserinfoEntity entity, int index){
            // Reset first, so a recycled row never keeps the previous student's avatar, even when
            // the method returns early below.
            headImageView.setImageResource(R.drawable.img_head_118);
            // With no signed-in user there is no uid to compare against, so nothing beyond the
            // default avatar is bound.
            if (entity == null || MyApplication.getInstance() == null || MyApplication.getInstance().getUserInfo() == null) return;
            // Memory and disk caching are both skipped, so the avatar is fetched again on every
            // bind.
            RequestOptions options = RequestOptions.skipMemoryCacheOf(true);
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(context)
                    .applyDefaultRequestOptions(options)
                    .load(entity.getAvatar())
                    .placeholder(context.getResources().getDrawable(R.drawable.img_head_118))
                    .into(headImageView);
            // Pads single-digit ranks to two digits: rank 7 shows 07, and rank 12 shows 12.
            numberView.setText(index < 10?("0" + index):(index  + ""));
            nicknameView.setText(entity.getNickname());
            // Example: rank 5 belonging to the signed-in user shows the score and time; rank 5 of
            // anyone else shows ***. The entity's uid must be non-null, since equals is called on
            // it.
            if (index <= 3 || entity.getUid().equals(MyApplication.getInstance().getUserInfo().getUid())){
                scoreView.setText(entity.getExamscores() + "分");
                useTimeView.setText("用时" + entity.getUsetime());
            }else {
                scoreView.setText("***");
                useTimeView.setText("***");
            }

            String text = "来自" + className;
            // Caps the text at 8 characters plus an ellipsis. The 2-character prefix leaves room
            // for 6 name characters, so a 7-character class name gives 9 characters, cut to the
            // first 8 followed by ....
            if (text.length() > 8){
                text = text.substring(0,8) + "...";
            }
            fromClassView.setText(text);
        }
    }

}
