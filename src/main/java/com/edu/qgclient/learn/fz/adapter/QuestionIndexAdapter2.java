/*
 * Backs a question-number sheet as a flat list of mixed items: the string "title" for a header,
 * type-name strings, and Integer question numbers counted from 1. getItemViewType tells them apart
 * by value, and onCreateViewHolder picks a header, type-name or number layout for types 0, 1 and
 * 2. The header shows how many questions are still unanswered, computed from totalCount and the
 * answered array. Number cells show answer-state icons when showAnswers is on, and otherwise their
 * selected and enabled state. The answered and answerStates arrays are indexed by question number
 * minus one.
 */
package com.edu.qgclient.learn.fz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.kanke.callback.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖屏测试习题索引适配器
 */
public class QuestionIndexAdapter2 extends RecyclerView.Adapter {

    private Context context;
    private int selectedIndex = 2; // 第一项是标题, 第二项是分类名所以默认值为2
    private List<Object> items;
    private int totalCount = 0;
    /**
     * readOnly disables every number cell except the selected one and hides the remaining-count
     * tip in the header.
     */
    private boolean readOnly = false;
    private OnItemClickListener listener;
    /**
     * Indexed like the counts passed to setCounts: counts[i] questions are listed under
     * typeTitles[i], so counts may have at most five entries.
     */
    private String[] typeTitles = {"单选题", "多选题", "填空题", "判断题", "解答题"};
    /**
     * When true, number cells show answer-state icons and the header swaps its tip for modifyView.
     */
    private boolean showAnswers = false;
    private int viewMode;// 为1时不显示剩余题数提示
    public void setShowAnswers(boolean showAnswers) {
        this.showAnswers = showAnswers;
    }

