/*
 * Builds one question card for the exam result screen from an ExamQuestionSingleInfoEntity: an
 * icon for right, wrong or unanswered, a "(n/total)" type label, the question body and a
 * collapsible answer-and-analysis block. Every constructor first inflates and binds the layout
 * through init(). The entity constructors then fill the fields that initViewData() reads and call
 * it. The question body is handed to the image radio view, the image checkbox view or the web
 * question view, chosen by topicsource and titype, through setEntity() without a listener.
 * Checking openAnswerView shows the analysis layout, and the courseware text opens
 * ExamVideoActivity with the question's video URL.
 */
package com.edu.qgclient.learn.doubleteacher.view.examresultview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.activity.ExamVideoActivity;
import com.edu.qgclient.learn.doubleteacher.httpentity.ExamQuestionSingleInfoEntity;
import com.edu.qgclient.learn.doubleteacher.view.examview.MyImgQuestionCheckboxTypeView;
import com.edu.qgclient.learn.doubleteacher.view.examview.MyImgQuestionRadioTypeView;
import com.edu.qgclient.learn.doubleteacher.view.examview.MyWebViewQuestionRadioTypeView;
import com.edu.qgclient.publics.view.MyWebViewNoTouch;

/**
 * 考试查看结果界面列表布局
 */

public class MyExamResutltContentView extends RelativeLayout implements View.OnClickListener, CheckBox.OnCheckedChangeListener{
    private CheckBox openAnswerView;
    private TextView orderNumberView;
    private TextView answerTextView;
    private TextView seeKejianView;
    private ImageView questionRightWrongView;
    private MyWebViewNoTouch jiexiWebView;
    private FrameLayout questionLayout;
    private LinearLayout jiexieLayout;

    /**
     * Zero-based, so the label shows index+1; it stays 0 when the review constructor is used.
     */
    private int index;//序号（从0开始）
    /**
     * Shown after the slash in the label; it stays 0 in the review constructor, where the label is
     * hidden.
     */
    private int size;//数据总个数
    private ExamQuestionSingleInfoEntity entity;
    /**
     * Only 1 and 2 produce a question body; any other value leaves questionLayout empty.
     */
    private int topicsource = 1;//题目来源：1.img 2.Webview,默认是1

    public MyExamResutltContentView(Context context) {
        super(context);
        init();
    }

    public MyExamResutltContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyExamResutltContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The fields are set before initViewData() because that method reads topicsource, index and
     * size; the top padding of 15 is in raw pixels.
     */
    public MyExamResutltContentView(Context context,
                                    ExamQuestionSingleInfoEntity entity,
                                    int index,
                                    int size) {
        this(context);
        setPadding(0,15,0,0);
        this.topicsource = entity.getTopicsource();
        this.entity = entity;
        this.index = index;
        this.size = size;
        initViewData();
    }

    //查看错题解析界面
    public MyExamResutltContentView(Context context,
                                    ExamQuestionSingleInfoEntity entity) {
        this(context);
        this.topicsource = entity.getTopicsource();
        this.entity = entity;
        orderNumberView.setVisibility(GONE);
        initViewData();
    }

    /**
     * Every constructor runs this, so all child view fields are bound before an entity constructor
     * touches them.
     */
    private void init(){
        inflate(getContext(), R.layout.layout_my_exam_result_view,this);//加载rootView

        initView();
    }

    private void initView(){
        questionRightWrongView = (ImageView) findViewById(R.id.question_status_tip_view);
        orderNumberView = (TextView) findViewById(R.id.question_info_top_view);
        seeKejianView = (TextView) findViewById(R.id.see_kejian_view);
        openAnswerView = (CheckBox) findViewById(R.id.open_answer_view);
        questionLayout = (FrameLayout) findViewById(R.id.question_layout);
        jiexieLayout = (LinearLayout) findViewById(R.id.jiexi_layout);
        answerTextView = (TextView) findViewById(R.id.img_type_answer_view);

        // Both callbacks route back to this view's onCheckedChanged() and onClick().
        openAnswerView.setOnCheckedChangeListener(this);
        seeKejianView.setOnClickListener(this);
    }

    /**
     * Makes initViewData() build the question body and analysis views at most once per instance,
     * even if it is reached again.
     */
    private boolean haveInitData = false;
    //由于该布局需要动态加载，使用view缓存，若已经加载，则无需重复加载数据
    private void initViewData(){
        if(!haveInitData) {
            haveInitData = true;

            //显示两个功能文字
            if (!TextUtils.isEmpty(entity.getTi_videourl()))
                seeKejianView.setVisibility(VISIBLE);
            else seeKejianView.setVisibility(GONE);
            // The courseware link above shows only when there is a video URL, and the answer
            // toggle shows only when the entity has answer text.
            if (!TextUtils.isEmpty(entity.getTianswer()))
                openAnswerView.setVisibility(VISIBLE);
            else openAnswerView.setVisibility(GONE);

            //显示解析
            openJieXiView();


            //显示题目
            if (entity.getMyAnswers().size() <= 0) {
                // No saved answers counts as unanswered; otherwise getRight()==1 picks the right
                // icon and any other value picks the wrong one.
                questionRightWrongView.setImageResource(R.drawable.img_question_none);
            } else {
                if (entity.getRight() == 1) {
                    questionRightWrongView.setImageResource(R.drawable.img_question_right);
                } else {//0:错误 1:答对
                    questionRightWrongView.setImageResource(R.drawable.img_question_wrong);
                }
            }

            //设置序号单选、多选信息
            setOrderNumberViewValue();

            //开始加载题目
            questionLayout.removeAllViews();
            //判断题目来源，加载对应的考试布局（图片试题和HTML网页试题）
            if (topicsource == 1) {//图片试题
                // In the image branch, titype 1 gives the radio view and 2 the checkbox view; any
                // other titype adds nothing.
                if (entity.getTitype() == 1) {//单选
                    MyImgQuestionRadioTypeView myImgQuestionRadioTypeView = new MyImgQuestionRadioTypeView(getContext());
                    myImgQuestionRadioTypeView.setEntity(entity);
                    questionLayout.addView(myImgQuestionRadioTypeView);
                }
                if (entity.getTitype() == 2) {//多选
                    MyImgQuestionCheckboxTypeView myImgQuestionCheckboxTypeView = new MyImgQuestionCheckboxTypeView(getContext());
                    myImgQuestionCheckboxTypeView.setEntity(entity);
                    questionLayout.addView(myImgQuestionCheckboxTypeView);
                }
            } else if (topicsource == 2) {//网页处理后的试题
                // Web questions use this one view for every titype, with false passed as the
                // second setEntity argument.
                MyWebViewQuestionRadioTypeView myWebViewQuestionRadioTypeView = new MyWebViewQuestionRadioTypeView(getContext());
                myWebViewQuestionRadioTypeView.setEntity(entity,false);
                questionLayout.addView(myWebViewQuestionRadioTypeView);
            }
        }
    }

