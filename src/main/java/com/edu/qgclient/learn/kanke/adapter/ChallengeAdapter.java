/*
 * Shows one challenge question followed by the hints the learner reveals, in a list that mixes one
 * ChallengeEntity.Topics item (view type 0) with ChallengeHint items (view type 1). addQuestion
 * queues each tip plus a final answer-and-detail entry in hints. revealNextHint and showAnswer
 * copy entries from that queue into items, using hintsShown as the read position. Question, option
 * and hint bodies are HTML shown in WebViews, whose pages report their height through a JavaScript
 * bridge named Detail so each holder can size its WebView. reset must come before addQuestion for
 * a new question, because hints keeps earlier entries and is read from index 0.
 */
package com.edu.qgclient.learn.kanke.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.listener.CheckedCallback;
import com.edu.qgclient.learn.doubleteacher.view.examview.MyWebViewOptionItemView;
import com.edu.qgclient.learn.kanke.callback.OnItemClickListener;
import com.edu.qgclient.learn.kanke.httpentity.ChallengeEntity;
import com.edu.qgclient.learn.kanke.httpentity.ChallengeHint;
import com.edu.qgclient.publics.view.MyWebViewNoTouch;

import java.util.ArrayList;
import java.util.List;

public class ChallengeAdapter extends RecyclerView.Adapter implements CheckedCallback {
    /**
     * After reset and addQuestion this holds the question first and then each revealed hint in
     * order. getItemViewType relies on only Topics and ChallengeHint objects ever being added.
     */
    private List<Object> items;
    /**
     * Option views built by the most recent question bind; getCheckedValues and selectOption read
     * this list, so it must match what is on screen.
     */
    private List<MyWebViewOptionItemView> optionViews;
    /**
     * Queue of hints for the current question: its tips in order, then the answer-and-detail
     * entry, read at index hintsShown.
     */
    private List<ChallengeHint> hints;

    private Context context;
    private OnItemClickListener listener;
    private boolean landscape;

    private int questionIndex = 0;
    private int questionTotal = 0;
    private int hintsShown = 0;
    /**
     * Counts tips only, not the trailing answer entry, so after one addQuestion hints.size() is
     * hintTotal + 1.
     */
    private int hintTotal = 0;
    private boolean allHintsRevealed;
    private boolean answerShown;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public ChallengeAdapter(Context context, boolean landscape) {
        this.context = context;
        this.landscape = landscape;
        items = new ArrayList<>();
        optionViews = new ArrayList<>();
        hints = new ArrayList<>();
    }

