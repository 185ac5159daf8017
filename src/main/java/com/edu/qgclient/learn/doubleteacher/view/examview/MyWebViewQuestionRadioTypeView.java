/*
 * Shows one single-choice exam question: the entity's HTML content goes into a WebView from the
 * inflated layout, and one option view per entry in the entity's options is appended below the
 * inflated content. setEntity stores the entity, builds the option views and then loads the HTML.
 * When an option view reports a check through onChecked, the entity's answer list is replaced with
 * that option's value, every other option is unchecked, and the outer listener receives the
 * updated entity. setListener only wires option views that already exist, so it has to come after
 * setEntity for the options to report clicks.
 */
package com.edu.qgclient.learn.doubleteacher.view.examview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.httpentity.ExamQuestionSingleInfoEntity;
import com.edu.qgclient.learn.doubleteacher.listener.CheckedCallback;

import java.util.ArrayList;
import java.util.List;

public class MyWebViewQuestionRadioTypeView extends LinearLayout implements View.OnTouchListener, CheckedCallback<MyWebViewOptionItemView> {
    /**
     * Receives the whole entity after each answer change, not the option view.
     */
    private CheckedCallback<ExamQuestionSingleInfoEntity> listener;          //回调
    private ExamQuestionSingleInfoEntity entity;            //数据实体
    private boolean itemCanClick;       //选项是否能够触发操作
    /**
     * Stays false until setListener is called; onTouch returns its negation, so touches are
     * consumed until a listener exists.
     */
    private boolean canTouchItem = false;
    private WebView webView;

    public MyWebViewQuestionRadioTypeView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        init();
    }

    private void init() {
        // Passing this as root attaches the layout to this view, so the option views added later
        // with addView come after it in the vertical order.
        inflate(getContext(), R.layout.layout_single_exam_webview_question_radio, this);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);
    }

    public void setListener(CheckedCallback<ExamQuestionSingleInfoEntity> listener) {
        this.canTouchItem = true;
        this.listener = listener;
        if (itemOptionViewList != null) {
            for (int i = 0, size = itemOptionViewList.size(); i < size; i++) {
                itemOptionViewList.get(i).setOptionClickListener(this);
            }
        }
    }

    /**
     * Same as the two-argument overload with itemCanClick forced to true.
     */
    public void setEntity(ExamQuestionSingleInfoEntity entity) {
        this.entity = entity;
        this.itemCanClick = true;
        initOptionItemData();
    }

    public void setEntity(ExamQuestionSingleInfoEntity entity, boolean itemCanClick) {
        this.entity = entity;
        this.itemCanClick = itemCanClick;
        initOptionItemData();
    }


    private List<MyWebViewOptionItemView> itemOptionViewList;

    /**
     * 初始化答案选项值
     */
    public void initOptionItemData() {
        // With null or empty options no option views are made and the list keeps its earlier value
        // (null at first), but the HTML content is still loaded.
        if (entity.getOptions() != null && entity.getOptions().size() > 0) {
            itemOptionViewList = new ArrayList<>();
            MyWebViewOptionItemView optionView;
            for (int i = 0, size = entity.getOptions().size(); i < size; i++) {
                // The index i is given to each option view, and itemCanClick decides whether the
                // option can be operated.
                optionView = new MyWebViewOptionItemView(getContext(), i, itemCanClick);
                optionView.setSingleChoice(true);
                optionView.setMyAnswersValue(entity);
                optionView.initOptionValue(entity.getOptions().get(i));
                itemOptionViewList.add(optionView);
                addView(optionView);
            }
        }
        loadData();
    }

    private void loadData() {
        // The content is treated as an HTML string in UTF-8 with no base URL, so only absolute
        // resource URLs inside it can load.
        webView.loadDataWithBaseURL(null, entity.getContent(), "text/html", "UTF-8", null);
    }

    @Override
    public void onChecked(MyWebViewOptionItemView value) {
        if (value != null) {
            // Clearing before adding keeps exactly one answer: checking option B after A turns the
            // list [A] into [B].
            entity.getMyAnswers().clear();
            entity.addMyAnswer(value.getCheckedValue());
            for (int i = 0, size = itemOptionViewList.size(); i < size; i++) {
                // Reference comparison skips only the option that was just checked; all others are
                // reset to unchecked.
                if (itemOptionViewList.get(i) != value) {
                    itemOptionViewList.get(i).setCheckStatus(false);
                }
            }
            if (listener != null) {
                listener.onChecked(entity);
            }
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true consumes the touch, so before setListener every touch routed here is
        // swallowed.
        return !canTouchItem;
    }
}
