/*
 * Shows a list of exam questions in a RecyclerView, one row per ExamQuestionSingleInfoEntity, with
 * a position counter, a result icon and a question view picked from the entity's topic source and
 * type. setQuestions supplies the list; onCreateViewHolder and onBindViewHolder route through
 * createItemView and bindItem to QuestionViewHolder.bind. Each bind stores the entity as a tag on
 * the item layout, and a tap reads it back to open DtCtDetailActivity2.
 */
package com.edu.qgclient.learn.doubleteacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.ctb.activity.DtCtDetailActivity2;
import com.edu.qgclient.learn.doubleteacher.httpentity.ExamQuestionSingleInfoEntity;
import com.edu.qgclient.learn.doubleteacher.view.examview.MyImgQuestionCheckboxTypeView;
import com.edu.qgclient.learn.doubleteacher.view.examview.MyImgQuestionRadioTypeView;
import com.edu.qgclient.learn.doubleteacher.view.examview.MyWebViewQuestionRadioTypeView;

import java.util.List;

public class ExamQuestionAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ExamQuestionSingleInfoEntity> questions;

    /**
     * The click listener is set once per holder, while the entity it acts on is swapped in on each
     * bind through the view tag.
     */
    class QuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private View itemLayout;
        private TextView numberView;
        private ImageView statusTipView;

        private FrameLayout contentLayout;

        public QuestionViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.item_layout);
            numberView = view.findViewById(R.id.number_view);
            statusTipView = view.findViewById(R.id.question_status_tip_view);
            contentLayout = view.findViewById(R.id.content_layout);
            itemLayout.setOnClickListener(this);
        }

        /**
         * A null question returns before any view changes, so a recycled row keeps the previous
         * question's content and tag.
         */
        public void bind(int position, ExamQuestionSingleInfoEntity question) {
            if (question == null) {
                return;
            }

            itemLayout.setTag(R.id.item_layout, question);
            // position is zero-based, so the third of ten questions reads (3/10); titype 1 gets
            // the first label and any other value the second.
            numberView.setText("(" + (position + 1) + "/" + getItemCount() + ") " +
                    (question.getTitype() == 1 ? "单选题" : "多选题"));

            // right values -1, 0 and 1 each pick an icon; any other value leaves the icon from the
            // row's previous bind.
            if (question.getRight() == -1) {
				statusTipView.setImageResource(R.drawable.img_question_none);
			}
			
			if (question.getRight() == 0) {
				statusTipView.setImageResource(R.drawable.img_question_wrong);
			}
			
			if (question.getRight() == 1) {
				statusTipView.setImageResource(R.drawable.img_question_right);
			}

            // Rows are recycled, so the old question view must be cleared first or views would
            // pile up in the frame.
            contentLayout.removeAllViews();
            if (question.getTopicsource() == 1) {//应该根据多选还是单选展示样式

                if (question.getTitype() == 1) {
                    MyImgQuestionRadioTypeView view = new MyImgQuestionRadioTypeView(context);
                    view.setEntity(question);

                    contentLayout.addView(view);
                } else {
                    MyImgQuestionCheckboxTypeView view = new MyImgQuestionCheckboxTypeView(context);
                    view.setEntity(question);
                    contentLayout.addView(view);
                }

            } else if (question.getTopicsource() == 2){
                // Topic source 2 uses the web-view radio layout whatever the titype; a topic
                // source other than 1 or 2 leaves the frame empty.
                MyWebViewQuestionRadioTypeView view = new MyWebViewQuestionRadioTypeView(context);
                view.setEntity(question, false);
                contentLayout.addView(view);
            }
        }

        @Override
        public void onClick(View view) {
            if (view.getTag(R.id.item_layout) == null) {
                return;
            }

            ExamQuestionSingleInfoEntity question = (ExamQuestionSingleInfoEntity)view.getTag(R.id.item_layout);
            if (question == null) {
                return;
            }

            // putExtra accepts the entity only as Serializable or Parcelable, so the entity type
            // must be one of these.
            context.startActivity(
                    new Intent(context, DtCtDetailActivity2.class)
                        .putExtra("CONTENT", question)
                        .putExtra("TITLE", "考题详情")
            );
        }
    }

    public ExamQuestionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((QuestionViewHolder)holder, position);
    }

    public QuestionViewHolder createItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_score_info_layout2,
                parent,
                false);
        QuestionViewHolder viewHolder = new QuestionViewHolder(view);

        return viewHolder;
    }

    public void bindItem(QuestionViewHolder holder, int position) {
        // getItemCount is zero until setQuestions runs, so RecyclerView does not bind rows before
        // a list exists.
        holder.bind(position, questions.get(position));
    }

    @Override
    public int getItemCount() {
        return questions == null ? 0 : questions.size();
    }

    public void setQuestions(List<ExamQuestionSingleInfoEntity> items) {
        this.questions = items;
        notifyDataSetChanged();
    }
}