    /**
     * A null question is ignored without touching any state; index and questionTotal only feed the
     * header text formatted in onBindViewHolder.
     */
    public void addQuestion(ChallengeEntity.Topics question, int index, int questionTotal) {
        if (question == null) return;
        items.add(question);
        // getTips must not return null, and its size becomes hintTotal below; for example two tips
        // give hints [tip1, tip2, answer] and hintTotal 2.
        for (ChallengeEntity.Tips entity : question.getTips()) {
            hints.add(new ChallengeHint(entity));
        }
        //最后添加正确答案 和 解析
        hints.add(new ChallengeHint(question.getAnswer(), question.getDetail()));

        questionIndex = index;
        this.questionTotal = questionTotal;
        //题目总提示数
        hintTotal = question.getTips().size();
        // Rebinds every item, which rebuilds the option views and so drops any earlier selection.
        notifyDataSetChanged();
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Injects a script that, on window load, sends this view's id and the body height in
            // CSS pixels to the Detail bridge; resize then turns that height into a layout height.
            view.loadUrl("javascript:window.onload=function(){Detail.resize(" + view.getId() + ", document.body.getBoundingClientRect().height)}");
            super.onPageFinished(view, url);
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // The listener is captured here, so setListener affects only holders created after it
            // is called.
            return new QuestionViewHolder(LayoutInflater.from(context).inflate(landscape ? R.layout.item_challenge_question : R.layout.item_challenge_question_portrait, parent, false), listener);
        } else {
            return new HintViewHolder(LayoutInflater.from(context).inflate(landscape ? R.layout.item_challenge_hint : R.layout.item_challenge_hint_portrait, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof QuestionViewHolder) {
            QuestionViewHolder questionHolder =  (QuestionViewHolder) holder;
            // Options are rebuilt from scratch on every bind: the container and the shared
            // optionViews list are both emptied first, so views from an earlier bind can no longer
            // be checked or read.
            questionHolder.optionContainer.removeAllViews();
            optionViews.clear();
            ChallengeEntity.Topics question = (ChallengeEntity.Topics) items.get(position);
            // Only the type "moreChoose" allows several choices; every other type, including an
            // unknown one, is single choice.
            boolean singleChoice = !question.getType().equals("moreChoose");

            String index = String.format(context.getString(R.string.index_format_ch), questionIndex, questionTotal, question.getType_name());
            questionHolder.indexView.setText(index);

            //题干
            String questionHtml = "<!DOCTYPE html " +
                    "><html><head><meta " +
                    "content=\"width=device-width, " +
                    "initial-scale=1.0, " +
                    "minimum-scale=1.0, " +
                    "maximum-scale=1.0, " +
                    "user-scalable=no\" " +
                    "name=\"viewport\" id=\"viewport\" /></head><body>"
                    + "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + (landscape ? "mathquill_pad.css" : "mathquill_mobile.css") + "\" />"
                    + question.getTopic() + "</body>";

            // The asset base URL lets the relative stylesheet href resolve to a file in the app's
            // assets.
            questionHolder.questionView.loadDataWithBaseURL("file:///android_asset/", questionHtml, "text/html", "utf-8", null);


            String optionHtml;
            //选项加载
            for (int i = 0; i < question.getOptions().size(); i++) {
                String content = question.getOptions().get(i).getContent();
                // Options whose content is null, empty or a single space get no view, but i still
                // advances, so each view keeps its position from the original options list.
                if (content == null || content.isEmpty() || " ".equals(content)) continue;
                optionHtml = "<!DOCTYPE html " +
                        "><html><head><meta " +
                        "content=\"width=device-width, " +
                        "initial-scale=1.0, " +
                        "minimum-scale=1.0, " +
                        "maximum-scale=1.0, " +
                        "user-scalable=no\" " +
                        "name=\"viewport\" id=\"viewport\" /></head><body>"
                        + "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + (landscape ? "mathquill_pad.css" : "mathquill_mobile.css") + "\" />"
                        + content + "</body>";

                MyWebViewOptionItemView optionItemView = new MyWebViewOptionItemView(context, i, true);
                optionItemView.setSingleChoice(singleChoice);
                optionItemView.initOptionValue(optionHtml);
                // Registers the adapter as the CheckedCallback, which is how onChecked comes to
                // receive option views.
                optionItemView.setOptionClickListener(this);

                optionViews.add(optionItemView);
                questionHolder.optionContainer.addView(optionItemView);
            }

            // Shows revealed tips against total tips, for example the values 1 and 3 after one of
            // three tips; the wording comes from the hint_checked_num string.
            questionHolder.hintButton.setText(String.format(context.getString(R.string.hint_checked_num), hintsShown, hintTotal));
            if (hintTotal == 0) {//没有提示 答案放一起
                questionHolder.hintButton.setBackgroundResource(R.drawable.shape_course_button_grey);
                questionHolder.hintButton.setTextColor(context.getResources().getColor(R.color.white));
                questionHolder.leftHintFlag.setVisibility(View.VISIBLE);
            } else {
                questionHolder.hintButton.setBackgroundResource(R.drawable.shape_course_button_green_border);
                questionHolder.hintButton.setTextColor(context.getResources().getColor(R.color.color_0fd26f));
                questionHolder.leftHintFlag.setVisibility(View.GONE);
            }
            // The answer button is always bound in its active look, whatever answerShown is; only
            // onClick applies the grey look.
            questionHolder.answerButton.setBackgroundResource(R.drawable.shape_course_button_green_border);
            questionHolder.answerButton.setTextColor(context.getResources().getColor(R.color.color_0fd26f));
            questionHolder.rightHintFlag.setVisibility(View.GONE);
        } else if (holder instanceof HintViewHolder) {
            ChallengeHint hint = (ChallengeHint) items.get(position);
            String type = "";
            // Index 0 marks the answer entry: it gets the unnumbered label and is the only kind
            // whose answer text is shown, so every other hint shows an empty answer view.
            if (hint.getIndex() != 0) {
                type = String.format(context.getString(R.string.hint_with_index), hint.getIndex());
            } else {
                type = context.getString(R.string.hint_without_index);
            }
            HintViewHolder hintHolder = (HintViewHolder) holder;
            hintHolder.typeView.setText(type);
            //最后显示答案
            String answer = "";
            if (hint.getIndex() == 0) {
                answer = hint.getAnswer();
            }
            hintHolder.answerView.setText(answer);

            //最后显示解析
            String hintLabel = hint.getHint();
            String hintHtml = "<!DOCTYPE html " +
                    "><html><head><meta " +
                    "content=\"width=device-width, " +
                    "initial-scale=1.0, " +
                    "minimum-scale=1.0, " +
                    "maximum-scale=1.0, " +
                    "user-scalable=no\" " +
                    "name=\"viewport\" id=\"viewport\" /></head><body>"
                    + "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + (landscape ? "mathquill_pad.css" : "mathquill_mobile.css") + "\" />"
                    + hintLabel + "</body>";

            hintHolder.hintView.loadDataWithBaseURL("file:///android_asset/", hintHtml, "text/html", "utf-8", null);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof ChallengeEntity.Topics ? 0 : 1;
    }

    public void reset() {
        items.clear();
        hints.clear();
        optionViews.clear();
        hintsShown = 0;
        answerShown = false;
        allHintsRevealed = false;
        notifyDataSetChanged();
    }

    private void showNextHint() {
        // Callers advance hintsShown only after this read; an index past the end of the queue
        // makes List.get throw IndexOutOfBoundsException.
        ChallengeHint hint = hints.get(hintsShown);
        items.add(hint);
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public void onChecked(Object view) {
        // The callback is registered only on option views, so this cast holds for every call the
        // adapter sets up.
        selectOption((MyWebViewOptionItemView)view);
    }

    public void revealNextHint() {
        // Reveals tips one at a time. With hintTotal 2, the first call shows hints[0] and sets
        // hintsShown to 1, and the second shows hints[1], reaches 2 and sets allHintsRevealed. A
        // third call returns here, so this method never reaches the answer entry at index
        // hintTotal.
        if (hintsShown >= hintTotal) return;
        showNextHint();
        hintsShown++;
        if (hintsShown == hintTotal) {
            allHintsRevealed = true;
        }
    }

    public void showAnswer() {
        if (answerShown) {
            return;
        }
        // Jumping to hintTotal skips any unrevealed tips and makes showNextHint read the trailing
        // answer entry, for example index 2 of [tip1, tip2, answer]. It also makes later
        // revealNextHint calls return early.
        hintsShown = hintTotal;
        showNextHint();
        answerShown = true;
    }

    public String getCheckedValues() {
        // Each value gets a leading comma and the first character is dropped at the end; checked A
        // and C give ",A,C" and then "A,C", and nothing checked gives an empty string.
        StringBuilder values = new StringBuilder("");
        for (MyWebViewOptionItemView optionItemView : optionViews) {
            if (optionItemView.getCheckStatus()) {
                values.append(",");
                values.append(optionItemView.getCheckedValue());
            }
        }
        if (values.length() > 0) {
            values.deleteCharAt(0);
        }
        return values.toString();
    }

    public int getCurrentHintNumber() {
        return hintsShown + 1;
    }

    public boolean isAllHintsRevealed() {
        // Also true after showAnswer, since that sets hintsShown to hintTotal, and true at once
        // when the question has no tips.
        return hintsShown >= hintTotal;
    }

    public boolean isAnswerShown() {
        return answerShown;
    }

    class QuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView indexView;
        private  MyWebViewNoTouch questionView;
        private TextView hintButton;
        private TextView answerButton;
        private ImageView leftHintFlag;
        private ImageView rightHintFlag;
        private LinearLayout optionContainer;

        private OnItemClickListener listener;

        QuestionViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            indexView = (TextView) itemView.findViewById(R.id.tv_index);
            questionView = (MyWebViewNoTouch) itemView.findViewById(R.id.wv_question);
            hintButton = (TextView) itemView.findViewById(R.id.tv_hint);
            hintButton.setOnClickListener(this);
            answerButton = (TextView) itemView.findViewById(R.id.tv_answer);
            answerButton.setOnClickListener(this);
            leftHintFlag = (ImageView) itemView.findViewById(R.id.left_hint_flag);
            rightHintFlag = (ImageView) itemView.findViewById(R.id.right_hint_flag);
            optionContainer = (LinearLayout) itemView.findViewById(R.id.rgSelector);

            setupWebView(questionView);
            questionView.setWebViewClient(webViewClient);
            // Registers this holder as the Detail object the injected script calls; JavaScript can
            // only reach its methods marked with JavascriptInterface.
            questionView.addJavascriptInterface(this, "Detail");
            this.listener = listener;
            itemView.setOnClickListener(this);

        }

        @JavascriptInterface
        public void resize(final int viewId, final float height) {
            // Bridge calls arrive off the main thread, so the layout change is posted to
            // mainHandler. Only this layout's question view id is handled, and any other id is
            // ignored.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    View webView;
                    switch (viewId) {
                        case R.id.wv_question:
                            webView = questionView;
                            break;
                        default:
                            webView = null;
                            break;
                    }
                    if (webView == null) return;
                    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                    ViewGroup.LayoutParams params = webView.getLayoutParams();
                    if (params != null) {
                        // Width becomes the full screen width, and height is converted from CSS
                        // pixels to device pixels, for example 150 at density 2.0 gives 300.
                        params.width = metrics.widthPixels;

                        params.height = (int) (height * metrics.density);
                        webView.setLayoutParams(params);
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            // The listener runs before the button refresh below, so any count change it makes
            // through revealNextHint or showAnswer is already visible there.
            listener.onItemClick(v, getAdapterPosition());
            if (v.getId() == R.id.tv_hint) {//点击提示
                if (answerShown) {//显示答案则不能提示
                    return;
                }
                hintButton.setText(String.format(context.getString(R.string.hint_checked_num), hintsShown, hintTotal));
                if (allHintsRevealed) {//禁止提示
                    hintButton.setBackgroundResource(R.drawable.shape_course_button_grey);
                    hintButton.setTextColor(context.getResources().getColor(R.color.white));
                    leftHintFlag.setVisibility(View.VISIBLE);
                }
            } else {//点击答案或题目
                // Taps on the answer button and on the item itself both land here; the button
                // turns grey only if answerShown is already true by this point.
                if (answerShown) {//禁止
                    answerButton.setBackgroundResource(R.drawable.shape_course_button_grey);
                    answerButton.setTextColor(context.getResources().getColor(R.color.white));
                    rightHintFlag.setVisibility(View.VISIBLE);
                    leftHintFlag.setVisibility(View.GONE);
                }
            }
        }
    }

    class HintViewHolder extends RecyclerView.ViewHolder {
        private TextView typeView;
        private WebView hintView;
        private TextView answerView;

        HintViewHolder(View itemView) {
            super(itemView);
            typeView = (TextView) itemView.findViewById(R.id.tv_type);
            hintView = (WebView) itemView.findViewById(R.id.wv_hint);
            answerView = (TextView) itemView.findViewById(R.id.tv_answer);

            setupWebView(hintView);
            // setBackgroundColor installs a ColorDrawable, so getBackground on the next line is
            // not null and its alpha can be set to zero.
            hintView.setBackgroundColor(Color.TRANSPARENT);
            hintView.getBackground().setAlpha(0);
            hintView.setWebViewClient(webViewClient);
            hintView.addJavascriptInterface(this, "Detail");
        }

        @JavascriptInterface
        public void resize(final int viewId, final float height) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    View webView;
                    switch (viewId) {
                        case R.id.wv_hint:
                            webView = hintView;
                            break;
                        default:
                            webView = null;
                            break;
                    }
                    if (webView == null) return;
                    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                    ViewGroup.LayoutParams params = webView.getLayoutParams();
                    if (params != null) {
                        params.width = metrics.widthPixels;

                        params.height = (int) (height * metrics.density);
                        webView.setLayoutParams(params);
                    }
                }
            });
        }
    }

    private void setupWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        // JavaScript must stay enabled for the injected onload script and the Detail bridge to
        // work.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        settings.setDefaultTextEncodingName("utf-8");
    }

    public void selectOption(MyWebViewOptionItemView select) {
        // For single choice every option is cleared before the chosen one is checked, so exactly
        // one stays checked; for multiple choice this method changes nothing.
        if (select.isSingleChoice()) {
            for (MyWebViewOptionItemView optionItemView : optionViews) {
                optionItemView.setCheckStatus(false);
            }
            select.setCheckStatus(true);
        }
    }
}
