/*
 * Drives a one-question-at-a-time practice screen in a RecyclerView. setQuestions groups the raw
 * list by its Chinese type strings into single choice, multiple choice, fill-in, true/false and
 * photo-answer blocks. showQuestion then copies one entity into a one-item display list, which
 * onBindViewHolder renders. Each holder loads HTML into WebViews, sizes them through a JavaScript
 * bridge, writes input straight into allQuestions at currentIndex and fires an "answerChanged"
 * local broadcast. getAnsweredFlags and getAnswerJson read those same entities for progress and
 * submission, while reviewMode and analysisVisible lock input and open the analysis.
 */
package com.edu.qgclient.learn.fz.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.qgclient.R;
import com.edu.qgclient.learn.ctb.activity.CameraActivity;
import com.edu.qgclient.learn.ctb.activity.DisplayImageActivity;
import com.edu.qgclient.learn.ctb.view.image.ImageDisplayView;
import com.edu.qgclient.learn.fz.httpentity.AnswerEntity;
import com.edu.qgclient.learn.fz.httpentity.PracticeEntity;
import com.edu.qgclient.learn.kanke.callback.OnItemClickListener;
import com.edu.qgclient.publics.view.MyWebViewNoTouch;
import com.google.gson.Gson;
import com.lanvolia.utils.DeviceUtils;
import com.lanvolia.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * 练习题Adapter
 */