    public QuestionIndexAdapter2(Context context, boolean readOnly) {
        this.context = context;
        items = new ArrayList<>();
        this.readOnly = readOnly;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new HintViewHolder(LayoutInflater.from(context).inflate(R.layout.item_portrait_il_hint, parent, false));
            case 2:
                return new IndexViewHolder(LayoutInflater.from(context).inflate(R.layout.item_portrait_il_index, parent, false), listener);
            case 0:
                return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_portrait_il_title,parent,false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder==null) {
        return;
        }
        if (holder instanceof TitleViewHolder) {
            if (showAnswers) {
                TitleViewHolder viewHolder = (TitleViewHolder)holder;
                viewHolder.tipText.setVisibility(View.GONE);
                viewHolder.modifyView.setVisibility(View.VISIBLE);
            }
            else {
                TitleViewHolder viewHolder = (TitleViewHolder)holder;
                viewHolder.modifyView.setVisibility(View.GONE);
                if (!readOnly && viewMode != 1) {
                    viewHolder.tipText.setVisibility(View.VISIBLE);
                    // Remaining is totalCount minus the true entries in answered; with counts
                    // {2,0,1} and answered {true,false,true}, the tip shows 1. A null answered
                    // array counts as nothing answered.
                    int answeredCount = 0;
                    if (answered != null) {
                        for (boolean isAnswered : answered) {
                            if (isAnswered) {
                                answeredCount++;
                            }
                        }
                    }
                    viewHolder.tipText.setText(String.format(context.getString(R.string.portrait_datika_tip_value), "" + (totalCount - answeredCount)));
                } else {
                    viewHolder.tipText.setVisibility(View.GONE);
                }
            }

        } else if (holder instanceof HintViewHolder) {
            ((HintViewHolder)holder).textView.setText(String.valueOf(items.get(position)));
        }
        else if (holder instanceof IndexViewHolder) {
            IndexViewHolder indexHolder = (IndexViewHolder)holder;
            indexHolder.textView.setText(String.valueOf(items.get(position)));
            if (showAnswers) {
                // In answer mode every number is drawn in white over its state icon.
                indexHolder.textView.setTextColor(context.getResources().getColor(R.color.white));
                if (answerStates != null) {
                    // The state is looked up by question number minus one. "1" and "2" pick their
                    // own icons, and any other value, including null or empty, gets the
                    // wrong-answer icon.
                    String state = answerStates[getAnswerIndex(position)];
                    if (TextUtils.isEmpty(state)) {
                        state = "";
                    }
                    switch (state) {
                        case "1":
                            indexHolder.textView.setBackgroundResource(R.drawable.icon_datika_right_src);
                            break;
                        case "2":
                            indexHolder.textView.setBackgroundResource(R.drawable.icon_datika_right_wrong_both_src);
                            break;
                        default:
                            indexHolder.textView.setBackgroundResource(R.drawable.icon_datika_wrong_src);
                            break;
                    }
                }
            }
            else {
                // The selected cell is marked selected even in read-only mode or when already
                // answered. Other answered cells, and every unselected cell in read-only mode, are
                // disabled.
                if ((position == selectedIndex)) {

                    indexHolder.textView.setSelected(true);
                } else if (readOnly) {
                    indexHolder.textView.setEnabled(false);
                    indexHolder.textView.setSelected(false);
                } else if (answered != null && answered[getAnswerIndex(position)]) {
                    indexHolder.textView.setEnabled(false);
                    indexHolder.textView.setSelected(false);
                } else {
                    indexHolder.textView.setSelected(false);
                    indexHolder.textView.setEnabled(true);
                }
            }

        }
    }

    /**
     * Returns false when setAnswered was never called; an empty array counts as all answered.
     */
    public boolean isAllAnswered() {

        if (answered != null) {
            for (boolean isAnswered : answered) {
                if (!isAnswered) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    // 0 标题, 1 题型名, 2 题号
    @Override
    public int getItemViewType(int position) {
        // Integers are question numbers (2), the string "title" is the header (0), and any other
        // object is a type name (1).
        return (items.get(position) instanceof Integer)?2:(items.get(position).equals("title")?0:1);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setCounts(int[] counts) {
        buildItems(counts);
        notifyDataSetChanged();
    }

    /**
     * Valid only for number cells, because the Integer cast throws ClassCastException on a header
     * or type-name position. In the list built from {2,0,1}, position 5 holds 3 and maps to index
     * 2.
     */
    public int getAnswerIndex(int position) {
        return (int) items.get(position) - 1;
    }

    /**
     * Moves the highlight to a list position, rebinds all rows, and returns that cell's zero-based
     * question index.
     */
    public int selectItem(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
        return (int) items.get(position) - 1;
    }

    /**
     * Steps forward from the current selection to the next number cell, skipping headers and type
     * names, and selects it. It returns -2 when no number cell follows, leaving selectedIndex at
     * the last position.
     */
    public int nextUnanswered() {

        int max = items.size() - 1;
        while (selectedIndex < max) {
            if (getItemViewType(++selectedIndex) == 2) {
                return selectItem(selectedIndex);
            }
        }
        return -2;
    }

    /**
     * Each call appends to items and adds to totalCount. For counts {2,0,1}: "title", "单选题", 1, 2,
     * "填空题", 3, with totalCount 3. A zero count adds no type name, and numbering continues across
     * types.
     */
    private void buildItems(int[] counts) {
        this.items.add("title");
        int count = 0;
        for (int i = 0; i < counts.length; i++) {
            if (counts[i] == 0) {
                continue;
            }
            this.items.add(typeTitles[i]);
            totalCount += counts[i];
            for (int k = 0; k < counts[i]; ++k) {
                this.items.add(++count);
            }
        }
    }

    private boolean[] answered;

    public void setAnswered(boolean[] answered) {
        this.answered = answered;
        notifyDataSetChanged();
    }

    public void setAnswerStates(String[] states) {
        this.answerStates = states;
        notifyDataSetChanged();
    }

    private String[] answerStates;

    class HintViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        HintViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_text);
        }
    }

    class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemClickListener listener;
        private TextView textView;

        IndexViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_text);
            this.listener = listener;
            itemView.setTag(R.id.tv_text, "index");
            itemView.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The listener receives the list position, not the question index; selectItem or
                // getAnswerIndex converts it.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }
    class TitleViewHolder extends RecyclerView.ViewHolder{
        private TextView tipText;
        public View modifyView;
        TitleViewHolder(View itemView) {
            super(itemView);
            tipText = (TextView) itemView.findViewById(R.id.tip_textview);
            modifyView = itemView.findViewById(R.id.tip_modify_view);
        }
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }
}
