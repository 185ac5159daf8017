/*
 * Renders one exam option row: a checkbox labelled A to E by position, followed by a WebView
 * holding the option's HTML. The constructor decides whether the row is clickable. Only clickable
 * rows get the click toggle and the check listener, and such a row reports to the
 * setOptionClickListener() callback each time its box becomes checked. Callers pick the radio or
 * checkbox look with setSingleChoice(), supply HTML with initOptionValue(), and restore a saved
 * answer with setMyAnswersValue() or set the state directly with setCheckStatus().
 */
package com.edu.qgclient.learn.doubleteacher.view.examview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.listener.CheckedCallback;
import com.edu.qgclient.learn.doubleteacher.httpentity.ExamQuestionSingleInfoEntity;
import com.edu.qgclient.publics.view.MyWebViewNoTouch;

public class MyWebViewOptionItemView extends LinearLayout implements View.OnClickListener, CheckBox.OnCheckedChangeListener {
    private String optionValue;
    /**
     * Controls both the left drawable and onClick(): while true, a tap cannot uncheck a checked
     * row.
     */
    private boolean isSingleChoice = true;//默认单选题

    private CheckBox checkBox;
    private MyWebViewNoTouch webView;
    private CheckedCallback<MyWebViewOptionItemView> listener;

    /**
     * A non-clickable row gets a transparent background and no listeners, so it only shows state
     * set from code.
     */
    public MyWebViewOptionItemView(Context context, int position, boolean canClick) {
        super(context);
        setOrientation(HORIZONTAL);
        setClickable(canClick);//是否可以点击
        setGravity(Gravity.CENTER_VERTICAL);
        if(canClick){
            setBackgroundResource(R.drawable.selector_webview_item_cilck_bg);
        }else{//透明背景
            setBackgroundResource(R.color.transparent);
        }
        int paddingSize = context.getResources().getDimensionPixelOffset(R.dimen.margin_l);
        setPadding(paddingSize, paddingSize, paddingSize, paddingSize);


        // The layout is inflated before any WebView is added, so the checkbox comes first in the
        // horizontal row.
        inflate(context, R.layout.layout_option_item_view, this);
        checkBox = (CheckBox)findViewById(R.id.checkbox);
        initCheckBoxValue(position);

        setListener(canClick);
    }

    //设置监听器
    private void setListener(boolean canClick){
        if(canClick){//只有可点击的考题选项才需要设置
            setOnClickListener(this);
            checkBox.setOnCheckedChangeListener(this);
        }
    }

    //设置Checkbox点击监听事件
    public void setOptionClickListener(CheckedCallback<MyWebViewOptionItemView> listener){
        // Takes effect only on clickable rows, since only they register this view as the
        // checkbox's change listener.
        this.listener = listener;
    }

    //初始化CheckBox的值--根据position
    private void initCheckBoxValue(int position){
        // Positions outside 0 to 4 keep the default "A"; for example, 2 labels the box "C".
        String value = "A";
        switch(position){
            case 0:
                value = "A";
                break;
            case 1:
                value = "B";
                break;
            case 2:
                value = "C";
                break;
            case 3:
                value = "D";
                break;
            case 4:
                value = "E";
                break;
        }
        checkBox.setText(value);
    }

    //是否单选、多选界面
    public void setSingleChoice(boolean isSingleChoice){
        this.isSingleChoice = isSingleChoice;
        Drawable d;//通过Resource.getDrawable()取得一个Drawable对象
        if(this.isSingleChoice)
            d=getResources().getDrawable(R.drawable.selector_exam_web_item_radio_drawable);
        else d=getResources().getDrawable(R.drawable.selector_exam_web_item_checkbox_drawable);// 获取到一个Drawable对象
        // Width comes from the intrinsic size and height from the minimum height;
        // setCompoundDrawables() needs these bounds to draw the image.
        d.setBounds(0,0, d.getIntrinsicWidth(), d.getMinimumHeight());// 设置图片的位置
        checkBox.setCompoundDrawables(d,null,null,null);// 设置在左边
    }


    //获得是否单选界面
    public boolean isSingleChoice(){
        return isSingleChoice;
    }


    //初始化考题选项内容
    public void initOptionValue(String optionValue){
        this.optionValue = optionValue;
        setWebViewData();
    }

    //把数据设置到WebView中显示
    private void setWebViewData(){
        // Each call creates and appends a new WebView, so calling initOptionValue() twice adds a
        // second one, and the field keeps only the latest.
        webView = new MyWebViewNoTouch(getContext());
        webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");//设置默认编码格式或者在下面的接口添加
        settings.setLoadsImagesAutomatically(true);//自动加载图片
        webView.loadDataWithBaseURL(null, optionValue, "text/html", "UTF-8", null);//必须加上 charset=UTF-8
        addView(webView);
    }

    @Override
    public void onClick(View v) {
        // Example: on a single-choice row that is already checked, the tap is ignored; a
        // multiple-choice row toggles either way.
        if(checkBox.isChecked()&&isSingleChoice)return;//如果单选题，且已经选中，那么就不再改变选择状态
        checkBox.setChecked(!checkBox.isChecked());//单选、多选题改变状态
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking is never reported; the callback receives this row, and getCheckedValue()
        // gives its letter.
        if(isChecked&&listener!=null){//点击选中
            listener.onChecked(this);//返回该考题选项点击事件
        }
    }

    //设置考题选项选中状态
    public void setCheckStatus(boolean isChecked){
        // On clickable rows, checking from code also fires the callback, because the change
        // listener sees code changes too.
        checkBox.setChecked(isChecked);
    }

    //获得考题选项是否选中状态--取决于CheckBox的状态
    public boolean getCheckStatus(){
        return checkBox.isChecked();
    }

    //获得考题选项值描述
    public String getCheckedValue(){
        // The letter is the checkbox label set in initCheckBoxValue(), the same letters used with
        // the entity's answer list.
        return checkBox.getText().toString();
    }


    /**
     * 根据我的考题集合答案，判断是否选中
     * @param entity
     */
    public void setMyAnswersValue(ExamQuestionSingleInfoEntity entity){
        if(entity==null) return ;
        // With no saved answers, the box keeps its current state instead of being cleared.
        if(entity.getMyAnswers()==null || entity.getMyAnswers().size()<=0)return ;

        String value = checkBox.getText().toString();
        // Marked selected only when getRight() is 0; checking here also reaches the callback on
        // clickable rows.
        if(entity.getMyAnswers().contains(value)){
            checkBox.setSelected(entity.getRight()==0);
            checkBox.setChecked(true);
        }else{//否则不选中
            checkBox.setChecked(false);
        }
    }
}