public class PracticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder. SINGLE_TYPE
     * is 0, the same value the base class returns by default, so unknown question types fall back
     * to the single choice layout.
     */
    private static final int SINGLE_TYPE = 0; // 选择题 item类型
    private static final int MULTI_TYPE = 1; // 多选题 item类型
    private static final int FILL_TYPE = 2; // 填空题 item类型
    private static final int JUDGE_TYPE = 3; // 判断题 item类型
    private static final int PHOTO_TYPE = 4; // 解答题 item类型
    /**
     * Posts work back to the UI thread. Each holder's resize callback arrives from the WebView
     * JavaScript bridge thread and must not touch layout params there.
     */
    private Handler mainHandler;
    private Context context;
    /**
     * Per-type question counts, filled in by classifyQuestions and returned by getQuestionCounts.
     * They start at zero and are written only when the matching group is non-empty.
     */
    private int multiCount;
    /**
     * Index into allQuestions of the question now shown. Every holder writes answers to
     * allQuestions.get(currentIndex) rather than to its adapter position, because the display list
     * holds a single item at position 0.
     */
    private int currentIndex = 0;
    /**
     * Handed to each holder when it is created, so setItemListener has to be called before the
     * first holders are inflated. Holders created earlier keep the value they were given.
     */
    private OnItemClickListener itemListener;
    /**
     * allQuestions is the grouped full list. displayQuestions holds at most one element, the same
     * entity object as allQuestions.get(currentIndex), so answers written through either list show
     * up on the next bind.
     */
    private List<PracticeEntity.List> allQuestions, displayQuestions;
    private int singleCount;
    private int judgeCount;
    private int fillCount;
    private int photoCount;
    /**
     * Denominator of the position label. It equals the number of questions classifyQuestions kept,
     * so entries with an unrecognised type are not counted.
     */
    private int totalCount;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * When true, HTML is loaded exactly as received and the analyze toggle keeps its layout
     * position. When false, adjustHtml rewrites meta tags and the holders pin the toggle to the
     * right edge.
     */
    private boolean rawHtml;
    /**
     * Set once in the constructor. When true, every question shows its analysis, an empty answer
     * gets the unanswered badge, and any attempt to answer shows the overtime toast instead.
     */
    private boolean reviewMode = false;
    /**
     * Set by setShowAnalysis. When true, the analysis is shown and option taps or photo requests
     * show the already-answered toast; the fill-in input lock applies only to holders created
     * after it is set.
     */
    private boolean analysisVisible = false;

    /**
     * 构造函数
     *
     * @param context 传递context
     */
    public PracticeAdapter(Context context, boolean reviewMode) {
        super();
        // The device decides once, here, whether question HTML is used as-is. adjustHtml and every
        // holder constructor consult the result.
        rawHtml = DeviceUtils.keepRawHtml(context);
        this.context = context;
        allQuestions = new ArrayList<>();
        displayQuestions = new ArrayList<>();
        this.reviewMode = reviewMode;
        // Bound to the main looper rather than the current thread's, so the posts in each holder's
        // resize always run on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder v;
        // The default branch also catches SINGLE_TYPE, so any view type not listed gets a single
        // choice holder.
        switch (viewType) {
            case PracticeAdapter.FILL_TYPE:
                // 填空题
                v = new PracticeAdapter.FillHolder(LayoutInflater.from(context).inflate(R.layout.item_fz_fill, parent, false), itemListener);
                break;
            case PracticeAdapter.JUDGE_TYPE:
                // 判断题
                v = new PracticeAdapter.CheckHolder(LayoutInflater.from(context).inflate(R.layout.item_fz_check, parent, false), itemListener);
                break;
            case PracticeAdapter.PHOTO_TYPE:
                // 解答题
                v = new PracticeAdapter.PhotoHolder(LayoutInflater.from(context).inflate(R.layout.item_fz_practice_photo, parent, false), itemListener);
                break;
            case PracticeAdapter.MULTI_TYPE:
                v = new PracticeAdapter.MultiHolder(LayoutInflater.from(context).inflate(R.layout.item_fz_multi, parent, false), itemListener);
                break;
            case PracticeAdapter.SINGLE_TYPE:
            default:
                // 单选题
                v = new PracticeAdapter.SingleHolder(LayoutInflater.from(context).inflate(R.layout.item_fz_single, parent, false), itemListener);
                break;
        }
        return v;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch casts the holder and resets every view from the entity, because holders are
        // recycled and any view left untouched would keep the previous question's state. The label
        // shows currentIndex + 1 out of totalCount, so index 2 of ten reads as 3 of 10.
        if (holder instanceof PracticeAdapter.SingleHolder) {
            // 选择题
            String index = String.format(context.getString(R.string.index_format_ch), currentIndex + 1, totalCount,
                    context.getString(R.string.single));
            ((PracticeAdapter.SingleHolder) holder).tvIndex.setText(index);
            ((PracticeAdapter.SingleHolder) holder).questionView.loadDataWithBaseURL(null,
                    adjustHtml(displayQuestions.get(position).getTitle()),
                    "text/html", "utf-8", null);
            // An empty option text hides its row, so a four-option question shows rows A to D
            // only. checkedAnswer is 1-based: a value of 2 checks box index 1 (option B) and
            // clears the other visible boxes, and 0 leaves them all cleared.
            if (!displayQuestions.get(position).getOption_a().isEmpty()) {
                ((PracticeAdapter.SingleHolder) holder).optionLayouts[0].setVisibility(View.VISIBLE);
                ((PracticeAdapter.SingleHolder) holder).optionViews[0].loadDataWithBaseURL(null,
                        adjustHtml(displayQuestions.get(position).getOption_a()),
                        "text/html", "utf-8", null);
                if (displayQuestions.get(position).getCheckedAnswer() == 1) {
                    ((PracticeAdapter.SingleHolder) holder).optionBoxes[0].setChecked(true);
                } else {
                    ((PracticeAdapter.SingleHolder) holder).optionBoxes[0].setChecked(false);
                }
            } else {
                ((PracticeAdapter.SingleHolder) holder).optionLayouts[0].setVisibility(View.GONE);
            }

            if (!displayQuestions.get(position).getOption_b().isEmpty()) {
                ((PracticeAdapter.SingleHolder) holder).optionLayouts[1].setVisibility(View.VISIBLE);
                ((PracticeAdapter.SingleHolder) holder).optionViews[1].loadDataWithBaseURL(null,
                        adjustHtml(displayQuestions.get(position).getOption_b()),
                        "text/html", "utf-8", null);
                if (displayQuestions.get(position).getCheckedAnswer() == 2) {
                    ((PracticeAdapter.SingleHolder) holder).optionBoxes[1].setChecked(true);
                } else {
                    ((PracticeAdapter.SingleHolder) holder).optionBoxes[1].setChecked(false);
                }
            } else {
                ((PracticeAdapter.SingleHolder) holder).optionLayouts[1].setVisibility(View.GONE);
            }
            if (!displayQuestions.get(position).getOption_c().isEmpty()) {
                ((PracticeAdapter.SingleHolder) holder).optionLayouts[2].setVisibility(View.VISIBLE);
                ((PracticeAdapter.SingleHolder) holder).optionViews[2].loadDataWithBaseURL(null,
                        adjustHtml(displayQuestions.get(position).getOption_c()),
                        "text/html", "utf-8", null);
                if (displayQuestions.get(position).getCheckedAnswer() == 3) {
                    ((PracticeAdapter.SingleHolder) holder).optionBoxes[2].setChecked(true);
                } else {
                    ((PracticeAdapter.SingleHolder) holder).optionBoxes[2].setChecked(false);
                }
            } else {
                ((PracticeAdapter.SingleHolder) holder).optionLayouts[2].setVisibility(View.GONE);
            }

            if (!displayQuestions.get(position).getOption_d().isEmpty()) {
                ((PracticeAdapter.SingleHolder) holder).optionLayouts[3].setVisibility(View.VISIBLE);
                ((PracticeAdapter.SingleHolder) holder).optionViews[3].loadDataWithBaseURL(null,
                        adjustHtml(displayQuestions.get(position).getOption_d()),
                        "text/html", "utf-8", null);
                if (displayQuestions.get(position).getCheckedAnswer() == 4) {
                    ((PracticeAdapter.SingleHolder) holder).optionBoxes[3].setChecked(true);
                } else {
                    ((PracticeAdapter.SingleHolder) holder).optionBoxes[3].setChecked(false);
                }
            } else {
                ((PracticeAdapter.SingleHolder) holder).optionLayouts[3].setVisibility(View.GONE);
            }

            if (!displayQuestions.get(position).getOption_e().isEmpty()) {
                ((PracticeAdapter.SingleHolder) holder).optionLayouts[4].setVisibility(View.VISIBLE);
                ((PracticeAdapter.SingleHolder) holder).optionViews[4].loadDataWithBaseURL(null,
                        adjustHtml(displayQuestions.get(position).getOption_e()),
                        "text/html", "utf-8", null);
                if (displayQuestions.get(position).getCheckedAnswer() == 5) {
                    ((PracticeAdapter.SingleHolder) holder).optionBoxes[4].setChecked(true);
                } else {
                    ((PracticeAdapter.SingleHolder) holder).optionBoxes[4].setChecked(false);
                }
            } else {
                ((PracticeAdapter.SingleHolder) holder).optionLayouts[4].setVisibility(View.GONE);
            }
            // The analysis is forced open whenever answers are locked, and the label switches to
            // the fold text so a tap on tvAnalyze collapses it. The parse HTML has one colour code
            // swapped before adjustHtml runs.
            if (analysisVisible || reviewMode) {
                // 需要显示解析
                ((PracticeAdapter.SingleHolder) holder).llAnalyze.setVisibility(View.VISIBLE);
                ((PracticeAdapter.SingleHolder) holder).tvAnalyze.setVisibility(View.VISIBLE);
                ((PracticeAdapter.SingleHolder) holder).tvAnalyze.setText(context.getString(R.string.fold_analyze));
                ((PracticeAdapter.SingleHolder) holder).analyzeView.loadDataWithBaseURL(null,
                        adjustHtml(displayQuestions.get(position).getParse().replace("#f2f3f6", "#f0f3f1")),
                        "text/html", "utf-8", null);
            } else {
                ((PracticeAdapter.SingleHolder) holder).llAnalyze.setVisibility(View.GONE);
                ((PracticeAdapter.SingleHolder) holder).tvAnalyze.setVisibility(View.GONE);
            }
            // The unanswered badge appears only in review mode, judged by the same per-type rules
            // that getAnsweredFlags uses.
            if (reviewMode && !isAnswered(displayQuestions.get(position))) {
                // 显示未答
                ((PracticeAdapter.SingleHolder) holder).ivStatus.setImageResource(R.drawable.img_question_none);
                ((PracticeAdapter.SingleHolder) holder).ivStatus.setVisibility(View.VISIBLE);
            } else {
                ((PracticeAdapter.SingleHolder) holder).ivStatus.setVisibility(View.GONE);
            }
        } else if (holder instanceof PracticeAdapter.MultiHolder) {
            // Five flags in option order A to E, filled from the answer text by classifyQuestions
            // and changed by MultiHolder taps. The array must hold at least five entries, since
            // index 4 is read whenever option E is shown.
            boolean multiCheck[] = displayQuestions.get(position).getMultiCheckedAnswer();
            String index = String.format(context.getString(R.string.index_format_ch), currentIndex + 1, totalCount,
                    context.getString(R.string.multi));
            ((PracticeAdapter.MultiHolder) holder).tvIndex.setText(index);
            ((PracticeAdapter.MultiHolder) holder).questionView.loadDataWithBaseURL(null,
                    adjustHtml(displayQuestions.get(position).getTitle()),
                    "text/html", "utf-8", null);
            if (!displayQuestions.get(position).getOption_a().isEmpty()) {
                ((PracticeAdapter.MultiHolder) holder).optionLayouts[0].setVisibility(View.VISIBLE);
                ((PracticeAdapter.MultiHolder) holder).optionViews[0].loadDataWithBaseURL(null,
                        adjustHtml(displayQuestions.get(position).getOption_a()),
                        "text/html", "utf-8", null);
                ((PracticeAdapter.MultiHolder) holder).optionBoxes[0].setChecked(multiCheck[0]);
            } else {
                ((PracticeAdapter.MultiHolder) holder).optionLayouts[0].setVisibility(View.GONE);
            }

            if (!displayQuestions.get(position).getOption_b().isEmpty()) {
                ((PracticeAdapter.MultiHolder) holder).optionLayouts[1].setVisibility(View.VISIBLE);
                ((PracticeAdapter.MultiHolder) holder).optionViews[1].loadDataWithBaseURL(null,
                        adjustHtml(displayQuestions.get(position).getOption_b()),
                        "text/html", "utf-8", null);
                ((PracticeAdapter.MultiHolder) holder).optionBoxes[1].setChecked(multiCheck[1]);
            } else {
                ((PracticeAdapter.MultiHolder) holder).optionLayouts[1].setVisibility(View.GONE);
            }

            if (!displayQuestions.get(position).getOption_c().isEmpty()) {
                ((PracticeAdapter.MultiHolder) holder).optionLayouts[2].setVisibility(View.VISIBLE);
                ((PracticeAdapter.MultiHolder) holder).optionViews[2].loadDataWithBaseURL(null,
                        adjustHtml(displayQuestions.get(position).getOption_c()),
                        "text/html", "utf-8", null);
                ((PracticeAdapter.MultiHolder) holder).optionBoxes[2].setChecked(multiCheck[2]);
            } else {
                ((PracticeAdapter.MultiHolder) holder).optionLayouts[2].setVisibility(View.GONE);
            }

            if (!displayQuestions.get(position).getOption_d().isEmpty()) {
                ((PracticeAdapter.MultiHolder) holder).optionLayouts[3].setVisibility(View.VISIBLE);
                ((PracticeAdapter.MultiHolder) holder).optionViews[3].loadDataWithBaseURL(null,
                        adjustHtml(displayQuestions.get(position).getOption_d()),
                        "text/html", "utf-8", null);
                ((PracticeAdapter.MultiHolder) holder).optionBoxes[3].setChecked(multiCheck[3]);
            } else {
                ((PracticeAdapter.MultiHolder) holder).optionLayouts[3].setVisibility(View.GONE);
            }

            if (!displayQuestions.get(position).getOption_e().isEmpty()) {
                ((PracticeAdapter.MultiHolder) holder).optionLayouts[4].setVisibility(View.VISIBLE);
                ((PracticeAdapter.MultiHolder) holder).optionViews[4].loadDataWithBaseURL(null,
                        adjustHtml(displayQuestions.get(position).getOption_e()),
                        "text/html", "utf-8", null);
                ((PracticeAdapter.MultiHolder) holder).optionBoxes[4].setChecked(multiCheck[4]);
            } else {
                ((PracticeAdapter.MultiHolder) holder).optionLayouts[4].setVisibility(View.GONE);
            }
            if (analysisVisible || reviewMode) {
                // 需要显示解析
                ((PracticeAdapter.MultiHolder) holder).llAnalyze.setVisibility(View.VISIBLE);
                ((PracticeAdapter.MultiHolder) holder).tvAnalyze.setVisibility(View.VISIBLE);
                ((PracticeAdapter.MultiHolder) holder).tvAnalyze.setText(context.getString(R.string.fold_analyze));
                ((PracticeAdapter.MultiHolder) holder).analyzeView.loadDataWithBaseURL(null,
                        adjustHtml(displayQuestions.get(position).getParse().replace("#f2f3f6", "#f0f3f1")), "text/html",
                        "utf-8", null);
            } else {
                ((PracticeAdapter.MultiHolder) holder).llAnalyze.setVisibility(View.GONE);
                ((PracticeAdapter.MultiHolder) holder).tvAnalyze.setVisibility(View.GONE);
            }
            if (reviewMode && !isAnswered(displayQuestions.get(position))) {
                // 显示未答
                ((PracticeAdapter.MultiHolder) holder).ivStatus.setImageResource(R.drawable.img_question_none);
                ((PracticeAdapter.MultiHolder) holder).ivStatus.setVisibility(View.VISIBLE);
            } else {
                ((PracticeAdapter.MultiHolder) holder).ivStatus.setVisibility(View.GONE);
            }
        } else if (holder instanceof PracticeAdapter.FillHolder) {
            // 填空题
            String index = String.format(context.getString(R.string.index_format_ch), currentIndex + 1, totalCount,
                    context.getString(R.string.fill));
            ((PracticeAdapter.FillHolder) holder).tvIndex.setText(index);
            ((PracticeAdapter.FillHolder) holder).questionView.loadDataWithBaseURL(null,
                    adjustHtml(displayQuestions.get(position).getTitle()),
                    "text/html", "utf-8", null);
            ((PracticeAdapter.FillHolder) holder).etAnswer.setText(displayQuestions.get(position).getFillAnswer());
            // For fill-in questions the colour swap runs on the output of adjustHtml rather than
            // on the raw parse text.
            if (analysisVisible || reviewMode) {
                // 需要显示解析
                ((PracticeAdapter.FillHolder) holder).llAnalyze.setVisibility(View.VISIBLE);
                ((PracticeAdapter.FillHolder) holder).tvAnalyze.setVisibility(View.VISIBLE);
                ((PracticeAdapter.FillHolder) holder).tvAnalyze.setText(context.getString(R.string.fold_analyze));
                ((PracticeAdapter.FillHolder) holder).analyzeView.loadDataWithBaseURL(null,
                        adjustHtml(displayQuestions.get(position).getParse()).replace("#f2f3f6", "#f0f3f1"
                        ), "text/html",
                        "utf-8", null);
            } else {
                ((PracticeAdapter.FillHolder) holder).llAnalyze.setVisibility(View.GONE);
                ((PracticeAdapter.FillHolder) holder).tvAnalyze.setVisibility(View.GONE);
            }
            if (reviewMode && !isAnswered(displayQuestions.get(position))) {
                // 显示未答
                ((PracticeAdapter.FillHolder) holder).ivStatus.setImageResource(R.drawable.img_question_none);
                ((PracticeAdapter.FillHolder) holder).ivStatus.setVisibility(View.VISIBLE);
            } else {
                ((PracticeAdapter.FillHolder) holder).ivStatus.setVisibility(View.GONE);
            }
        } else if (holder instanceof PracticeAdapter.CheckHolder) {
            // 判断题
            String index = String.format(context.getString(R.string.index_format_ch), currentIndex + 1, totalCount,
                    context.getString(R.string.check));
            ((PracticeAdapter.CheckHolder) holder).tvIndex.setText(index);
            ((PracticeAdapter.CheckHolder) holder).questionView.loadDataWithBaseURL(null,
                    adjustHtml(displayQuestions.get(position).getTitle()),
                    "text/html", "utf-8", null);
            // checkedAnswer 1 checks the first box and 2 checks the second, matching the "√" and
            // "×" mappings in classifyQuestions and judgeAnswerText. Any other value, including 0,
            // leaves both boxes unchecked.
            if (displayQuestions.get(position).getCheckedAnswer() == 1) {
                ((PracticeAdapter.CheckHolder) holder).optionBoxes[0].setChecked(true);
            } else {
                ((PracticeAdapter.CheckHolder) holder).optionBoxes[0].setChecked(false);
            }
            if (displayQuestions.get(position).getCheckedAnswer() == 2) {
                ((PracticeAdapter.CheckHolder) holder).optionBoxes[1].setChecked(true);
            } else {
                ((PracticeAdapter.CheckHolder) holder).optionBoxes[1].setChecked(false);
            }
            if (analysisVisible || reviewMode) {
                // 需要显示解析
                ((PracticeAdapter.CheckHolder) holder).llAnalyze.setVisibility(View.VISIBLE);
                ((PracticeAdapter.CheckHolder) holder).tvAnalyze.setVisibility(View.VISIBLE);
                ((PracticeAdapter.CheckHolder) holder).tvAnalyze.setText(context.getString(R.string.fold_analyze));
                ((PracticeAdapter.CheckHolder) holder).analyzeView.loadDataWithBaseURL(null,
                        adjustHtml(displayQuestions.get(position).getParse().replace("#f2f3f6", "#f0f3f1")),
                        "text/html",
                        "utf-8", null);
            } else {
                ((PracticeAdapter.CheckHolder) holder).llAnalyze.setVisibility(View.GONE);
                ((PracticeAdapter.CheckHolder) holder).tvAnalyze.setVisibility(View.GONE);
            }
            if (reviewMode && !isAnswered(displayQuestions.get(position))) {
                // 显示未答
                ((PracticeAdapter.CheckHolder) holder).ivStatus.setImageResource(R.drawable.img_question_none);
                ((PracticeAdapter.CheckHolder) holder).ivStatus.setVisibility(View.VISIBLE);
            } else {
                ((PracticeAdapter.CheckHolder) holder).ivStatus.setVisibility(View.GONE);
            }
        } else if (holder instanceof PracticeAdapter.PhotoHolder) {
            // 解答题
            String index = String.format(context.getString(R.string.index_format_ch), currentIndex + 1, totalCount,
                    context.getString(R.string.solve));
            ((PhotoHolder) holder).tvIndex.setText(index);
            ((PhotoHolder) holder).questionView.loadDataWithBaseURL(null,
                    adjustHtml(displayQuestions.get(position).getTitle()),
                    "text/html", "utf-8", null);
            // An empty path resets the image slot, so a recycled holder does not keep showing
            // another question's photo.
            if (displayQuestions.get(position).getPhotoAnswerPath().isEmpty()) {
                ((PhotoHolder) holder).answerImageView.resetState();
            } else {
                // Glide loads the stored path into the view returned by showPhotoView, which is
                // told whether answering is currently locked.
                Glide.with(context).load(displayQuestions.get(position).getPhotoAnswerPath()).into(((PhotoHolder) holder).answerImageView.showPhotoView(reviewMode || analysisVisible));
            }
            if (analysisVisible || reviewMode) {
                // 需要显示解析
                ((PhotoHolder) holder).llAnalyze.setVisibility(View.VISIBLE);
                ((PhotoHolder) holder).tvAnalyze.setVisibility(View.VISIBLE);
                ((PhotoHolder) holder).tvAnalyze.setText(context.getString(R.string.fold_analyze));
                ((PhotoHolder) holder).analyzeView.loadDataWithBaseURL(null,
                        adjustHtml(displayQuestions.get(position).getParse().replace("#f2f3f6", "#f0f3f1")),
                        "text/html",
                        "utf-8", null);
            } else {
                ((PhotoHolder) holder).llAnalyze.setVisibility(View.GONE);
                ((PhotoHolder) holder).tvAnalyze.setVisibility(View.GONE);
            }
            if (reviewMode && !isAnswered(displayQuestions.get(position))) {
                // 显示未答
                ((PhotoHolder) holder).ivStatus.setImageResource(R.drawable.img_question_none);
                ((PhotoHolder) holder).ivStatus.setVisibility(View.VISIBLE);
            } else {
                ((PhotoHolder) holder).ivStatus.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns null or empty input untouched and skips all work in raw mode. Otherwise it parses
     * the HTML and sets every meta tag in the head, whatever its name attribute, to one fixed
     * non-scalable device-width viewport content value.
     */
    private String adjustHtml(String html) {
        if (TextUtils.isEmpty(html)) {
            return html;
        }
        if (rawHtml) {
            return html;
        }
        try {
            // Jsoup wraps a fragment in a full html, head and body document, so the returned
            // string is a complete page even when the input was a bare fragment. A fragment with
            // no meta tag comes back with none added.
            Document document = Jsoup.parse(html);
            for (Element element : document.head().getElementsByTag("meta")) {
                element.attr("content", "maximum-scale=1.0," +
                        "minimum-scale=1.0,user-scalable=0,width=device-width,initial-scale=1.0");
            }
            return document.toString();
        } catch (Exception e1) {
            // Any parse failure falls back to the untouched input, so the question still renders
            // as it came.
            return html;
        }
    }

    /**
     * Must be set before holders exist, since each holder copies the listener at construction and
     * its item click handlers call it directly.
     */
    public void setItemListener(OnItemClickListener listener) {
        this.itemListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the Chinese question type string to a view type. The same five strings are matched
        // in classifyQuestions, isAnswered and getAnswerJson, so adding a type means updating all
        // four switches.
        switch (displayQuestions.get(position).getQtpye()) {
            case "选择题":
                return PracticeAdapter.SINGLE_TYPE;
            case "多选题":
                return PracticeAdapter.MULTI_TYPE;
            case "判断题":
                return PracticeAdapter.JUDGE_TYPE;
            case "填空题":
                return PracticeAdapter.FILL_TYPE;
            case "解答题":
                return PracticeAdapter.PHOTO_TYPE;
            default:
                // Unknown types return the base default of 0, which equals SINGLE_TYPE.
                return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        // Either 0 or 1, since displayQuestions holds at most the current question.
        return displayQuestions.size();
    }

    public void setQuestions(List<PracticeEntity.List> questions) {
        // Replaces the full list with the grouped copy and sets the total. It does not refresh the
        // display, so showQuestion has to follow before anything appears.
        this.allQuestions = classifyQuestions(questions);
        totalCount = allQuestions.size();
    }

    public void showQuestion(int index) {
        // -1 and -2 are sentinels meaning the caller tried to move before the first or past the
        // last question. They only show a toast and leave the current question in place.
        if (index == -1) {
            // 到达首题
            showFirstTip();
        } else if (index == -2) {
            // 到达尾题
            showLastTip();
        } else {
            // An index past the end is ignored, with no toast.
            if (allQuestions == null || index >= allQuestions.size()) {
                return;
            }
            // Asking again for the question already shown does nothing, except for index 0.
            // Because currentIndex starts at 0, the first showQuestion(0) after setQuestions must
            // still fill the display list. For example, showQuestion(3) twice binds once, while
            // showQuestion(0) twice binds twice.
            if (currentIndex != 0 && currentIndex == index) {
                return;
            }
            currentIndex = index;
            // The display list is cleared and refilled with the shared entity. A full data set
            // change then makes onBindViewHolder rebuild the single item.
            displayQuestions.clear();
            displayQuestions.add(allQuestions.get(index));
            notifyDataSetChanged();
        }
    }

    public int[] getQuestionCounts() {
        // The order is single, multi, fill, judge, photo, the same order classifyQuestions uses to
        // join the groups, so a caller can turn the counts into index ranges. With counts 3, 2, 0,
        // 1, 1, the fill-in group is empty, the judge question sits at index 5 and the photo
        // question at index 6.
        return new int[]{
                singleCount, multiCount, fillCount, judgeCount, photoCount
        };
    }

    /**
     * 将问题按单选，多选，填空，判断，解答分类
     *
     * @param questions 问题列表
     * @return 返回分类好的数据
     */
    private List<PracticeEntity.List> classifyQuestions(List<PracticeEntity.List> questions) {
        // Walks the input once, numbering each question within its own type and pre-filling its
        // answer fields from the server's answer text. It then returns one list in the fixed order
        // single, multi, fill, judge, photo. The input entities themselves are mutated and placed
        // in the result.
        List<PracticeEntity.List> singleQuestions = new ArrayList<>(),
                multiQuestions = new ArrayList<>(),
                judgeQuestions = new ArrayList<>(),
                fillQuestions = new ArrayList<>(),
                photoQuestions = new ArrayList<>();
        for (PracticeEntity.List question : questions) {
            // There is no default branch, so a question whose type matches none of the five
            // strings is dropped from the result and is never shown or submitted.
            switch (question.getQtpye()) {
                case "选择题":
                    // position is 1-based within the type: the third single choice question gets 3
                    // even if it was seventh in the input.
                    question.setPosition(singleQuestions.size() + 1);
                    // The single letters A to E become 1 to 5. Any other text, including an empty
                    // string, leaves checkedAnswer at whatever the entity already held.
                    // getAnswertext must not return null here, since switching on a null String
                    // throws.
                    switch (question.getAnswertext()) {
                        case "A":
                            question.setCheckedAnswer(1);
                            break;
                        case "B":
                            question.setCheckedAnswer(2);
                            break;
                        case "C":
                            question.setCheckedAnswer(3);
                            break;
                        case "D":
                            question.setCheckedAnswer(4);
                            break;
                        case "E":
                            question.setCheckedAnswer(5);
                            break;
                    }
                    singleQuestions.add(question);

                    break;
                case "多选题":
                    question.setPosition(multiQuestions.size() + 1);
                    // One flag per option, A to E. Letters are found with contains, so their order
                    // and any separators in the answer text do not matter: "CA" and "A,C" both set
                    // flags 0 and 2.
                    boolean checkAnswer[] = {
                            false,
                            false,
                            false,
                            false,
                            false
                    };
                    String answerText = question.getAnswertext();
                    if (answerText.contains("A")) {
                        checkAnswer[0] = true;
                    }
                    if (answerText.contains("B")) {
                        checkAnswer[1] = true;
                    }
                    if (answerText.contains("C")) {
                        checkAnswer[2] = true;
                    }
                    if (answerText.contains("D")) {
                        checkAnswer[3] = true;
                    }
                    if (answerText.contains("E")) {
                        checkAnswer[4] = true;
                    }
                    question.setMultiCheckedAnswer(checkAnswer);
                    multiQuestions.add(question);
                    break;
                case "判断题":
                    question.setPosition(judgeQuestions.size() + 1);
                    // "√" maps to 1 and "×" maps to 2. Any other text leaves checkedAnswer
                    // unchanged, which reads as unanswered if it is still 0.
                    switch (question.getAnswertext()) {
                        case "√":
                            question.setCheckedAnswer(1);
                            break;
                        case "×":
                            question.setCheckedAnswer(2);
                            break;
                    }
                    judgeQuestions.add(question);
                    break;
                case "填空题":
                    question.setPosition(fillQuestions.size() + 1);
                    // The answer text from the server pre-fills the fill-in input, which
                    // onBindViewHolder copies into the EditText.
                    question.setFillAnswer(question.getAnswertext());
                    fillQuestions.add(question);
                    break;
                case "解答题":
                    question.setPosition(photoQuestions.size() + 1);
                    // The answer image from the server becomes the photo answer that Glide shows
                    // in onBindViewHolder.
                    question.setPhotoAnswerPath(question.getAnswerimg());
                    photoQuestions.add(question);
                    break;
            }
        }
        // Each counter is written only for a non-empty group, so a group with no questions keeps
        // its current value, which is zero on a fresh adapter.
        if (!singleQuestions.isEmpty()) {
            singleCount = singleQuestions.size();
        }
        if (!multiQuestions.isEmpty()) {
            multiCount = multiQuestions.size();
        }
        if (!fillQuestions.isEmpty()) {
            fillCount = fillQuestions.size();
        }
        if (!judgeQuestions.isEmpty()) {
            judgeCount = judgeQuestions.size();
        }
        if (!photoQuestions.isEmpty()) {
            photoCount = photoQuestions.size();
        }
        // Reuses singleQuestions as the result list and appends the other groups in this order.
        // getQuestionCounts reports the counts in the same order.
        singleQuestions.addAll(multiQuestions);
        singleQuestions.addAll(fillQuestions);
        singleQuestions.addAll(judgeQuestions);
        singleQuestions.addAll(photoQuestions);
        return singleQuestions;
    }

    public void updatePhotoAnswer(String photoAnswerPath) {
        // Stores the new path on the current question and broadcasts the change, then rebinds so
        // onBindViewHolder loads the image through Glide.
        allQuestions.get(currentIndex).setPhotoAnswerPath(photoAnswerPath);
        notifyAnswerChanged();
        notifyDataSetChanged();
    }

    /**
     * 获取题目的答题状态，已答和未答
     */
    public boolean[] getAnsweredFlags() {
        // One flag per entry of allQuestions, at the same indices. Entries without an id stay
        // false whatever their answer.
        boolean[] flags = new boolean[allQuestions.size()];
        for (int i = 0; i < allQuestions.size(); i++) {
            PracticeEntity.List question = allQuestions.get(i);
            if (question.getId() != null) {
                flags[i] = isAnswered(question);
            }
        }
        return flags;
    }

    private boolean isAnswered(PracticeEntity.List question) {
        // A question counts as answered when its type's field is set: a non-zero checkedAnswer, at
        // least one multi flag, non-empty fill text or a non-empty photo path. For example, multi
        // flags [false, true, false, false, false] join to "B", which is non-empty, so that
        // question is answered.
        switch (question.getQtpye()) {
            case "选择题":
                return question.getCheckedAnswer() != 0;
            case "多选题":
                return !joinMultiAnswers(question.getMultiCheckedAnswer()).isEmpty();
            case "判断题":
                return question.getCheckedAnswer() != 0;
            case "填空题":
                return !question.getFillAnswer().isEmpty();
            case "解答题":
                return !question.getPhotoAnswerPath().isEmpty();
        }
        // Unknown types are reported as unanswered.
        return false;
    }

    /**
     * 获取每道题的答案，拼接成json格式
     */
    public String getAnswerJson() {
        // Builds one AnswerEntity per question that has an id, in allQuestions order, and
        // serialises the list with Gson. If any such question is unanswered, it returns an empty
        // string at once, so an empty result means not every question has an answer.
        Gson gson = new Gson();
        List<AnswerEntity> answerEntities = new ArrayList<>();
        for (PracticeEntity.List question : allQuestions) {
            // Questions without an id are left out of the submission, just as getAnsweredFlags
            // leaves them false.
            if (question.getId() == null) {
                continue;
            }
            AnswerEntity answerEntity = new AnswerEntity(question.getId());
            // Every question reaching this switch has one of the five types, since
            // classifyQuestions keeps no others.
            switch (question.getQtpye()) {
                case "选择题":
                    // The same test isAnswered applies to this type; one unanswered question
                    // cancels the whole result.
                    if (question.getCheckedAnswer() == 0) {
                        return "";
                    }
                    // The 1-based choice is turned back into a letter, so a checkedAnswer of 2 is
                    // sent as "B".
                    answerEntity.setAnswertext(choiceAnswerText(question.getCheckedAnswer()));
                    answerEntity.setAnswerimg("");
                    // The qtype codes 1, 5, 4 and 0 are the values written into the submission.
                    // Fill-in and photo answers share 0 and differ only in whether answertext or
                    // answerimg is filled.
                    answerEntity.setQtype(1);
                    break;
                case "多选题":
                    if (joinMultiAnswers(question.getMultiCheckedAnswer()).isEmpty()) {
                        return "";
                    }
                    answerEntity.setAnswertext(joinMultiAnswers(question.getMultiCheckedAnswer()));
                    answerEntity.setAnswerimg("");
                    answerEntity.setQtype(5);
                    break;
                case "判断题":
                    if (question.getCheckedAnswer() == 0) {
                        return "";
                    }
                    answerEntity.setAnswertext(judgeAnswerText(question.getCheckedAnswer()));
                    answerEntity.setAnswerimg("");
                    answerEntity.setQtype(4);
                    break;
                case "填空题":
                    if (question.getFillAnswer().isEmpty()) {
                        return "";
                    }
                    answerEntity.setAnswertext(question.getFillAnswer());
                    answerEntity.setAnswerimg("");
                    answerEntity.setQtype(0);
                    break;
                case "解答题":
                    if (question.getPhotoAnswerPath().isEmpty()) {
                        return "";
                    }
                    answerEntity.setAnswertext("");
                    answerEntity.setAnswerimg(question.getPhotoAnswerPath());
                    answerEntity.setQtype(0);
                    break;
            }
            answerEntities.add(answerEntity);
        }
        return gson.toJson(answerEntities);
    }

    private String joinMultiAnswers(boolean[] multiAnswers) {
        // Rebuilds the answer letters from the flags in A to E order, so [true, false, true,
        // false, true] gives "ACE" and all false gives "". The flags array may hold at most five
        // entries, since choices has only five letters.
        String answerText = "";
        String[] choices = { "A", "B", "C", "D", "E" };
        StringBuilder choiceBuilder = new StringBuilder();
        for (int i = 0; i < multiAnswers.length; i++) {
            if (multiAnswers[i]) {
                choiceBuilder.append(choices[i]);
            }
        }
        answerText = choiceBuilder.toString();
        return answerText;
    }

    private void notifyAnswerChanged() {
        // Sent through the local broadcast manager, so only receivers registered in this app
        // process get it. The intent carries no extras, so receivers have to read state back from
        // the adapter, for example with getAnsweredFlags.
        localBroadcastManager.sendBroadcast(new Intent("answerChanged"));
    }

    /**
     * 显示答题超时的提示信息
     */
    private void showOvertimeTip() {
        ToastUtils.showText(context, context.getString(R.string.overtime));
    }

    /**
     * 显示已经提交答案的提示信息
     */
    private void showAnsweredTip() {
        ToastUtils.showText(context, context.getString(R.string.answered));
    }

    /**
     * 显示已经是第一题的提示信息
     */
    private void showFirstTip() {
        ToastUtils.showText(context, context.getString(R.string.first_question));
    }

    /**
     * 显示已经是最后一题的提示信息
     */
    private void showLastTip() {
        ToastUtils.showText(context, context.getString(R.string.last_question));
    }

    public void setShowAnalysis(boolean showAnalysis) {
        // Only stores the flag. Views already bound change only when the caller rebinds, for
        // instance through the next showQuestion, and fill-in holders already created keep their
        // input mode.
        this.analysisVisible = showAnalysis;
    }

    private void configureWebView(WebView webView) {
        // JavaScript must be enabled for the injected onload script and the Detail bridge to run.
        // utf-8 is set as the default here and is also passed on every loadDataWithBaseURL call.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
    }

    public boolean isLastQuestion(int index) {
        // True only for the final index; with an empty list it compares against -1.
        return index == (allQuestions.size() - 1);
    }

    /**
     * 单选题的 ViewHolder
     */
    class SingleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvIndex;
        private TextView tvAnalyze;
        private ImageView ivStatus;
        /**
         * rlIds, rbIds and htIds are parallel arrays: entry i of each is the row, checkbox and
         * WebView of option i, from A to E, and onClick turns a tapped row back into that index.
         */
        private int[] rlIds = {
                R.id.rl1,
                R.id.rl2,
                R.id.rl3,
                R.id.rl4,
                R.id.rl5,
        };

        private int[] rbIds = {
                R.id.rb1,
                R.id.rb2,
                R.id.rb3,
                R.id.rb4,
                R.id.rb5,
        };

        private int[] htIds = {
                R.id.ht1,
                R.id.ht2,
                R.id.ht3,
                R.id.ht4,
                R.id.ht5,
        }; // 用于显示文字HTML的WebView
        private RelativeLayout[] optionLayouts;
        private CheckBox[] optionBoxes;
        private MyWebViewNoTouch questionView;
        private MyWebViewNoTouch analyzeView;
        private LinearLayout llAnalyze;
        private MyWebViewNoTouch[] optionViews;
        private OnItemClickListener listener;
        /**
         * Shared by the question WebView and all five option WebViews of this holder.
         */
        private WebViewClient htmlClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //促使页面在本WebView中打开，而不是打开系统的浏览器
                view.loadUrl(url);
                return true;
            }

            // After each page load, this assigns window.onload so that the page's load event
            // reports the WebView's own id and the body height in CSS pixels to Detail.resize. The
            // id is what lets one bridge object serve several WebViews.
            @Override
            public void onPageFinished(WebView view, String url) {
                //加载完成后获取页面高度，用于重新设置webview高度
                view.loadUrl("javascript:window.onload=function(){Detail.resize("+ view.getId() +", document.body.getBoundingClientRect().height)}");
                super.onPageFinished(view, url);
            }

        };

        /**
         * Looks up all views, wires the option rows and tvAnalyze to this holder's onClick, and
         * registers the holder itself as the "Detail" object in each WebView whose page calls
         * resize.
         */
        SingleHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.tvIndex = (TextView) itemView.findViewById(R.id.tv_index);
            this.questionView = (MyWebViewNoTouch) itemView.findViewById(R.id.tv_question);
            this.ivStatus = (ImageView) itemView.findViewById(R.id.iv_status);
            this.tvAnalyze = (TextView) itemView.findViewById(R.id.tv_analyze);
            this.tvAnalyze.setOnClickListener(this);
            // The existing layout params object is changed in place before the view is first laid
            // out, pinning tvAnalyze to the right with margins given in raw pixels rather than dp.
            if (!rawHtml) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.tvAnalyze.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.setMargins(0, 14, 20, 20);
            }
            this.analyzeView = (MyWebViewNoTouch) itemView.findViewById(R.id.tv_modify);
            configureWebView(this.analyzeView);
            this.llAnalyze = (LinearLayout) itemView.findViewById(R.id.ll_analyze);
            this.optionLayouts = new RelativeLayout[rlIds.length];
            this.optionBoxes = new CheckBox[rlIds.length];
            this.optionViews = new MyWebViewNoTouch[htIds.length];
            for (int i = 0; i < rlIds.length; i++) {
                this.optionLayouts[i] = (RelativeLayout) itemView.findViewById(rlIds[i]);
                this.optionViews[i] = (MyWebViewNoTouch) itemView.findViewById(htIds[i]);
                this.optionBoxes[i] = (CheckBox) itemView.findViewById(rbIds[i]);
                this.optionBoxes[i].setFocusable(false);
                configureWebView(this.optionViews[i]);
                this.optionViews[i].setWebViewClient(htmlClient);
                // The name "Detail" must match the object the injected onload script calls.
                this.optionViews[i].addJavascriptInterface(this, "Detail");
                this.optionLayouts[i].setOnClickListener(this);
            }
            this.listener = listener;
            // Taps on the item outside the option rows reach the outer listener with the adapter
            // position, which is 0 while the item is bound.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, getAdapterPosition());
                }
            });
            configureWebView(this.questionView);
            this.questionView.setWebViewClient(htmlClient);
            this.questionView.addJavascriptInterface(this, "Detail");
        }

        @Override
        public void onClick(View v) {
            // The toggle changes only this holder's visibility and label. The next bind resets it:
            // open whenever answers are locked, hidden otherwise.
            if (v.getId() == R.id.tv_analyze) {
                if (this.llAnalyze.getVisibility() == View.VISIBLE) {
                    this.llAnalyze.setVisibility(View.GONE);
                    this.tvAnalyze.setText(context.getString(R.string.analyze));
                } else {
                    this.llAnalyze.setVisibility(View.VISIBLE);
                    this.tvAnalyze.setText(context.getString(R.string.fold_analyze));
                }
            } else {
                // Answers are locked in review mode and once the analysis is shown. Each case has
                // its own toast and leaves the stored answer untouched.
                if (reviewMode) {
                    showOvertimeTip();
                } else {
                    if (analysisVisible) {
                        showAnsweredTip();
                    } else {
                        // Single choice is exclusive, so every box, hidden ones included, is
                        // cleared before the tapped row's box is set.
                        for (int i = 0; i < rlIds.length; i++) {
                            optionBoxes[i].setChecked(false);
                        }
                        int checked = 0;
                        // Only the option rows and tvAnalyze route here, so the id matches one of
                        // rlIds. The index is 0-based while the stored answer is 1-based: tapping
                        // rl3 gives checked 2 and stores 3, option C.
                        for (int i = 0; i < rlIds.length; i++) {
                            if (v.getId() == rlIds[i]) {
                                checked = i;
                            }
                        }
                        optionBoxes[checked].setChecked(true);
                        allQuestions.get(currentIndex).setCheckedAnswer(checked + 1);
                        notifyAnswerChanged();
                    }
                }
            }
        }

        /**
         * Called by page script on the WebView's bridge thread rather than the UI thread, so the
         * actual resize is posted through mainHandler.
         */
        @JavascriptInterface
        public void resize(final int viewId, final float height) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    View webView = null;
                    // Maps the reporting WebView's id back to the view; ids that are not listed
                    // are ignored.
                    switch (viewId) {
                        case R.id.tv_question:
                            webView = questionView;
                            break;
                        case R.id.ht1:
                            webView = optionViews[0];
                            break;
                        case R.id.ht2:
                            webView = optionViews[1];
                            break;
                        case R.id.ht3:
                            webView = optionViews[2];
                            break;
                        case R.id.ht4:
                            webView = optionViews[3];
                            break;
                        case R.id.ht5:
                            webView = optionViews[4];
                            break;
                    }
                    if (webView != null) {
                        DisplayMetrics dm = context.getResources().getDisplayMetrics();
                        ViewGroup.LayoutParams params = webView.getLayoutParams();
                        if (params != null) {
                            // The page height arrives in CSS pixels and is scaled by density to
                            // device pixels, so 150 on a 2.0-density screen gives a height of 300.
                            // The width is set to the full screen width whatever the parent's
                            // size.
                            params.width = dm.widthPixels;
                            params.height = (int) (height * dm.density);
                            webView.setLayoutParams(params);
                        }
                    }
                }
            });
        }
    }

    /**
     * 多选题的 Holder
     */
    class MultiHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvIndex;
        public ImageView ivStatus;
        private TextView tvAnalyze;
        /**
         * Same parallel row, checkbox and WebView layout as in SingleHolder, indexed A to E.
         */
        private int[] rlIds = {
                R.id.rl1, R.id.rl2, R.id.rl3, R.id.rl4, R.id.rl5
        };
        private int[] rbIds = {
                R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4, R.id.rb5
        };
        private int[] htIds = {
                R.id.ht1, R.id.ht2, R.id.ht3, R.id.ht4, R.id.ht5
        }; // 用于显示文字HTML的WebView
        private RelativeLayout[] optionLayouts;
        private CheckBox[] optionBoxes;
        private MyWebViewNoTouch questionView;
        private MyWebViewNoTouch analyzeView;
        private LinearLayout llAnalyze;
        private MyWebViewNoTouch[] optionViews;
        private OnItemClickListener listener;
        private WebViewClient htmlClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //促使页面在本WebView中打开，而不是打开系统的浏览器
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //加载完成后获取页面高度，用于重新设置webview高度
                view.loadUrl("javascript:window.onload=function(){Detail.resize("+ view.getId() +", document.body.getBoundingClientRect().height)}");
                super.onPageFinished(view, url);
            }

        };

        /**
         * Wired like SingleHolder, except that the option checkboxes keep their default
         * focusability.
         */
        MultiHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.tvIndex = (TextView) itemView.findViewById(R.id.tv_index);
            this.questionView = (MyWebViewNoTouch) itemView.findViewById(R.id.tv_question);
            this.ivStatus = (ImageView) itemView.findViewById(R.id.iv_status);
            this.tvAnalyze = (TextView) itemView.findViewById(R.id.tv_analyze);
            this.tvAnalyze.setOnClickListener(this);
            if (!rawHtml) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.tvAnalyze.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.setMargins(0, 14, 20, 20);
            }
            this.analyzeView = (MyWebViewNoTouch) itemView.findViewById(R.id.tv_modify);
            configureWebView(this.analyzeView);
            this.llAnalyze = (LinearLayout) itemView.findViewById(R.id.ll_analyze);
            this.optionLayouts = new RelativeLayout[rlIds.length];
            this.optionBoxes = new CheckBox[rlIds.length];
            this.optionViews = new MyWebViewNoTouch[htIds.length];
            for (int i = 0; i < rlIds.length; i++) {
                this.optionLayouts[i] = (RelativeLayout) itemView.findViewById(rlIds[i]);
                this.optionViews[i] = (MyWebViewNoTouch) itemView.findViewById(htIds[i]);
                this.optionBoxes[i] = (CheckBox) itemView.findViewById(rbIds[i]);
                this.optionLayouts[i].setOnClickListener(this);
                configureWebView(this.optionViews[i]);
                this.optionViews[i].setWebViewClient(htmlClient);
                this.optionViews[i].addJavascriptInterface(this, "Detail");
            }
            this.listener = listener;
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, getAdapterPosition());
                }
            });
            configureWebView(this.questionView);
            this.questionView.setWebViewClient(htmlClient);
            this.questionView.addJavascriptInterface(this, "Detail");
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_analyze) {
                if (this.llAnalyze.getVisibility() == View.VISIBLE) {
                    this.llAnalyze.setVisibility(View.GONE);
                    this.tvAnalyze.setText(context.getString(R.string.analyze));
                } else {
                    this.llAnalyze.setVisibility(View.VISIBLE);
                    this.tvAnalyze.setText(context.getString(R.string.fold_analyze));
                }
            } else {
                if (reviewMode) {
                    showOvertimeTip();
                } else {
                    if (analysisVisible) {
                        showAnsweredTip();
                    } else {
                        // Rows are independent here: only the tapped box changes, and the other
                        // boxes are left as they are.
                        int pos = 0;
                        for (int i = 0; i < rlIds.length; i++) {
                            if (v.getId() == rlIds[i]) {
                                pos = i;
                            }
                        }
                        // The box flips from its current on-screen state. The tapped 0-based
                        // index, for example 2 for option C, is then passed to
                        // setMultiCheckedAnswer on the current question.
                        optionBoxes[pos].setChecked(!optionBoxes[pos].isChecked());
                        allQuestions.get(currentIndex).setMultiCheckedAnswer(pos);
                        notifyAnswerChanged();
                    }
                }
            }
        }

        /**
         * Same bridge as in SingleHolder, covering the question WebView and the five option
         * WebViews.
         */
        @JavascriptInterface
        public void resize(final int viewId, final float height) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    View webView = null;
                    switch (viewId) {
                        case R.id.tv_question:
                            webView = questionView;
                            break;
                        case R.id.ht1:
                            webView = optionViews[0];
                            break;
                        case R.id.ht2:
                            webView = optionViews[1];
                            break;
                        case R.id.ht3:
                            webView = optionViews[2];
                            break;
                        case R.id.ht4:
                            webView = optionViews[3];
                            break;
                        case R.id.ht5:
                            webView = optionViews[4];
                            break;
                    }
                    if (webView != null) {
                        DisplayMetrics dm = context.getResources().getDisplayMetrics();
                        ViewGroup.LayoutParams params = webView.getLayoutParams();
                        if (params != null) {
                            params.width = dm.widthPixels;
                            params.height = (int) (height * dm.density);
                            webView.setLayoutParams(params);
                        }
                    }
                }
            });
        }
    }

    /**
     * 填空题 Holder
     */
    class FillHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvIndex;
        public ImageView ivStatus;
        private TextView tvAnalyze;
        private EditText etAnswer;
        private MyWebViewNoTouch questionView;
        private MyWebViewNoTouch analyzeView;
        private LinearLayout llAnalyze;
        private OnItemClickListener listener;
        private WebViewClient htmlClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //促使页面在本WebView中打开，而不是打开系统的浏览器
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //加载完成后获取页面高度，用于重新设置webview高度
                view.loadUrl("javascript:window.onload=function(){Detail.resize("+ view.getId() +", document.body.getBoundingClientRect().height)}");
                super.onPageFinished(view, url);
            }

        };

        /**
         * Unlike the choice holders, the item itself uses this holder's onClick, which forwards
         * any view other than tvAnalyze to the item listener.
         */
        FillHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.tvIndex = (TextView) itemView.findViewById(R.id.tv_index);
            this.questionView = (MyWebViewNoTouch) itemView.findViewById(R.id.tv_question);
            this.tvAnalyze = (TextView) itemView.findViewById(R.id.tv_analyze);
            this.tvAnalyze.setOnClickListener(this);
            if (!rawHtml) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.tvAnalyze.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.setMargins(0, 14, 20, 20);
            }
            this.analyzeView = (MyWebViewNoTouch) itemView.findViewById(R.id.tv_modify);
            configureWebView(this.analyzeView);
            this.llAnalyze = (LinearLayout) itemView.findViewById(R.id.ll_analyze);
            this.ivStatus = (ImageView) itemView.findViewById(R.id.iv_status);
            this.etAnswer = (EditText) itemView.findViewById(R.id.et_answer);
            // The input mode is chosen once, when the holder is created. Locked holders get
            // TYPE_NULL, so no soft keyboard opens and a tap reaches only the click listener.
            if (reviewMode) {
                this.etAnswer.setInputType(InputType.TYPE_NULL);
                this.etAnswer.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // In review mode a tap shows the overtime toast.
                        if (reviewMode) {
                            showOvertimeTip();
                        }
                    }
                });
            } else if (analysisVisible) {
                this.etAnswer.setInputType(InputType.TYPE_NULL);
                this.etAnswer.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (reviewMode) {
                            showOvertimeTip();
                        }
                    }
                });
            } else {
                // Only editable holders get the watcher, which stores each change on the current
                // question and broadcasts it.
                this.etAnswer.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // This also runs when onBindViewHolder calls setText with the stored
                        // answer, so binding writes the same text back and sends one broadcast.
                        allQuestions.get(currentIndex).setFillAnswer(s.toString());
                        notifyAnswerChanged();
                    }
                });
            }

            this.listener = listener;
            itemView.setOnClickListener(this);
            configureWebView(this.questionView);
            this.questionView.setWebViewClient(htmlClient);
            this.questionView.addJavascriptInterface(this, "Detail");
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_analyze) {
                if (this.llAnalyze.getVisibility() == View.VISIBLE) {
                    this.llAnalyze.setVisibility(View.GONE);
                    this.tvAnalyze.setText(context.getString(R.string.analyze));
                } else {
                    this.llAnalyze.setVisibility(View.VISIBLE);
                    this.tvAnalyze.setText(context.getString(R.string.fold_analyze));
                }
            } else {
                listener.onItemClick(v, getAdapterPosition());
            }
        }

        @JavascriptInterface
        public void resize(final int viewId, final float height) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    View webView = null;
                    // Only the question WebView reports its size; the analysis view is not given
                    // the resizing client.
                    switch (viewId) {
                        case R.id.tv_question:
                            webView = questionView;
                            break;
                    }
                    if (webView != null) {
                        DisplayMetrics dm = context.getResources().getDisplayMetrics();
                        ViewGroup.LayoutParams params = webView.getLayoutParams();
                        if (params != null) {
                            params.width = dm.widthPixels;
                            params.height = (int) (height * dm.density);
                            webView.setLayoutParams(params);
                        }
                    }
                }
            });
        }

    }

    /**
     * 解答题 Holder
     */
    class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            ImageDisplayView.CircleClickListener {

        private TextView tvIndex;
        private ImageView ivStatus;
        private TextView tvAnalyze;
        private ImageDisplayView answerImageView;
        private OnItemClickListener listener;
        private MyWebViewNoTouch questionView;
        private MyWebViewNoTouch analyzeView;
        private LinearLayout llAnalyze;
        private WebViewClient htmlClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //促使页面在本WebView中打开，而不是打开系统的浏览器
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //加载完成后获取页面高度，用于重新设置webview高度
                view.loadUrl("javascript:window.onload=function(){Detail.resize("+ view.getId() +", document.body.getBoundingClientRect().height)}");
                super.onPageFinished(view, url);
            }

        };

        /**
         * Registers this holder for the image slot's delete, image click and take-photo callbacks,
         * and routes taps on the item and on tvAnalyze to onClick.
         */
        PhotoHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.tvIndex = (TextView) itemView.findViewById(R.id.tv_index);
            this.questionView = (MyWebViewNoTouch) itemView.findViewById(R.id.tv_question);
            this.tvAnalyze = (TextView) itemView.findViewById(R.id.tv_analyze);
            this.tvAnalyze.setOnClickListener(this);
            if (!rawHtml) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.tvAnalyze.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.setMargins(0, 14, 20, 20);
            }
            this.analyzeView = (MyWebViewNoTouch) itemView.findViewById(R.id.tv_modify);
            configureWebView(this.analyzeView);
            this.llAnalyze = (LinearLayout) itemView.findViewById(R.id.ll_analyze);
            this.ivStatus = (ImageView) itemView.findViewById(R.id.iv_status);
            this.listener = listener;
            this.answerImageView = (ImageDisplayView) itemView.findViewById(R.id.error_imageview);
            this.answerImageView.setCircleClickListener(this);
            itemView.setOnClickListener(this);
            configureWebView(this.questionView);
            this.questionView.setWebViewClient(htmlClient);
            this.questionView.addJavascriptInterface(this, "Detail");
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_analyze) {
                if (this.llAnalyze.getVisibility() == View.VISIBLE) {
                    this.llAnalyze.setVisibility(View.GONE);
                    this.tvAnalyze.setText(context.getString(R.string.analyze));
                } else {
                    this.llAnalyze.setVisibility(View.VISIBLE);
                    this.tvAnalyze.setText(context.getString(R.string.fold_analyze));
                }
            } else {
                listener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public void onDelete(View view, int pos) {
            // Clears the slot and the stored path on the current question, so the entity then
            // reads as unanswered.
            answerImageView.resetState();
            allQuestions.get(currentIndex).setPhotoAnswerPath("");
        }

        @Override
        public void onImageClick(View view, int pos) {
            // Opens DisplayImageActivity with the current question's photo path and a
            // white-background flag.
            context.startActivity(new Intent(context, DisplayImageActivity.class).
                    putExtra("DISPLAY_IMAGE_URL", allQuestions.get(currentIndex).getPhotoAnswerPath()).
                    putExtra("WHITE_BG", true));
        }

        @Override
        public void onTakePhoto(boolean isAnswerSlot) {
            // Same locking rules as the choice holders: the overtime toast in review mode, the
            // answered toast once the analysis is shown.
            if (reviewMode) {
                showOvertimeTip();
            } else {
                if (analysisVisible) {
                    showAnsweredTip();
                } else {
                    // Casts the adapter's context, so the adapter must be built with an Activity.
                    // updatePhotoAnswer is the adapter method that stores a new photo path.
                    CameraActivity.start((Activity) context, 0);
                }
            }
        }

        /**
         * Only the question WebView is resized here.
         */
        @JavascriptInterface
        public void resize(final int viewId, final float height) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    View webView = null;
                    switch (viewId) {
                        case R.id.tv_question:
                            webView = questionView;
                            break;
                    }
                    if (webView != null) {
                        DisplayMetrics dm = context.getResources().getDisplayMetrics();
                        ViewGroup.LayoutParams params = webView.getLayoutParams();
                        if (params != null) {
                            params.width = dm.widthPixels;
                            params.height = (int) (height * dm.density);
                            webView.setLayoutParams(params);
                        }
                    }
                }
            });
        }

    }

    /**
     * Holder for true/false questions: two rows with plain checkboxes and no option WebViews, so
     * its bridge only resizes the question.
     */
    class CheckHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvIndex;
        private TextView tvAnalyze;
        public ImageView ivStatus;
        /**
         * Index 0 is "√" and index 1 is "×", matching checkedAnswer values 1 and 2.
         */
        private int[] optionRlIds = {
                R.id.rl1, R.id.rl2
        };
        private int[] optionRbIds = {
                R.id.rb1, R.id.rb2
        };
        private RelativeLayout[] optionLayouts;
        private CheckBox[] optionBoxes;
        private MyWebViewNoTouch questionView;
        private MyWebViewNoTouch analyzeView;
        private LinearLayout llAnalyze;
        private OnItemClickListener listener;
        private WebViewClient htmlClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //促使页面在本WebView中打开，而不是打开系统的浏览器
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //加载完成后获取页面高度，用于重新设置webview高度
                view.loadUrl("javascript:window.onload=function(){Detail.resize("+ view.getId() +", document.body.getBoundingClientRect().height)}");
                super.onPageFinished(view, url);
            }

        };

        CheckHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            tvIndex = (TextView) itemView.findViewById(R.id.tv_index);
            questionView = (MyWebViewNoTouch) itemView.findViewById(R.id.tv_question);
            tvAnalyze = (TextView) itemView.findViewById(R.id.tv_analyze);
            tvAnalyze.setOnClickListener(this);
            if (!rawHtml) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.tvAnalyze.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.setMargins(0, 14, 20, 20);
            }
            this.analyzeView = (MyWebViewNoTouch) itemView.findViewById(R.id.tv_modify);
            configureWebView(this.analyzeView);
            this.llAnalyze = (LinearLayout) itemView.findViewById(R.id.ll_analyze);
            this.ivStatus = (ImageView) itemView.findViewById(R.id.iv_status);
            optionLayouts = new RelativeLayout[optionRlIds.length];
            optionBoxes = new CheckBox[optionRlIds.length];
            // Only the rows get this click listener; the checkboxes are not given one here.
            for (int i = 0; i < optionRlIds.length; i++) {
                optionLayouts[i] = (RelativeLayout) itemView.findViewById(optionRlIds[i]);
                optionBoxes[i] = (CheckBox) itemView.findViewById(optionRbIds[i]);
                optionLayouts[i].setOnClickListener(this);
            }
            this.listener = listener;
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, getAdapterPosition());
                }
            });
            configureWebView(this.questionView);
            this.questionView.setWebViewClient(htmlClient);
            this.questionView.addJavascriptInterface(this, "Detail");
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_analyze) {
                if (this.llAnalyze.getVisibility() == View.VISIBLE) {
                    this.llAnalyze.setVisibility(View.GONE);
                    this.tvAnalyze.setText(context.getString(R.string.analyze));
                } else {
                    this.llAnalyze.setVisibility(View.VISIBLE);
                    this.tvAnalyze.setText(context.getString(R.string.fold_analyze));
                }
            } else {
                if (reviewMode) {
                    showOvertimeTip();
                } else {
                    if (analysisVisible) {
                        showAnsweredTip();
                    } else {
                        // The default of 0 would apply if no id matched, but only the two rows and
                        // tvAnalyze use this listener.
                        int checked = 0;
                        for (int i = 0; i < optionRlIds.length; i++) {
                            if (view.getId() == optionRlIds[i]) {
                                checked = i;
                            }
                        }
                        // With two options, (checked + 1) % 2 is the other box: tapping row 0
                        // clears box 1, and tapping row 1 clears box 0.
                        optionBoxes[(checked + 1) % optionRlIds.length].setChecked(false);
                        optionBoxes[checked].setChecked(true);
                        // Stored 1-based: the first row saves 1 ("√") and the second saves 2
                        // ("×").
                        allQuestions.get(currentIndex).setCheckedAnswer(checked + 1);
                        notifyAnswerChanged();
                    }
                }
            }
        }

        @JavascriptInterface
        public void resize(final int viewId, final float height) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    View webView = null;
                    switch (viewId) {
                        case R.id.tv_question:
                            webView = questionView;
                            break;
                    }
                    if (webView != null) {
                        DisplayMetrics dm = context.getResources().getDisplayMetrics();
                        ViewGroup.LayoutParams params = webView.getLayoutParams();
                        if (params != null) {
                            params.width = dm.widthPixels;
                            params.height = (int) (height * dm.density);
                            webView.setLayoutParams(params);
                        }
                    }
                }
            });
        }
    }

    /**
     * Reverses the judge mapping in classifyQuestions: 1 gives "√", 2 gives "×", and anything else
     * gives an empty string.
     */
    private String judgeAnswerText(int checkedAnswer) {
        String answer = "";
        switch (checkedAnswer) {
            case 1:
                answer = "√";
                break;
            case 2:
                answer = "×";
                break;
        }
        return answer;
    }

    /**
     * Reverses the single choice mapping: 1 to 5 give "A" to "E", and anything else gives an empty
     * string. getAnswerJson calls it only with non-zero values.
     */
    private String choiceAnswerText(int checkedAnswer) {
        String answer = "";
        switch (checkedAnswer) {
            case 1:
                answer = "A";
                break;
            case 2:
                answer = "B";
                break;
            case 3:
                answer = "C";
                break;
            case 4:
                answer = "D";
                break;
            case 5:
                answer = "E";
                break;
        }
        return answer;
    }
}
