/*
 * Shows a graded exercise one question at a time in a RecyclerView. setData groups the incoming
 * ModifyEntity list by question type into sortedList, and showQuestion copies one entry into
 * displayList, so the adapter never holds more than one item. getItemViewType maps that entry's
 * type string to one of five holder classes, and onBindViewHolder fills the holder with the
 * question, its options, a grading status icon, the reference answer and the analysis, mostly as
 * HTML in web views. Each holder registers itself with its web views as a JavaScript object named
 * Detail, so a loaded page reports its body height and resize grows the matching view to fit.
 * setData must run before showQuestion, and getQuestionCounts and getAnswers report in the same
 * type order that setData sorts into.
 */
package com.edu.qgclient.learn.fz.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.bumptech.glide.request.RequestOptions;
import com.edu.qgclient.R;
import com.edu.qgclient.learn.ctb.activity.DisplayImageActivity;
import com.edu.qgclient.learn.fz.httpentity.ModifyEntity;
import com.edu.qgclient.publics.view.MyWebViewNoTouch;
import com.lanvolia.utils.DeviceUtils;
import com.lanvolia.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Callers load the whole question set with setData and then choose a sorted index with
 * showQuestion. The fields below carry state between those calls and the bind pass, so a bind
 * always describes the question last chosen through showQuestion, not the adapter position it is
 * given.
 */
