/*
 * A card for one classroom exam: it reads its icon, title, type, student status and size from XML
 * attributes, inflates its child layout and shows the title and icon. initStatus chooses how the
 * card looks from studentExamStatus and classExamStatus: grey with a score, an animated tip, or
 * plain. It also picks the icon selector for exam types 1 to 3. The setters store new statuses and
 * call initStatus again, so callers change the status only through them and the card refreshes.
 * onMeasure and onFinishInflate both use the attribute width and height to fix the card's size.
 */
package com.edu.qgclient.learn.doubleteacher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.qgclient.R;

import com.lanvolia.utils.ScreenUtils;

public class MyClassroomExamView extends RelativeLayout {

    /**
     * Icon resource taken from the examIcon attribute, or -1 when the attribute is absent. Only
     * initViewData reads it; setImgResId changes the image but leaves this field as it was.
     */
    private int imgResId;
    private String examValue;
    /**
     * Types 1, 2 and 3 make initStatus swap in a selector icon; any other value keeps the icon
     * from the attribute.
     */
    private int examType;
    private LinearLayout layout;
    private ImageView imageView;
    private TextView examTextView;
    private ImageView examGifTipView;
    private int studentExamStatus;
    /**
     * Not read from attributes, so it starts at 0 and changes only through setExamStatus or
     * setClassExamStatus.
     */
    private int classExamStatus;
    /**
     * Pixel sizes from the attributes, 0 when unset; onMeasure forces the card to this size and
     * onFinishInflate applies it to the inner layout.
     */
    private int layoutWidth;
    private int layoutHeight;
    private TextView scoreTextView;
    private int examTextViewTextsize;

    public MyClassroomExamView(Context context) {
        this(context, null);
    }

    public MyClassroomExamView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyClassroomExamView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 获取自定义属性
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyClassroomExamView, defStyle, 0);
        // Each read uses the R.styleable.MyClassroomExamView_* index of its attribute. A missing
        // icon leaves -1.
        imgResId = array.getResourceId(R.styleable.MyClassroomExamView_examIcon, -1);
        examValue = array.getString(R.styleable.MyClassroomExamView_examTitle);
        examType = array.getInt(R.styleable.MyClassroomExamView_examType, 0);
        studentExamStatus = array.getInt(R.styleable.MyClassroomExamView_examStatus, 0);
        layoutWidth = (int) array.getDimension(R.styleable.MyClassroomExamView_examLayoutWidth, 0);
        layoutHeight = (int) array.getDimension(R.styleable.MyClassroomExamView_examLayoutHeight, 0);
        examTextViewTextsize = (int) array.getDimension(R.styleable.MyClassroomExamView_examTextSize, 0);
        // 记得回收
        array.recycle();

        // Runs only after the attributes are read and the TypedArray is recycled, because
        // initViewData uses the fields set above.
        init();
    }


    // 初始化一些工作
    private void init() {
        // Attaches the inflated children to this view; initView must come next so findViewById can
        // find them before initViewData uses them.
        inflate(getContext(), R.layout.view_classroom_exam_layout, this);

        initView();

        initViewData();


    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The parent's height spec is ignored and the height is forced to the attribute value plus
        // 10, for example 200 becomes 210. A layoutHeight of 0 gives 10.
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(layoutHeight + 10, MeasureSpec.EXACTLY);

        super.onMeasure(MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY),
                newHeightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The stored pixel size goes through ScreenUtils.pxToDp, and the result is passed to
        // setTextSize, which reads it as sp; the field keeps the converted value from now on.
        examTextViewTextsize = ScreenUtils.getInstance(getContext()).pxToDp(examTextViewTextsize);
        examTextView.setTextSize(examTextViewTextsize);
        layout.getLayoutParams().width = layoutWidth;
        layout.getLayoutParams().height = layoutHeight;

        invalidate();
    }

    private void initViewData() {
        imageView.setImageResource(imgResId);
        examTextView.setText(examValue);

        initStatus();
    }

    private void initStatus() {
        // Every call starts from the default look, so going from status 2 back to another status
        // clears the grey text, the score and the selected state.
        layout.setSelected(false);
        imageView.setVisibility(VISIBLE);
        examTextView.setTextColor(getResources().getColor(R.color.white));
        examGifTipView.setVisibility(GONE);
        // Status 2 on either side wins over class status 1: with student 2 and class 1 the card is
        // grey and shows the score, and the animated tip stays hidden.
        if (studentExamStatus == 2 || classExamStatus == 2) {// 状态为2时置灰并显示分数
            examTextView.setTextColor(getResources().getColor(R.color.text_gray_color));
            scoreTextView.setVisibility(VISIBLE);
            layout.setSelected(true);
        } else {
            if (classExamStatus == 1) {// 显示动图提示
                examGifTipView.setVisibility(VISIBLE);
                Glide.with(getContext()).asGif().load(Integer.valueOf(R.drawable.gif_exam_tip)).into(examGifTipView);
            }
            scoreTextView.setVisibility(GONE);
        }
        // The icon follows the same rule as the colours. For example, examType 2 with student 0
        // and class 2 gives the random-result selector; with both statuses at 0 it gives the plain
        // random selector.
        switch (examType) {
            case 1:
                setImgResId((studentExamStatus == 2 || classExamStatus == 2) ? R.drawable.selector_classroom_exam_result_in_src : R.drawable.selector_classroom_exam_in_src);
                break;
            case 2:
                setImgResId((studentExamStatus == 2 || classExamStatus == 2) ? R.drawable.selector_classroom_exam_result_random_src : R.drawable.selector_classroom_exam_random_src);
                break;
            case 3:
                setImgResId((studentExamStatus == 2 || classExamStatus == 2) ? R.drawable.selector_classroom_exam_result_out_src : R.drawable.selector_classroom_exam_out_src);
                break;
        }

    }

    private void initView() {
        layout = (LinearLayout) findViewById(R.id.layout);
        imageView = (ImageView) findViewById(R.id.imageview);
        examTextView = (TextView) findViewById(R.id.textview);
        scoreTextView = (TextView) findViewById(R.id.score_view);
        examGifTipView = (ImageView) findViewById(R.id.exam_tip_view);
    }

    /**
     * Only sets the text; the score is visible only while either status is 2.
     */
    public void setScoreValue(String score) {
        scoreTextView.setText(score);
    }


    /**
     * Stores both statuses before a single refresh, so the card never shows a state made from one
     * new status and one old one.
     */
    public void setExamStatus(int studentExamStatus, int classExamStatus) {
        this.studentExamStatus = studentExamStatus;
        this.classExamStatus = classExamStatus;
        initStatus();
    }

    public void setImgResId(int imgResId) {
        imageView.setImageResource(imgResId);
    }

    public int getClassExamStatus() {
        return classExamStatus;
    }

    public int getStudentExamStatus() {
        return studentExamStatus;
    }


    public void setClassExamStatus(int classExamStatus) {
        this.classExamStatus = classExamStatus;
        initStatus();
    }
}
