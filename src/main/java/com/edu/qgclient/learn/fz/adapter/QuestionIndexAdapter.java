/*
 * Builds the row list for a question navigator: a "title" string, then for each question type with
 * a nonzero count its type name followed by Integer question numbers numbered across all types,
 * and a trailing "submit" string unless readOnly. getItemViewType derives the row kind from each
 * element's runtime type and value. currentPosition counts rows, not questions; getQuestionIndex
 * and setCurrentPosition turn a row into a zero-based question index by taking its number minus 1.
 * answeredFlags, indexed by that question index, decides the color of each number row and the
 * label of the submit row. Example: counts {2,0,1,0,0} with readOnly false gives
 * ["title","单选题",1,2,"填空题",3,"submit"].
 */
package com.edu.qgclient.learn.fz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.kanke.callback.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义适配器
 */
public class QuestionIndexAdapter extends RecyclerView.Adapter {

    //列表数据
    private List<Object> items;
    //点击监听器
    private OnItemClickListener listener;
    //上下文
    private Context context;
    //当前显示项索引
    private int currentPosition = 2;
    //题目总个数
    private int questionCount = 0;
    //为true时不在末尾添加提交项
    private boolean readOnly = false;
    //记录已作答的标记
    private boolean[] answeredFlags;
    //题目各题型名称
    private String[] typeNames = {"单选题", "多选题", "填空题", "判断题", "解答题"};