public class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate layouts, read strings, colours and display metrics, drive Glide, and start
     * the image viewer from SolveHolder, so it has to stay valid as long as the adapter is in use.
     */
    private Context context;

    //题目数量
    private int currentPosition = 0;
    /**
     * Per-type totals that sortByType writes and getQuestionCounts returns. Each is assigned only
     * when its type has at least one entry, so a later setData with no questions of a type keeps
     * that type's count from the earlier call, and it stays 0 if no call has set it.
     */
    private int multiChoiceCount = 0;
    private int singleChoiceCount = 0;
    private int judgeCount = 0;
    private int fillCount = 0;//填空题
    private int solveCount = 0;//解答题
    /**
     * Size of sortedList after sorting, used as the second number in each holder's index text. For
     * example, with 12 kept questions and currentPosition 4 the text is built from 5 and 12.
     */
    private int totalCount = 0;

    //是否正确
    boolean answerCorrect = false;
    //按题型排序的全部题目
    private List<ModifyEntity> sortedList;
    //显示题目
    private List<ModifyEntity> displayList;
    /**
     * Read once in the constructor. It selects the solve layout, turns off the viewport rewrite in
     * toViewportHtml, and decides whether each holder moves its analysis button to the right edge.
     */
    private boolean isTablet;
    /**
     * Bound to the main looper because the resize methods are called by the WebView JavaScript
     * bridge on a thread other than the UI thread, and layout params may only be changed on the UI
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Both lists start empty, so getItemCount is 0 and nothing is bound until setData and then
     * showQuestion have run.
     */
    public QuestionAdapter(Context context) {
        isTablet = DeviceUtils.isTablet(context);

        this.context = context;
        sortedList = new ArrayList<>();
        displayList = new ArrayList<>();
    }

    /**
     * viewType values come from getItemViewType: 1 multi-choice, 2 fill-in, 3 true/false, 4 solve,
     * and anything else, including 0, becomes a single-choice holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new MultiChoiceHolder(LayoutInflater.from(context).inflate(R.layout.item_fz_multi, parent, false));
            case 2:
                return new FillHolder(LayoutInflater.from(context).inflate(R.layout.item_fz_fill, parent, false));
            case 3:
                return new CheckHolder(LayoutInflater.from(context).inflate(R.layout.item_fz_check, parent, false));
            case 4:
                // Solve questions get a different layout on tablets and on phones, while the other
                // four types use one layout each whatever the device.
                if (isTablet) {
                    return new SolveHolder(LayoutInflater.from(context).inflate(R.layout.item_fz_modify_photo, parent, false));
                } else {
                    return new SolveHolder(LayoutInflater.from(context).inflate(R.layout.item_fz_modify_portrait_photo, parent, false));
                }
            default:
                return new SingleChoiceHolder(LayoutInflater.from(context).inflate(R.layout.item_fz_single, parent, false));
        }
    }

    /**
     * position is always 0 here because displayList holds a single entry. The index text uses
     * currentPosition and totalCount, so it shows the question's place in the whole sorted set.
     * Every choice, fill and judgement branch first resets the shared answerCorrect flag, then
     * lets the grading result drive both the status icon and how the correct answer is marked.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof SingleChoiceHolder) {
            // answerCorrect is a field shared across every bind, so each branch clears it before
            // its switch sets it again.
            answerCorrect = false;
            // The grading result picks the icon. "1" shows the right icon and sets answerCorrect,
            // "3" shows the wrong icon, and any other value, including an empty one, shows the
            // mixed icon with answerCorrect left false. A null result would throw here, because
            // switching on a String calls hashCode on it.
            switch (displayList.get(position).getModityresult()) {
                case "1":
                    answerCorrect = true;
                    ((SingleChoiceHolder) holder).statusImage.setImageResource(R.drawable.img_question_right);
                    break;
                case "3":
                    ((SingleChoiceHolder)holder).statusImage.setImageResource(R.drawable.img_question_wrong);
                    break;
                default:
                    ((SingleChoiceHolder)holder).statusImage.setImageResource(R.drawable.img_question_right_wrong_both);
                    break;
            }

            ((SingleChoiceHolder)holder).analyzeLayout.setVisibility(View.VISIBLE);
            ((SingleChoiceHolder)holder).analyzeButton.setText(context.getString(R.string.fold_analyze));
            // The analysis section is reopened on every bind, so a section folded for the previous
            // question does not stay folded once a new one is shown. The index string gets the
            // 1-based position in sortedList, the total, and the type label.
            String format = String.format(context.getString(R.string.index_format_ch), currentPosition + 1, totalCount, context.getString(R.string.single));
            ((SingleChoiceHolder)holder).indexText.setText(format);
            ((SingleChoiceHolder)holder).questionView.loadDataWithBaseURL(null, toViewportHtml(displayList.get(position).getTitle()), "text/html", "utf-8", null);
            // An option whose text is empty hides its whole row, so a question with only options A
            // to D leaves the fifth row gone. getOption_a must not return null, because isEmpty is
            // called on it directly.
            if (!displayList.get(position).getOption_a().isEmpty()) {
                ((SingleChoiceHolder)holder).optionLayouts[0].setVisibility(View.VISIBLE);
                ((SingleChoiceHolder)holder).optionViews[0].loadDataWithBaseURL(null, toViewportHtml(displayList.get(position).getOption_a()), "text/html", "utf-8", null);
                // For the correct option the box is locked and is checked only when the answer was
                // graded right. For answertext "B" and result "1", box B is checked and disabled.
                // For result "3", box B is disabled but unchecked, and every other visible box is
                // unchecked and enabled. Options B to E below follow the same rule with their own
                // letter.
                if(displayList.get(position).getAnswertext().equals("A")) {
                    ((SingleChoiceHolder)holder).optionChecks[0].setChecked(answerCorrect);
                    ((SingleChoiceHolder)holder).optionChecks[0].setEnabled(false);
                } else {
                    ((SingleChoiceHolder)holder).optionChecks[0].setChecked(false);
                    ((SingleChoiceHolder)holder).optionChecks[0].setEnabled(true);
                }
            } else {
                ((SingleChoiceHolder)holder).optionLayouts[0].setVisibility(View.GONE);
            }
            if (!displayList.get(position).getOption_b().isEmpty()) {
                ((SingleChoiceHolder)holder).optionLayouts[1].setVisibility(View.VISIBLE);
                ((SingleChoiceHolder)holder).optionViews[1].loadDataWithBaseURL(null, toViewportHtml(displayList.get(position).getOption_b()), "text/html", "utf-8", null);
                if(displayList.get(position).getAnswertext().equals("B")) {
                    ((SingleChoiceHolder)holder).optionChecks[1].setChecked(answerCorrect);
                    ((SingleChoiceHolder)holder).optionChecks[1].setEnabled(false);
                } else {
                    ((SingleChoiceHolder)holder).optionChecks[1].setChecked(false);
                    ((SingleChoiceHolder)holder).optionChecks[1].setEnabled(true);
                }
            } else {
                ((SingleChoiceHolder)holder).optionLayouts[1].setVisibility(View.GONE);
            }
            if (!displayList.get(position).getOption_c().isEmpty()) {
                ((SingleChoiceHolder)holder).optionLayouts[2].setVisibility(View.VISIBLE);
                ((SingleChoiceHolder)holder).optionViews[2].loadDataWithBaseURL(null, toViewportHtml(displayList.get(position).getOption_c()), "text/html", "utf-8", null);
                if(displayList.get(position).getAnswertext().equals("C")) {
                    ((SingleChoiceHolder)holder).optionChecks[2].setChecked(answerCorrect);
                    ((SingleChoiceHolder)holder).optionChecks[2].setEnabled(false);
                } else {
                    ((SingleChoiceHolder)holder).optionChecks[2].setChecked(false);
                    ((SingleChoiceHolder)holder).optionChecks[2].setEnabled(true);
                }
            } else {
                ((SingleChoiceHolder)holder).optionLayouts[2].setVisibility(View.GONE);
            }
            if (!displayList.get(position).getOption_d().isEmpty()) {
                ((SingleChoiceHolder)holder).optionLayouts[3].setVisibility(View.VISIBLE);
                ((SingleChoiceHolder)holder).optionViews[3].loadDataWithBaseURL(null, toViewportHtml(displayList.get(position).getOption_d()), "text/html", "utf-8", null);
                if(displayList.get(position).getAnswertext().equals("D")) {
                    ((SingleChoiceHolder)holder).optionChecks[3].setChecked(answerCorrect);
                    ((SingleChoiceHolder)holder).optionChecks[3].setEnabled(false);
                } else {
                    ((SingleChoiceHolder)holder).optionChecks[3].setChecked(false);
                    ((SingleChoiceHolder)holder).optionChecks[3].setEnabled(true);
                }
            } else {
                ((SingleChoiceHolder)holder).optionLayouts[3].setVisibility(View.GONE);
            }
            if (!displayList.get(position).getOption_e().isEmpty()) {
                ((SingleChoiceHolder)holder).optionLayouts[4].setVisibility(View.VISIBLE);
                ((SingleChoiceHolder)holder).optionViews[4].loadDataWithBaseURL(null, toViewportHtml(displayList.get(position).getOption_e()), "text/html", "utf-8", null);
                if(displayList.get(position).getAnswertext().equals("E")) {
                    ((SingleChoiceHolder)holder).optionChecks[4].setChecked(answerCorrect);
                    ((SingleChoiceHolder)holder).optionChecks[4].setEnabled(false);
                } else {
                    ((SingleChoiceHolder)holder).optionChecks[4].setChecked(false);
                    ((SingleChoiceHolder)holder).optionChecks[4].setEnabled(true);
                }
            } else {
                ((SingleChoiceHolder)holder).optionLayouts[4].setVisibility(View.GONE);
            }
            ((SingleChoiceHolder)holder).answerView.loadDataWithBaseURL(null, toViewportHtml(displayList.get(position).getAnswer2()), "text/html", "utf-8", null);
            ((SingleChoiceHolder)holder).parseView.loadDataWithBaseURL(null, toViewportHtml(displayList.get(position).getParse().replace("#f2f3f6", "#f0f3f1")), "text/html", "utf-8", null);

        } else if(holder instanceof MultiChoiceHolder) {
            // Same status logic as the single-choice branch. The flag must be cleared again
            // because a holder of another type may have been bound last.
            answerCorrect = false;
            switch (displayList.get(position).getModityresult()) {
                case "1":
                    answerCorrect = true;
                    ((MultiChoiceHolder) holder).statusImage.setImageResource(R.drawable.img_question_right);
                    break;
                case "3":
                    ((MultiChoiceHolder)holder).statusImage.setImageResource(R.drawable.img_question_wrong);
                    break;
                default:
                    ((MultiChoiceHolder)holder).statusImage.setImageResource(R.drawable.img_question_right_wrong_both);
                    break;
            }
            ((MultiChoiceHolder)holder).analyzeLayout.setVisibility(View.VISIBLE);
            ((MultiChoiceHolder)holder).analyzeButton.setText(context.getString(R.string.fold_analyze));
            // allAnswer holds every correct letter, such as "ACD", and each option below is tested
            // with contains instead of equals, so several boxes can be locked at once.
            String format = String.format(context.getString(R.string.index_format_ch), currentPosition + 1, totalCount, context.getString(R.string.multi));
            String allAnswer = displayList.get(position).getAnswertext();
            ((MultiChoiceHolder)holder).indexText.setText(format);
            ((MultiChoiceHolder)holder).questionView.loadDataWithBaseURL(null, toViewportHtml(displayList.get(position).getTitle()), "text/html", "utf-8", null);
            if (!displayList.get(position).getOption_a().isEmpty()) {
                ((MultiChoiceHolder)holder).optionLayouts[0].setVisibility(View.VISIBLE);
                ((MultiChoiceHolder)holder).optionViews[0].loadDataWithBaseURL(null, toViewportHtml(displayList.get(position).getOption_a()), "text/html", "utf-8", null);
                // With allAnswer "AC" and result "1", boxes A and C end up checked and disabled
                // while B, D and E are unchecked and enabled.
                if(allAnswer.contains("A")) {
                    ((MultiChoiceHolder)holder).optionChecks[0].setChecked(answerCorrect);
                    ((MultiChoiceHolder)holder).optionChecks[0].setEnabled(false);
                } else {
                    ((MultiChoiceHolder)holder).optionChecks[0].setChecked(false);
                    ((MultiChoiceHolder)holder).optionChecks[0].setEnabled(true);
                }
            } else {
                ((MultiChoiceHolder)holder).optionLayouts[0].setVisibility(View.GONE);
            }
            if (!displayList.get(position).getOption_b().isEmpty()) {
                ((MultiChoiceHolder)holder).optionLayouts[1].setVisibility(View.VISIBLE);
                ((MultiChoiceHolder)holder).optionViews[1].loadDataWithBaseURL(null, toViewportHtml(displayList.get(position).getOption_b()), "text/html", "utf-8", null);
                if(allAnswer.contains("B")) {
                    ((MultiChoiceHolder)holder).optionChecks[1].setChecked(answerCorrect);
                    ((MultiChoiceHolder)holder).optionChecks[1].setEnabled(false);
                } else {
                    ((MultiChoiceHolder)holder).optionChecks[1].setChecked(false);
                    ((MultiChoiceHolder)holder).optionChecks[1].setEnabled(true);
                }
            } else {
                ((MultiChoiceHolder)holder).optionLayouts[1].setVisibility(View.GONE);
            }
            if (!displayList.get(position).getOption_c().isEmpty()) {
                ((MultiChoiceHolder)holder).optionLayouts[2].setVisibility(View.VISIBLE);
                ((MultiChoiceHolder)holder).optionViews[2].loadDataWithBaseURL(null, toViewportHtml(displayList.get(position).getOption_c()), "text/html", "utf-8", null);
                if(allAnswer.contains("C")) {
                    ((MultiChoiceHolder)holder).optionChecks[2].setChecked(answerCorrect);
                    ((MultiChoiceHolder)holder).optionChecks[2].setEnabled(false);
                } else {
                    ((MultiChoiceHolder)holder).optionChecks[2].setChecked(false);
                    ((MultiChoiceHolder)holder).optionChecks[2].setEnabled(true);
                }
            } else {
                ((MultiChoiceHolder)holder).optionLayouts[2].setVisibility(View.GONE);
            }
            if (!displayList.get(position).getOption_d().isEmpty()) {
                ((MultiChoiceHolder)holder).optionLayouts[3].setVisibility(View.VISIBLE);
                ((MultiChoiceHolder)holder).optionViews[3].loadDataWithBaseURL(null, toViewportHtml(displayList.get(position).getOption_d()), "text/html", "utf-8", null);
                if(allAnswer.contains("D")) {
                    ((MultiChoiceHolder)holder).optionChecks[3].setChecked(answerCorrect);
                    ((MultiChoiceHolder)holder).optionChecks[3].setEnabled(false);
                } else {
                    ((MultiChoiceHolder)holder).optionChecks[3].setChecked(false);
                    ((MultiChoiceHolder)holder).optionChecks[3].setEnabled(true);
                }
            } else {
                ((MultiChoiceHolder)holder).optionLayouts[3].setVisibility(View.GONE);
            }
            if (!displayList.get(position).getOption_e().isEmpty()) {
                ((MultiChoiceHolder)holder).optionLayouts[4].setVisibility(View.VISIBLE);
                ((MultiChoiceHolder)holder).optionViews[4].loadDataWithBaseURL(null, toViewportHtml(displayList.get(position).getOption_e()), "text/html", "utf-8", null);
                ((MultiChoiceHolder)holder).optionChecks[4].setChecked(allAnswer.contains("E"));
                if(allAnswer.contains("E")) {
                    ((MultiChoiceHolder)holder).optionChecks[4].setChecked(answerCorrect);
                    ((MultiChoiceHolder)holder).optionChecks[4].setEnabled(false);
                } else {
                    ((MultiChoiceHolder)holder).optionChecks[4].setChecked(false);
                    ((MultiChoiceHolder)holder).optionChecks[4].setEnabled(true);
                }
            } else {
                ((MultiChoiceHolder)holder).optionLayouts[4].setVisibility(View.GONE);
            }
            ((MultiChoiceHolder)holder).answerView.loadDataWithBaseURL(null, toViewportHtml(displayList.get(position).getAnswer2()), "text/html", "utf-8", null);
            ((MultiChoiceHolder)holder).parseView.loadDataWithBaseURL(null, toViewportHtml(displayList.get(position).getParse().replace("#f2f3f6", "#f0f3f1")), "text/html", "utf-8", null);

        } else if(holder instanceof FillHolder) {
            // Fill-in questions have no option rows. The learner's answer text goes into
            // answerEdit, and its colour reflects answerCorrect.
            answerCorrect = false;
            switch (displayList.get(position).getModityresult()) {
                case "1":
                    ((FillHolder)holder).statusImage.setImageResource(R.drawable.img_question_right);
                    answerCorrect = true;
                    break;
                case "3":
                    ((FillHolder)holder).statusImage.setImageResource(R.drawable.img_question_wrong);
                    break;
                default:
                    ((FillHolder)holder).statusImage.setImageResource(R.drawable.img_question_right_wrong_both);
                    break;
            }
            ((FillHolder)holder).analyzeLayout.setVisibility(View.VISIBLE);
            ((FillHolder)holder).analyzeButton.setText(context.getString(R.string.fold_analyze));
            // After the HTML views are loaded, answerEdit is coloured text_color when the result
            // is "1" and color_ec5062 for any other result, including the mixed case.
            String format = String.format(context.getString(R.string.index_format_ch), currentPosition + 1, totalCount, context.getString(R.string.fill));
            ((FillHolder)holder).indexText.setText(format);
            ((FillHolder)holder).questionView.loadDataWithBaseURL(null, toViewportHtml(displayList.get(position).getTitle()), "text/html", "utf-8", null);
            ((FillHolder)holder).answerEdit.setText(displayList.get(position).getAnswertext());
            ((FillHolder)holder).answerView.loadDataWithBaseURL(null, toViewportHtml(displayList.get(position).getAnswer2()), "text/html", "utf-8", null);
            ((FillHolder)holder).parseView.loadDataWithBaseURL(null, toViewportHtml(displayList.get(position).getParse().replace("#f2f3f6", "#f0f3f1")), "text/html", "utf-8", null);
            ((FillHolder)holder).answerEdit.setTextColor(context.getResources().getColor(answerCorrect ? R.color.text_color : R.color.color_ec5062));

        } else if(holder instanceof CheckHolder) {
            // True/false questions always have two fixed rows, so unlike the choice branches no
            // row is hidden.
            answerCorrect = false;
            switch (displayList.get(position).getModityresult()) {
                case "1":
                    ((CheckHolder)holder).statusImage.setImageResource(R.drawable.img_question_right);
                    answerCorrect = true;
                    break;
                case "3":
                    ((CheckHolder)holder).statusImage.setImageResource(R.drawable.img_question_wrong);
                    answerCorrect = false;
                    break;
                default:
                    ((CheckHolder)holder).statusImage.setImageResource(R.drawable.img_question_right_wrong_both);
                    break;
            }
            ((CheckHolder)holder).analyzeLayout.setVisibility(View.VISIBLE);
            ((CheckHolder)holder).analyzeButton.setText(context.getString(R.string.fold_analyze));
            String format = String.format(context.getString(R.string.index_format_ch), currentPosition + 1, totalCount, context.getString(R.string.check));
            ((CheckHolder)holder).indexText.setText(format);
            ((CheckHolder)holder).questionView.loadDataWithBaseURL(null, toViewportHtml(displayList.get(position).getTitle()), "text/html", "utf-8", null);
            // The first box stands for the tick mark. If answertext is exactly that mark, the box
            // is locked and checked only when graded right. Otherwise it is reset to enabled and
            // unchecked, so state from a recycled holder does not carry over.
            if(displayList.get(position).getAnswertext().equals("√")) {
                ((CheckHolder)holder).optionChecks[0].setChecked(answerCorrect);
                ((CheckHolder)holder).optionChecks[0].setEnabled(false);
            } else {
                ((CheckHolder)holder).optionChecks[0].setEnabled(true);
                ((CheckHolder)holder).optionChecks[0].setChecked(false);
            }
            // The second box does the same for the cross mark. An answertext matching neither mark
            // leaves both boxes enabled and unchecked.
            if(displayList.get(position).getAnswertext().equals("×")) {
                ((CheckHolder)holder).optionChecks[1].setChecked(answerCorrect);
                ((CheckHolder)holder).optionChecks[1].setEnabled(false);
            } else {
                ((CheckHolder)holder).optionChecks[1].setEnabled(true);
                ((CheckHolder)holder).optionChecks[1].setChecked(false);
            }
            ((CheckHolder)holder).answerView.loadDataWithBaseURL(null, toViewportHtml(displayList.get(position).getAnswer2()), "text/html", "utf-8", null);
            ((CheckHolder)holder).parseView.loadDataWithBaseURL(null, toViewportHtml(displayList.get(position).getParse().replace("#f2f3f6", "#f0f3f1")), "text/html", "utf-8", null);

        } else if(holder instanceof SolveHolder) {
            // The solve branch never reads answerCorrect, so it does not reset it. Only the icon
            // depends on the grading result.
            switch (displayList.get(position).getModityresult()) {
                case "1":
                    ((SolveHolder)holder).statusImage.setImageResource(R.drawable.img_question_right);
                    break;
                case "3":
                    ((SolveHolder)holder).statusImage.setImageResource(R.drawable.img_question_wrong);
                    break;
                default:
                    ((SolveHolder)holder).statusImage.setImageResource(R.drawable.img_question_right_wrong_both);
                    break;
            }
            ((SolveHolder)holder).analyzeLayout.setVisibility(View.VISIBLE);
            ((SolveHolder)holder).analyzeButton.setText(context.getString(R.string.fold_analyze));
            String format = String.format(context.getString(R.string.index_format_ch), currentPosition + 1, totalCount, context.getString(R.string.solve));
            ((SolveHolder)holder).indexText.setText(format);
            ((SolveHolder)holder).questionView.loadDataWithBaseURL(null, toViewportHtml(displayList.get(position).getTitle()), "text/html", "utf-8", null);
            // One RequestOptions object is shared by both loads: fit-center scaling with no
            // crossfade, decoded as bitmaps.
            RequestOptions opt = new RequestOptions().fitCenter().dontAnimate();
            // The learner's answer image and the marked-up image load into separate ImageViews.
            // Tapping either one opens it full size through SolveHolder.onClick.
            Glide.with(context).asBitmap()
                    .apply(opt)
                    .load(displayList.get(position).getAnswerimg())
                    .into(((SolveHolder)holder).answerImage);
            Glide.with(context).asBitmap()
                    .apply(opt)
                    .load(displayList.get(position).getModifyimg())
                    .into(((SolveHolder)holder).correctImage);
            ((SolveHolder)holder).answerView.loadDataWithBaseURL(null, toViewportHtml(displayList.get(position).getAnswer2()), "text/html", "utf-8", null);
            ((SolveHolder)holder).parseView.loadDataWithBaseURL(null, toViewportHtml(displayList.get(position).getParse()).replace("#f2f3f6", "#f0f3f1"), "text/html", "utf-8", null);

        }
    }

    /**
     * Prepares question HTML for a web view. Null or empty input is returned as it is, and tablets
     * get the markup unchanged. On phones, every meta tag in the parsed head gets a fixed content
     * value that pins the viewport to the device width at scale 1.0 and turns off user scaling.
     * Markup without meta tags is only re-serialized through Jsoup.
     */
    private String toViewportHtml(String html) {
        // TextUtils.isEmpty covers both null and "", so neither one reaches Jsoup.
        if(TextUtils.isEmpty(html)) return html;

        if(isTablet) {
            return html;
        } else {
            try {
                // Jsoup wraps a fragment in a full html, head and body document, so the returned
                // string is a whole document even when the input was only a paragraph.
                Document parse = Jsoup.parse(html);
                // Only meta elements inside head are changed, and all of them get the same
                // content, whatever name attribute they have.
                for (Element ele : parse.head().getElementsByTag("meta")) {
                    String content = "maximum-scale=1.0,minimum-scale=1.0,user-scalable=0,width=device-width,height=device-height,initial-scale=1.0";
                    ele.attr("content", content);
                }
                // Returning from inside the try means the trailing return below is reached only on
                // tablets or when parsing threw.
                return parse.toString();
            } catch (Exception e) {
                // 解析失败时使用原始内容
            }
        }
        // If Jsoup throws, the exception is swallowed and the original markup is used unchanged.
        return html;
    }

    /**
     * Maps the type string to the view type that onCreateViewHolder switches on: single choice 0,
     * multi choice 1, fill-in 2, true/false 3. Any other string, including the calculation label,
     * gives 4, the solve holder.
     */
    @Override
    public int getItemViewType(int position) {
        switch (displayList.get(position).getQtpye()) {
            case "选择题": return 0;
            case "多选题": return 1;
            case "填空题": return 2;
            case "判断题": return 3;
            case "计算题": return 4;
            default: return 4;
        }
    }

    /**
     * Returns 0 before the first showQuestion and 1 afterwards, because showQuestion always clears
     * displayList before it adds a single entry.
     */
    @Override
    public int getItemCount() {
        return displayList.size();
    }

    /**
     * Replaces the full set but does not touch displayList, so the question on screen stays until
     * showQuestion is called again. The list passed in must not be null, since sortByType iterates
     * over it.
     */
    public void setData(List<ModifyEntity> modifyEntityList) {
        // sortByType also writes each entity's per-type position and updates the counts that
        // getQuestionCounts returns.
        sortedList = sortByType(modifyEntityList);
        totalCount = sortedList.size();
        // A full refresh is used because the single displayed item may now have different text for
        // currentPosition and totalCount.
        notifyDataSetChanged();
    }

    /**
     * Accepts -1 and -2 as requests for navigation past either end, and otherwise an index into
     * sortedList. An index equal to or greater than sortedList.size() is ignored. Callers should
     * keep to these values, since any other negative number passes the size check and reaches
     * sortedList.get.
     */
    public void showQuestion(int position) {
        // -1 means there is no earlier question and shows a first-question toast. -2 means there
        // is no later question and shows a last-question toast. In both cases the view is left
        // alone.
        if(position == -1) {
            showFirstToast();
        } else if(position == -2) {
            showLastToast();
        } else if(sortedList != null && position < sortedList.size()) {
            //重复点击同样数字
            if(currentPosition != 0 && currentPosition == position) return;
            // The early return above skips a repeat of the position already shown, except for
            // position 0, which is always rebuilt, so the first question loads even while
            // currentPosition still holds its initial 0.
            currentPosition = position;
            // displayList is cleared and refilled with one entry, and the full refresh rebinds
            // that single row with the new currentPosition.
            displayList.clear();
            displayList.add(sortedList.get(position));
            notifyDataSetChanged();
        }
    }

    /**
     * Toast helpers for the two edge sentinels of showQuestion.
     */
    private void showFirstToast() {
        ToastUtils.showText(context, context.getString(R.string.first_question));
    }

    private void showLastToast() {
        ToastUtils.showText(context, context.getString(R.string.last_question));
    }

    /**
     * The order single, multi, fill, judgement, solve matches the block order sortByType builds. A
     * caller can add the counts in sequence to find where each type starts in sortedList. For
     * example, counts {3,2,0,4,1} put the first judgement question at index 5.
     */
    public int[] getQuestionCounts() {
        return new int[] {
                singleChoiceCount,
                multiChoiceCount,
                fillCount,
                judgeCount,
                solveCount
        };
    }

    /**
     * Splits the input into five lists in one pass, gives each entity a 1-based position within
     * its type, and joins the lists as single, multi, fill, judgement and solve. Input [multi,
     * single, judge, single] becomes [single#1, single#2, multi#1, judge#1]. Entities whose type
     * string matches none of the five cases are dropped and do not count toward totalCount.
     */
    private List<ModifyEntity> sortByType(List<ModifyEntity> modifyEntityList) {
        List<ModifyEntity> singleChoice = new ArrayList<>();
        List<ModifyEntity> fillChoice = new ArrayList<>();
        List<ModifyEntity> solveChoice = new ArrayList<>();
        List<ModifyEntity> multiChoice = new ArrayList<>();
        List<ModifyEntity> judgeChoice = new ArrayList<>();
        // Input order is kept inside each type, so the positions follow the order in which the
        // server listed the questions of that type.
        for (ModifyEntity entity : modifyEntityList) {
            switch (entity.getQtpye()) {
                case "选择题":
                    // The position is set before the add, so size()+1 gives 1 for the first
                    // single-choice question, 2 for the second, and so on.
                    entity.setPosition(singleChoice.size() + 1);
                    singleChoice.add(entity);
                    break;
                case "多选题":
                    entity.setPosition(multiChoice.size() + 1);
                    multiChoice.add(entity);
                    break;
                case "填空题":
                    entity.setPosition(fillChoice.size() + 1);
                    fillChoice.add(entity);
                    break;
                case "判断题":
                    entity.setPosition(judgeChoice.size() + 1);
                    judgeChoice.add(entity);
                    break;
                case "解答题":
                    entity.setPosition(solveChoice.size() + 1);
                    solveChoice.add(entity);
                    break;
            }
        }

        // Counts change only for non-empty types. Any type with no entries this time keeps its
        // previous value.
        if(!singleChoice.isEmpty()) {
            singleChoiceCount = singleChoice.size();
        }
        if(!multiChoice.isEmpty()) {
            multiChoiceCount = multiChoice.size();
        }
        if (!fillChoice.isEmpty()) {
            fillCount = fillChoice.size();
        }
        if(!judgeChoice.isEmpty()) {
            judgeCount = judgeChoice.size();
        }
        if(!solveChoice.isEmpty()) {
            solveCount = solveChoice.size();
        }
        // singleChoice is reused as the result list. Appending the other lists behind it gives the
        // fixed type order that getQuestionCounts mirrors.
        singleChoice.addAll(multiChoice);
        singleChoice.addAll(fillChoice);
        singleChoice.addAll(judgeChoice);
        singleChoice.addAll(solveChoice);
        return singleChoice;
    }

    /**
     * Shared web view setup for every holder. JavaScript must stay enabled, because both the
     * injected onload hook and the calls to the Detail bridge depend on it. Overview mode with
     * UTF-8 as the default encoding matches the "utf-8" passed to loadDataWithBaseURL.
     */
    private void initWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); //启用JS脚本
        webSettings.setDomStorageEnabled(true); //DOM Storage
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setDefaultTextEncodingName("utf-8");    //设置编码格式
    }

    /**
     * Returns one grading result per sorted question, at the same index as sortedList, so it lines
     * up with the type blocks from getQuestionCounts. Entries whose entity has a null id stay null
     * in the array. An empty sortedList gives an empty array.
     */
    public String[] getAnswers() {
        String[] answers = new String[sortedList.size()];
        for (int i = 0; i < sortedList.size(); i++) {
            ModifyEntity entity = sortedList.get(i);
            if(entity.getId() != null) {
                answers[i] = entity.getModityresult();
            }
        }
        return answers;
    }

    /**
     * Holds one single-choice item: a question view, up to five option rows of layout, checkbox
     * and HTML view, a reference answer view, an analysis view and the analysis toggle. The holder
     * is also the Detail JavaScript object for all of its web views.
     */
    class SingleChoiceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Index n in these arrays matches option letter A to E in onBindViewHolder and the nth
         * entry of the id arrays below.
         */
        private RelativeLayout[] optionLayouts = new RelativeLayout[5];
        private CheckBox[] optionChecks = new CheckBox[5];
        private MyWebViewNoTouch[] optionViews = new MyWebViewNoTouch[5];
        /**
         * Resource ids are looked up in this order, so the five rl, rb and ht ids must stay in
         * option order. The ht ids also identify which option view a resize call refers to.
         */
        private int[] whichLayout = new int[]{R.id.rl1,R.id.rl2,R.id.rl3,R.id.rl4,R.id.rl5};
        private int[] whichCheckBox = new int[]{R.id.rb1,R.id.rb2,R.id.rb3,R.id.rb4,R.id.rb5};
        private int[] whichTextView = new int[]{R.id.ht1,R.id.ht2,R.id.ht3,R.id.ht4,R.id.ht5};

        private TextView indexText, analyzeButton;//题号，解析按钮
        private MyWebViewNoTouch questionView, answerView, parseView;//题干，正确答案，解析
        private ImageView statusImage;//正确标志
        private LinearLayout analyzeLayout;//解析部分

        /**
         * Field initializers, including webClient further down, run before this constructor body,
         * so webClient is already set when it is attached to the web views here.
         */
        SingleChoiceHolder(View itemView) {
            super(itemView);
            indexText = itemView.findViewById(R.id.tv_index);
            questionView = itemView.findViewById(R.id.tv_question);
            analyzeButton = itemView.findViewById(R.id.tv_analyze);
            analyzeButton.setOnClickListener(this);

            analyzeButton.setVisibility(View.VISIBLE);

            // On phones the existing layout params of the analysis button are changed in place to
            // sit at the right edge. The margin values are raw pixels.
            if(!isTablet) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) analyzeButton.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMargins(0, 14, 20, 20);
            }

            answerView = itemView.findViewById(R.id.tv_answer);
            parseView = itemView.findViewById(R.id.tv_modify);
            statusImage = itemView.findViewById(R.id.iv_status);
            statusImage.setVisibility(View.VISIBLE);
            analyzeLayout = itemView.findViewById(R.id.ll_analyze);
            // Every option web view gets the shared settings, this holder's client, and this
            // holder as the Detail bridge, so a page in any of them can call resize with its own
            // view id.
            for (int n = 0; n < 5; n++) {
                optionLayouts[n] = itemView.findViewById(whichLayout[n]);
                optionViews[n] = itemView.findViewById(whichTextView[n]);
                optionChecks[n] = itemView.findViewById(whichCheckBox[n]);
                initWebView(optionViews[n]);
                optionViews[n].setWebViewClient(webClient);
                optionViews[n].addJavascriptInterface(this, "Detail");
            }
            // The question, answer and analysis views are set up the same way as the option views.
            // Their ids are the other cases that resize maps.
            initWebView(questionView);
            initWebView(parseView);
            initWebView(answerView);
            answerView.setWebViewClient(webClient);
            parseView.setWebViewClient(webClient);
            questionView.setWebViewClient(webClient);
            answerView.addJavascriptInterface(this, "Detail");
            parseView.addJavascriptInterface(this, "Detail");
            questionView.addJavascriptInterface(this, "Detail");
        }

        /**
         * Toggles the analysis section and switches the button text between the expand and fold
         * labels. onBindViewHolder reopens the section on every bind.
         */
        @Override
        public void onClick(View view) {
            if(analyzeLayout.getVisibility() == View.VISIBLE) {
                analyzeLayout.setVisibility(View.GONE);
                analyzeButton.setText(context.getString(R.string.analyze));
            } else {
                analyzeLayout.setVisibility(View.VISIBLE);
                analyzeButton.setText(context.getString(R.string.fold_analyze));
            }
        }

        /**
         * Shared by every web view in this holder, so the view argument tells the callbacks which
         * view is loading.
         */
        private WebViewClient webClient = new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links are followed inside the same web view instead of being handed to another
                // app. Returning true tells WebView that the load has been handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Injects a window.onload handler that passes the view's resource id and the page
                // body height in CSS pixels to Detail.resize. The id is the same one that resize
                // switches on to find the view.
                view.loadUrl("javascript:window.onload=function(){Detail.resize(" + view.getId() + ", document.body.getBoundingClientRect().height)}");
                super.onPageFinished(view, url);
            }
        };

        //webview重绘
        @JavascriptInterface
        public void resize(int id, final float height) {
            // resize runs on the JavaScript bridge thread, so the layout change is posted to the
            // main thread. Inside the Runnable, id and height are read from the enclosing call.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    //按id找到对应的webview
                    View view = null;
                    // Any id not listed leaves view null, and the call then does nothing.
                    switch (id) {
                        case R.id.ht1:
                            view = optionViews[0];
                            break;
                        case R.id.ht2:
                            view = optionViews[1];
                            break;
                        case R.id.ht3:
                            view = optionViews[2];
                            break;
                        case R.id.ht4:
                            view = optionViews[3];
                            break;
                        case R.id.ht5:
                            view = optionViews[4];
                            break;
                        case R.id.tv_question:
                            view = questionView;
                            break;
                        case R.id.tv_answer:
                            view = answerView;
                            break;
                        case R.id.tv_modify:
                            view = parseView;
                            break;
                    }

                    // Views without layout params are skipped, because the new size could not be
                    // applied to them.
                    if(view != null) {
                        DisplayMetrics dm = context.getResources().getDisplayMetrics();
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        if (layoutParams != null) {
                            layoutParams.width = dm.widthPixels;
                            // The page height in CSS pixels is scaled by the display density to
                            // get device pixels, and the result is truncated. A height of 120.5 at
                            // density 2.0 gives 241 px. The width is set to the full screen width,
                            // not to the parent's width.
                            layoutParams.height = (int) (height * dm.density);
                            view.setLayoutParams(layoutParams);
                        }

                    }
                }
            });
        }
    }

    /**
     * Same structure and wiring as SingleChoiceHolder, with five option rows. Only the bind logic
     * differs, because there the correct letters are tested with contains.
     */
    class MultiChoiceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RelativeLayout[] optionLayouts = new RelativeLayout[5];
        private CheckBox[] optionChecks = new CheckBox[5];
        private MyWebViewNoTouch[] optionViews = new MyWebViewNoTouch[5];
        private int[] whichLayout = new int[]{R.id.rl1,R.id.rl2,R.id.rl3,R.id.rl4,R.id.rl5};
        private int[] whichCheckBox = new int[]{R.id.rb1,R.id.rb2,R.id.rb3,R.id.rb4,R.id.rb5};
        private int[] whichTextView = new int[]{R.id.ht1,R.id.ht2,R.id.ht3,R.id.ht4,R.id.ht5};

        private TextView indexText, analyzeButton;//题号，解析按钮
        private MyWebViewNoTouch questionView, answerView, parseView;//题干，正确答案，解析
        private ImageView statusImage;//正确标志
        private LinearLayout analyzeLayout;//解析部分

        MultiChoiceHolder(View itemView) {
            super(itemView);
            indexText = itemView.findViewById(R.id.tv_index);
            questionView = itemView.findViewById(R.id.tv_question);
            analyzeButton = itemView.findViewById(R.id.tv_analyze);
            analyzeButton.setOnClickListener(this);
            analyzeButton.setVisibility(View.VISIBLE);

            if(!isTablet) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) analyzeButton.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMargins(0, 14, 20, 20);
            }

            answerView = itemView.findViewById(R.id.tv_answer);
            parseView = itemView.findViewById(R.id.tv_modify);
            statusImage = itemView.findViewById(R.id.iv_status);
            statusImage.setVisibility(View.VISIBLE);
            analyzeLayout = itemView.findViewById(R.id.ll_analyze);
            for (int n = 0; n < 5; n++) {
                optionLayouts[n] = itemView.findViewById(whichLayout[n]);
                optionViews[n] = itemView.findViewById(whichTextView[n]);
                optionChecks[n] = itemView.findViewById(whichCheckBox[n]);
                initWebView(optionViews[n]);
                optionViews[n].setWebViewClient(webClient);
                optionViews[n].addJavascriptInterface(this, "Detail");
            }
            initWebView(questionView);
            initWebView(parseView);
            initWebView(answerView);
            answerView.setWebViewClient(webClient);
            parseView.setWebViewClient(webClient);
            questionView.setWebViewClient(webClient);
            answerView.addJavascriptInterface(this, "Detail");
            parseView.addJavascriptInterface(this, "Detail");
            questionView.addJavascriptInterface(this, "Detail");
        }

        @Override
        public void onClick(View view) {
            if(analyzeLayout.getVisibility() == View.VISIBLE) {
                analyzeLayout.setVisibility(View.GONE);
                analyzeButton.setText(context.getString(R.string.analyze));
            } else {
                analyzeLayout.setVisibility(View.VISIBLE);
                analyzeButton.setText(context.getString(R.string.fold_analyze));
            }
        }

        /**
         * Same client behaviour as in SingleChoiceHolder: links stay in the view, and the onload
         * hook reports the page height to this holder's resize.
         */
        private WebViewClient webClient = new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                view.loadUrl("javascript:window.onload=function(){Detail.resize(" + view.getId() + ", document.body.getBoundingClientRect().height)}");
                super.onPageFinished(view, url);
            }
        };

        //webview重绘
        @JavascriptInterface
        public void resize(int id, final float height) {
            // Maps the five option ids and the three text view ids, then applies the
            // density-scaled height on the main thread, as SingleChoiceHolder does.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    //按id找到对应的webview
                    View view = null;
                    switch (id) {
                        case R.id.ht1:
                            view = optionViews[0];
                            break;
                        case R.id.ht2:
                            view = optionViews[1];
                            break;
                        case R.id.ht3:
                            view = optionViews[2];
                            break;
                        case R.id.ht4:
                            view = optionViews[3];
                            break;
                        case R.id.ht5:
                            view = optionViews[4];
                            break;
                        case R.id.tv_question:
                            view = questionView;
                            break;
                        case R.id.tv_answer:
                            view = answerView;
                            break;
                        case R.id.tv_modify:
                            view = parseView;
                            break;
                    }

                    if(view != null) {
                        DisplayMetrics dm = context.getResources().getDisplayMetrics();
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        if (layoutParams != null) {
                            layoutParams.width = dm.widthPixels;
                            layoutParams.height = (int) (height * dm.density);
                            view.setLayoutParams(layoutParams);
                        }

                    }
                }
            });
        }

    }

    /**
     * Holds one fill-in item. It has no option rows, only the question, the learner's answer field
     * and the two analysis web views, so resize maps just three ids.
     */
    class FillHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView indexText, analyzeButton;//题号
        private MyWebViewNoTouch questionView, answerView, parseView;//题干，正确答案，解析
        private ImageView statusImage;//正确标志
        private LinearLayout analyzeLayout;//解析部分
        /**
         * Shows the learner's submitted text. onBindViewHolder sets its content and colours it by
         * the grading result.
         */
        private EditText answerEdit;

        FillHolder(View itemView) {
            super(itemView);
            indexText = itemView.findViewById(R.id.tv_index);
            questionView = itemView.findViewById(R.id.tv_question);
            analyzeButton = itemView.findViewById(R.id.tv_analyze);
            analyzeButton.setOnClickListener(this);
            analyzeButton.setVisibility(View.VISIBLE);
            if(!isTablet) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) analyzeButton.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMargins(0, 14, 20, 20);
            }
            answerView = itemView.findViewById(R.id.tv_answer);
            parseView = itemView.findViewById(R.id.tv_modify);
            statusImage = itemView.findViewById(R.id.iv_status);
            statusImage.setVisibility(View.VISIBLE);
            analyzeLayout = itemView.findViewById(R.id.ll_analyze);
            // et_answer must exist in the fill layout, because onBindViewHolder writes to
            // answerEdit on every bind.
            answerEdit = itemView.findViewById(R.id.et_answer);
            initWebView(questionView);
            initWebView(parseView);
            initWebView(answerView);
            answerView.setWebViewClient(webClient);
            parseView.setWebViewClient(webClient);
            questionView.setWebViewClient(webClient);
            answerView.addJavascriptInterface(this, "Detail");
            parseView.addJavascriptInterface(this, "Detail");
            questionView.addJavascriptInterface(this, "Detail");
        }

        @Override
        public void onClick(View view) {
            if(analyzeLayout.getVisibility() == View.VISIBLE) {
                analyzeLayout.setVisibility(View.GONE);
                analyzeButton.setText(context.getString(R.string.analyze));
            } else {
                analyzeLayout.setVisibility(View.VISIBLE);
                analyzeButton.setText(context.getString(R.string.fold_analyze));
            }
        }

        /**
         * Same link handling and onload height hook as the other holders.
         */
        private WebViewClient webClient = new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                view.loadUrl("javascript:window.onload=function(){Detail.resize(" + view.getId() + ", document.body.getBoundingClientRect().height)}");
                super.onPageFinished(view, url);
            }
        };

        //webview重绘
        @JavascriptInterface
        public void resize(int id, final float height) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    //按id找到对应的webview
                    View view = null;
                    // Only the question, answer and analysis views report sizes here, since this
                    // layout has no option web views.
                    switch (id) {
                        case R.id.tv_question:
                            view = questionView;
                            break;
                        case R.id.tv_answer:
                            view = answerView;
                            break;
                        case R.id.tv_modify:
                            view = parseView;
                            break;
                    }

                    if(view != null) {
                        DisplayMetrics dm = context.getResources().getDisplayMetrics();
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        if (layoutParams != null) {
                            layoutParams.width = dm.widthPixels;
                            layoutParams.height = (int) (height * dm.density);
                            view.setLayoutParams(layoutParams);
                        }

                    }
                }
            });
        }
    }

    /**
     * Holds one true/false item with two fixed checkbox rows and no option web views. Box 0 stands
     * for the tick answer and box 1 for the cross answer.
     */
    class CheckHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Both rows are always shown. onBindViewHolder only changes the checked and enabled state
         * of their checkboxes.
         */
        private RelativeLayout[] optionLayouts = new RelativeLayout[2];
        private CheckBox[] optionChecks = new CheckBox[2];
        private int[] whichLayout = new int[]{R.id.rl1,R.id.rl2};
        private int[] whichCheckBox = new int[]{R.id.rb1,R.id.rb2};

        private TextView indexText, analyzeButton;//题号
        private MyWebViewNoTouch questionView, answerView, parseView;//题干，正确答案，解析
        private ImageView statusImage;//正确标志
        private LinearLayout analyzeLayout;//解析部分

        CheckHolder(View itemView) {
            super(itemView);
            indexText = itemView.findViewById(R.id.tv_index);
            questionView = itemView.findViewById(R.id.tv_question);
            analyzeButton = itemView.findViewById(R.id.tv_analyze);
            analyzeButton.setOnClickListener(this);
            analyzeButton.setVisibility(View.VISIBLE);
            if(!isTablet) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) analyzeButton.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMargins(0, 14, 20, 20);
            }
            answerView = itemView.findViewById(R.id.tv_answer);
            parseView = itemView.findViewById(R.id.tv_modify);
            statusImage = itemView.findViewById(R.id.iv_status);
            statusImage.setVisibility(View.VISIBLE);
            analyzeLayout = itemView.findViewById(R.id.ll_analyze);
            // Two iterations, one per fixed answer row. The ids match the first two entries used
            // by the choice holders.
            for (int n = 0; n < 2; n++) {
                optionLayouts[n] = itemView.findViewById(whichLayout[n]);
                optionChecks[n] = itemView.findViewById(whichCheckBox[n]);
            }
            initWebView(questionView);
            initWebView(parseView);
            initWebView(answerView);
            answerView.setWebViewClient(webClient);
            parseView.setWebViewClient(webClient);
            questionView.setWebViewClient(webClient);
            answerView.addJavascriptInterface(this, "Detail");
            parseView.addJavascriptInterface(this, "Detail");
            questionView.addJavascriptInterface(this, "Detail");
        }

        @Override
        public void onClick(View view) {
            if(analyzeLayout.getVisibility() == View.VISIBLE) {
                analyzeLayout.setVisibility(View.GONE);
                analyzeButton.setText(context.getString(R.string.analyze));
            } else {
                analyzeLayout.setVisibility(View.VISIBLE);
                analyzeButton.setText(context.getString(R.string.fold_analyze));
            }
        }

        /**
         * Same link handling and onload height hook as the other holders.
         */
        private WebViewClient webClient = new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                view.loadUrl("javascript:window.onload=function(){Detail.resize(" + view.getId() + ", document.body.getBoundingClientRect().height)}");
                super.onPageFinished(view, url);
            }
        };

        //webview重绘
        @JavascriptInterface
        public void resize(int id, final float height) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    //按id找到对应的webview
                    View view = null;
                    // Only the three text web views can be resized, matching the views that get
                    // this holder as Detail.
                    switch (id) {
                        case R.id.tv_question:
                            view = questionView;
                            break;
                        case R.id.tv_answer:
                            view = answerView;
                            break;
                        case R.id.tv_modify:
                            view = parseView;
                            break;
                    }

                    if(view != null) {
                        DisplayMetrics dm = context.getResources().getDisplayMetrics();
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        if (layoutParams != null) {
                            layoutParams.width = dm.widthPixels;
                            layoutParams.height = (int) (height * dm.density);
                            view.setLayoutParams(layoutParams);
                        }

                    }
                }
            });
        }

    }

    /**
     * Holds one solve item: the question, two tappable images for the learner's answer and the
     * marked version, and the analysis views.
     */
    class SolveHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView indexText, analyzeButton;//题号
        private MyWebViewNoTouch questionView, answerView, parseView;//题干，正确答案，解析
        private ImageView statusImage, answerImage, correctImage;//正确标志，作答图片，批改图片
        private LinearLayout analyzeLayout;//解析部分

        SolveHolder(View itemView) {
            super(itemView);
            indexText = itemView.findViewById(R.id.tv_index);
            questionView = itemView.findViewById(R.id.tv_question);
            analyzeButton = itemView.findViewById(R.id.tv_analyze);
            analyzeButton.setOnClickListener(this);
            analyzeButton.setVisibility(View.VISIBLE);
            if(!isTablet) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) analyzeButton.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMargins(0, 14, 20, 20);
            }
            answerView = itemView.findViewById(R.id.tv_answer);
            parseView = itemView.findViewById(R.id.tv_modify);
            analyzeLayout = itemView.findViewById(R.id.ll_analyze);
            statusImage = itemView.findViewById(R.id.iv_status);
            statusImage.setVisibility(View.VISIBLE);
            answerImage = itemView.findViewById(R.id.iv_answer);
            // This holder is the click listener for both images and for the analysis button.
            // onClick tells them apart by view id.
            answerImage.setOnClickListener(this);
            correctImage = itemView.findViewById(R.id.iv_correct);
            correctImage.setOnClickListener(this);
            initWebView(questionView);
            initWebView(parseView);
            initWebView(answerView);
            answerView.setWebViewClient(webClient);
            parseView.setWebViewClient(webClient);
            questionView.setWebViewClient(webClient);
            answerView.addJavascriptInterface(this, "Detail");
            parseView.addJavascriptInterface(this, "Detail");
            questionView.addJavascriptInterface(this, "Detail");
        }

        @Override
        public void onClick(View view) {
            // The image URLs are read from displayList.get(0), which is the entry currently shown
            // because displayList only ever holds one item. A tap that arrives while the list is
            // empty would fail on that get.
            switch (view.getId()) {
                case R.id.iv_answer:
                    // Opens the learner's answer image full size, passing the image URL and a
                    // white background flag as extras.
                    context.startActivity(new Intent(context, DisplayImageActivity.class).
                            putExtra("DISPLAY_IMAGE_URL", displayList.get(0).getAnswerimg()).
                            putExtra("WHITE_BG", true));
                    break;
                // Opens the marked image the same way, using the modify image URL.
                case R.id.iv_correct:
                    context.startActivity(new Intent(context, DisplayImageActivity.class).
                            putExtra("DISPLAY_IMAGE_URL", displayList.get(0).getModifyimg()).
                            putExtra("WHITE_BG", true));
                    break;
                // Any other id, which in practice is the analysis button, toggles the analysis
                // section as the other holders do.
                default:
                    if(analyzeLayout.getVisibility() == View.VISIBLE) {
                        analyzeLayout.setVisibility(View.GONE);
                        analyzeButton.setText(context.getString(R.string.analyze));
                    } else {
                        analyzeLayout.setVisibility(View.VISIBLE);
                        analyzeButton.setText(context.getString(R.string.fold_analyze));
                    }
                    break;
            }
        }

        /**
         * Same link handling and onload height hook as the other holders.
         */
        private WebViewClient webClient = new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                view.loadUrl("javascript:window.onload=function(){Detail.resize(" + view.getId() + ", document.body.getBoundingClientRect().height)}");
                super.onPageFinished(view, url);
            }
        };

        //webview重绘
        @JavascriptInterface
        public void resize(int id, final float height) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    //按id找到对应的webview
                    View view = null;
                    // The two ImageViews are not web views, so only the question, answer and
                    // analysis ids are mapped here.
                    switch (id) {
                        case R.id.tv_question:
                            view = questionView;
                            break;
                        case R.id.tv_answer:
                            view = answerView;
                            break;
                        case R.id.tv_modify:
                            view = parseView;
                            break;
                    }

                    if(view != null) {
                        DisplayMetrics dm = context.getResources().getDisplayMetrics();
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        if (layoutParams != null) {
                            layoutParams.width = dm.widthPixels;
                            layoutParams.height = (int) (height * dm.density);
                            view.setLayoutParams(layoutParams);
                        }

                    }
                }
            });
        }
    }

}