    /**
     * Example: index 2, size 10 and titype 1 give "(3/10)单选题"; any titype other than 1 is labelled
     * 多选题.
     */
    public void setOrderNumberViewValue(){
        orderNumberView.setText(
                new StringBuilder()
                        .append("(").append(index+1).append("/").append(size).append(")")
                        .append(entity.getTitype() == 1 ? "单选题" : "多选题").toString()
        );
    }

    @Override
    public void onClick(View v) {
        // The video URL goes under the extra key EXAM_CT_VIDEO_URL; the link is only visible when
        // that URL is non-empty.
        if(v.getId()==R.id.see_kejian_view){
            if(entity==null)return;
            Intent intent = new Intent(getContext(), ExamVideoActivity.class);
            intent.putExtra("EXAM_CT_VIDEO_URL",entity.getTi_videourl());
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking swaps the label, shows jiexieLayout and runs openJieXiView() again, which
        // rewrites the answer text and reattaches the WebView if it has no parent. Unchecking only
        // hides the layout and leaves the WebView attached.
        if(buttonView.getId()==R.id.open_answer_view){//展开/伸缩考题解析（文字）
            if (isChecked) {
                openAnswerView.setText("收起解析");
                jiexieLayout.setVisibility(VISIBLE);
                openJieXiView();
            }else {
                openAnswerView.setText("展开解析");
                jiexieLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * 打开考题解析界面（点击 “展开/收起” 解析文字）
     */
    private void openJieXiView(){
        // Also called from initViewData(), so the answer text and WebView are prepared at load
        // time, and jiexieLayout's visibility decides whether they are seen. With no entity it
        // does nothing.
        if(entity==null)return;

        //显示答案
        answerTextView.setText("【答案】"+entity.getTianswer());

        //显示解析数据（自动显示或者点击按钮显示）
        openJieXiWebView();
    }

    /**
     * WebView解析内容
     */
    private void openJieXiWebView(){
        // Each of the four sections becomes a bracketed heading plus its HTML text, or "" when the
        // field is empty. All but the last end with <br/>, so with only knowledges k and discuss d
        // the result is "【考点】k<br/>【点评】d".
        String kaodian = TextUtils.isEmpty(entity.getKnowledges())? "" : new StringBuffer("【考点】").append(entity.getKnowledges()).append("<br/>").toString();//考点文字
        String fenxi = TextUtils.isEmpty(entity.getAnalyse())? "" : new StringBuffer("【分析】").append(entity.getAnalyse()).append("<br/>").toString();//分析
        String jieda = TextUtils.isEmpty(entity.getMethod())? "" : new StringBuffer("【解答】").append(entity.getMethod()).append("<br/>").toString();//解答
        String dianping = TextUtils.isEmpty(entity.getDiscuss())? "" : new StringBuffer("【点评】").append(entity.getDiscuss()).toString();//点评

        // If all four sections are empty, no WebView is created or added.
        if(TextUtils.isEmpty(kaodian)
                && TextUtils.isEmpty(fenxi)
                && TextUtils.isEmpty(jieda)
                && TextUtils.isEmpty(dianping))
            return;

        // The HTML is loaded only when the WebView is first created, so later calls keep that
        // content and only re-add it at child index 1 when it has no parent. That index needs
        // jiexieLayout to already hold at least one child.
        if(jiexiWebView==null){
            jiexiWebView = new MyWebViewNoTouch(getContext());
            WebSettings settings = jiexiWebView.getSettings();
            settings.setDefaultTextEncodingName("utf-8");//设置默认编码格式或者在下面的接口添加
            settings.setLoadsImagesAutomatically(true);//自动加载图片
            jiexiWebView.setBackgroundColor(getContext().getResources().getColor(R.color.background_color));

            StringBuffer buffer = new StringBuffer();
            buffer.append(kaodian).append(fenxi).append(jieda).append(dianping);

            // No base URL is given, so relative resource paths in the HTML have nothing to resolve
            // against; the encoding is passed explicitly as UTF-8.
            jiexiWebView.loadDataWithBaseURL(null, buffer.toString(), "text/html", "UTF-8", null);//必须加上 UTF-8 编码
            jiexieLayout.addView(jiexiWebView,1);
        }else if(jiexiWebView.getParent()==null){
            jiexieLayout.addView(jiexiWebView,1);
        }
    }
}
