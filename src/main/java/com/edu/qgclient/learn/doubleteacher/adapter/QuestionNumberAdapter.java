/*
 * Drives a strip of numbered buttons, one CheckBox per ExamQuestionSingleInfoEntity, and tracks
 * which question is current. Each entity's questionStatus is the shared state: 1 marks the current
 * question, -1 one with answers and 0 one without, and the holder maps these to checked and
 * selected states. A tap or selectQuestion demotes the old current question, promotes the new one
 * and redraws both rows; only a tap also reports the new question to the KeyValueCallback.
 */
package com.edu.qgclient.learn.doubleteacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.httpentity.ExamQuestionSingleInfoEntity;
import com.edu.qgclient.publics.callback.KeyValueCallback;

import java.util.List;

public class QuestionNumberAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ExamQuestionSingleInfoEntity> questions;
    /**
     * The entity holding status 1; setQuestions sets it to the first entry, or null for an empty
     * list.
     */
    private ExamQuestionSingleInfoEntity currentQuestion;
    private KeyValueCallback<ExamQuestionSingleInfoEntity> listener;

    class NumberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {
        private CheckBox checkBox;

        public NumberViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.checkbox);
            checkBox.setOnClickListener(this);
        }

        public void bind(ExamQuestionSingleInfoEntity item, int number) {
            if (item == null) {
                return;
            }

            // Status 1 shows checked; otherwise unchecked, with selected set for -1 and cleared
            // for 0, and any other value keeps the selected state from the previous bind.
            if (item.getQuestionStatus() == 1) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);

                if (item.getQuestionStatus() == 0) {
                    checkBox.setSelected(false);
                }

                if (item.getQuestionStatus() == -1) {
                    checkBox.setSelected(true);
                }
            }

            // number is the zero-based position, so position 0 shows 1.
            checkBox.setText("" + (number + 1));
            checkBox.setOnTouchListener(this);
            checkBox.setTag(R.id.checkbox, item);
        }

        /**
         * Consuming ACTION_DOWN on a checked box stops a tap from unchecking the current question;
         * unchecked boxes let the touch through so the click fires.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (checkBox.isChecked()) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public void onClick(View view) {
            if (view.getTag(R.id.checkbox) == null) {
                return;
            }

            ExamQuestionSingleInfoEntity entity = (ExamQuestionSingleInfoEntity)view.getTag(R.id.checkbox);
            if (entity == null) {
                return;
            }

            // The question being left becomes -1 if it has any answers, else 0. Example: item 0 is
            // current with one answer and item 2 is tapped; item 0 becomes -1, item 2 becomes 1,
            // both rows redraw and the listener gets next_question with item 2.
            currentQuestion.setQuestionStatus(
                    currentQuestion.getMyAnswers().size() > 0 ? -1 : 0);
            entity.setQuestionStatus(1);
            // The old row's index is found before currentQuestion is reassigned; afterwards both
            // references point to the new entity.
            notifyItemChanged(questions.indexOf(currentQuestion));
            notifyItemChanged(questions.indexOf(entity));
            currentQuestion = entity;
            if (listener == null) {
                return;
            }

            listener.onCallback("next_question", entity);
        }
    }

    public QuestionNumberAdapter(Context context) {
        this.context = context;
    }

    @Override
    public NumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((NumberViewHolder)holder, position);
    }

    public void setQuestions(List<ExamQuestionSingleInfoEntity> items) {
        this.questions = items;
        // Writes status 1 into the caller's first entity itself, so the passed objects are
        // changed.
        currentQuestion = null;
        if (questions != null && questions.size() > 0) {
            currentQuestion = questions.get(0);
            currentQuestion.setQuestionStatus(1);
        }
        notifyDataSetChanged();
    }

    public void setListener(KeyValueCallback<ExamQuestionSingleInfoEntity> listener) {
        this.listener = listener;
    }

    public NumberViewHolder createItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_question_number_layout,
                parent,
                false);
        NumberViewHolder viewHolder = new NumberViewHolder(view);

        return viewHolder;
    }

    public void bindItem(NumberViewHolder holder, int position) {
        // Skips positions past the end of the list.
        if (position >= questions.size()) {
            return;
        }

        holder.bind(questions.get(position), position);
    }

    @Override
    public int getItemCount() {
        return questions == null ? 0 : questions.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Same status swap as a tap but by position and without calling the listener; position must
     * lie within the list.
     */
    public void selectQuestion(int position) {
        currentQuestion.setQuestionStatus(
                currentQuestion.getMyAnswers().size() > 0 ? -1 : 0);
        questions.get(position).setQuestionStatus(1);
        notifyItemChanged(questions.indexOf(currentQuestion));
        notifyItemChanged(position);
        currentQuestion = questions.get(position);
    }
}