    public QuestionIndexAdapter(Context context, boolean readOnly) {
        this.context = context;
        items = new ArrayList<>();
        this.readOnly = readOnly;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //根据列项类型，创建不同的布局
        switch (viewType) {
            // Case numbers match getItemViewType: 0 title, 1 type name, 2 question number, and 3
            // or any other value the submit row.
            case 0:
                return new TitleHolder(LayoutInflater.from(context).inflate(R.layout.item_il_title, parent, false), listener);
            case 1:
                return new HintHolder(LayoutInflater.from(context).inflate(R.layout.item_il_hint, parent, false), listener);
            case 2:
                return new IndexHolder(LayoutInflater.from(context).inflate(R.layout.item_il_index, parent, false), listener);
            default:
                return new SubmitHolder(LayoutInflater.from(context).inflate(R.layout.item_il_submit, parent, false), listener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleHolder) {//头部文字
            TitleHolder titleHolder = (TitleHolder) holder;
            // questionCount is the total that buildItems adds up over all types.
            titleHolder.textView.setText(String.format(context.getString(R.string.question_num), questionCount));
        } else if (holder instanceof HintHolder) {//类型名称
            HintHolder hintHolder = (HintHolder) holder;
            hintHolder.textView.setText(String.valueOf(items.get(position)));
        } else if (holder instanceof IndexHolder) {//索引文字
            IndexHolder indexHolder = (IndexHolder) holder;
            indexHolder.textView.setText(String.valueOf(items.get(position)));
            // The current row's highlight takes precedence over the answered color.
            if (position == currentPosition) {
                //显示当前项
                indexHolder.textView.setBackgroundColor(context.getResources().getColor(R.color.color_fb935b));
                indexHolder.textView.setTextColor(context.getResources().getColor(R.color.white));
            } else if (answeredFlags != null && answeredFlags[getQuestionIndex(position)]) {
                //已作答
                indexHolder.textView.setBackgroundColor(context.getResources().getColor(R.color.color_999999));
                indexHolder.textView.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                //未作答
                indexHolder.textView.setBackgroundColor(context.getResources().getColor(R.color.color_f2f3f6));
                indexHolder.textView.setTextColor(context.getResources().getColor(R.color.text_color));
            }
        } else if (holder instanceof SubmitHolder) {//提交键
            SubmitHolder submitHolder = (SubmitHolder) holder;
            //根据完成度，更新按钮文字
            submitHolder.textView.setText(context.getString(allAnswered() ? R.string.submit_practice : R.string.next_question));
        }
    }

    /**
     * 判断全部项目是否已作答
     */
    public boolean allAnswered() {
        // With no flags set nothing counts as answered; an empty array counts as fully answered.
        if (answeredFlags == null) {
            return false;
        }
        for (boolean flag : answeredFlags) {
            if (!flag) {
                return false;
            }
        }
        return true;
    }

    /**
     * 设置点击监听器
     *
     * @param listener 监听器
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Integers are question numbers; of the strings, only "title" and "submit" are special, so
        // every type name falls through to 1.
        if (items.get(position) instanceof Integer) {
            return 2;
        } else if (items.get(position).equals("title")) {
            return 0;
        } else if (items.get(position).equals("submit")) {
            return 3;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 设置各题型的数量
     *
     * @param counts 各题型对应的数量
     */
    public void setQuestionCounts(int[] counts, boolean readOnly) {
        // readOnly is stored before buildItems because buildItems uses it to decide whether to
        // append the submit row.
        this.readOnly = readOnly;
        // counts must have no more than five entries, one per typeNames entry, or typeNames[i]
        // throws ArrayIndexOutOfBoundsException.
        buildItems(counts);
        notifyDataSetChanged();
    }

    /**
     * 判断是否是当前项
     *
     * @param targetIndex 检查的索引
     * @return 如果不是当前项则返回true
     */
    public boolean isNotCurrent(int targetIndex) {
        // Compares row positions, such as adapter positions from a click, with the current row.
        return currentPosition != targetIndex;
    }

    /**
     * 返回列表项对应的题目的全局索引
     *
     * @param position 专用索引
     * @return 全局索引
     */
    public int getQuestionIndex(int position) {
        // Only valid for question-number rows; other rows hold strings and the int cast throws
        // ClassCastException.
        return (int) items.get(position) - 1;
    }

    /**
     * 设置当前索引
     *
     * @param currentPosition 索引
     */
    public int setCurrentPosition(int currentPosition) {
        // The row must be a question-number row, since the return value casts its element to int.
        this.currentPosition = currentPosition;
        notifyDataSetChanged();
        return  (int) items.get(currentPosition) - 1;
    }

    /**
     * 移至下一题
     *
     * @return 移动后的题目全局索引，-2表示已经是最后一题，不用移动
     */
    public int moveToNextQuestion() {
        // When a trailing "submit" row exists (readOnly false), the last question row is at
        // size - 2; otherwise it is at size - 1.
        int last = readOnly ? items.size() - 1 : items.size() - 2;
        // Walks forward past type-name rows to the next number row. In the example list the last
        // question row is 5: from row 3 it steps to 4 (a type name), then 5, and returns 2; from
        // row 5 the loop doesn't run and -2 is returned.
        while (currentPosition < last) {
            if (getItemViewType(++currentPosition) == 2) {
                return setCurrentPosition(currentPosition);
            }
        }
        // -2 tells the caller the current row is already the last question.
        return -2;
    }

    /**
     * 根据题型数量，整理列表项
     *
     * @param counts 各题型对应的数量
     */
    private void buildItems(int[] counts) {
        // Elements are appended to what is already in items, and questionCount keeps growing.
        items.add("title");
        // questionNumber carries across types, so numbering is continuous: in the example the 填空题
        // question is 3, not 1.
        for (int i = 0, questionNumber = 0; i < counts.length; i++) {
            if (counts[i] == 0) {
                continue;
            }
            items.add(typeNames[i]);
            questionCount += counts[i];
            for (int j = 0; j < counts[i]; j++) {
                items.add(++questionNumber);
            }
        }
        if (!readOnly) {
            items.add("submit");
        }
    }

    /**
     * 设置已作答标记
     *
     * @param answeredFlags 已作答标记
     */
    public void setAnsweredFlags(boolean[] answeredFlags) {
        this.answeredFlags = answeredFlags;
        notifyDataSetChanged();
    }

    /**
     * 标题视图
     */
    class TitleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView textView;
        private OnItemClickListener listener;

        /**
         * Each holder keeps the listener passed at creation, so setListener must come before rows
         * are created.
         */
        TitleHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_text);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Every row kind reports clicks the same way, with its adapter position; the receiver
            // tells rows apart by position.
            listener.onItemClick(v, getAdapterPosition());
        }

    }

    /**
     * 题型文字提示
     */
    class HintHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView textView;
        private OnItemClickListener listener;

        HintHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_text);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(v, getAdapterPosition());
        }

    }

    /**
     * 题目索引文字
     */
    class IndexHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView textView;
        private OnItemClickListener listener;

        IndexHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_text);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(v, getAdapterPosition());
        }

    }

    /**
     * 提交按钮
     */
    class SubmitHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView textView;
        private OnItemClickListener listener;

        SubmitHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_text);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(v, getAdapterPosition());
        }

    }

}
