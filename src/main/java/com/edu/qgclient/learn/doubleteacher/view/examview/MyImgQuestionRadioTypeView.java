/*
 * Shows an image single-choice question with radio buttons A to E inside a RadioGroup, and
 * restores the first saved answer from the entity. setEntity() stores the entity and runs
 * initData(), which loads the picture with Glide and checks the matching button. Touches on the
 * buttons and on the group are consumed until setListener() is called. After that, each group
 * selection replaces the entity's answer list with the chosen letter and passes the entity to the
 * callback.
 */
package com.edu.qgclient.learn.doubleteacher.view.examview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bumptech.glide.Glide;
import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.listener.CheckedCallback;
import com.edu.qgclient.learn.doubleteacher.httpentity.ExamQuestionSingleInfoEntity;

/**
 * 图片试题：加载单选试题布局（包含图片加载、答案判断、监听返回radio选择）
 */

public class MyImgQuestionRadioTypeView extends LinearLayout implements View.OnTouchListener, RadioGroup.OnCheckedChangeListener{
    private ImageView imageView;
    /**
     * These fields are used directly only to set the selected state; checking goes through the
     * group's children by position.
     */
    private RadioButton radioButtonA,radioButtonB,radioButtonC,radioButtonD,radioButtonE;
    private RadioGroup radioGroup;

    /**
     * Read by onTouch(); while it is false, every touch on the buttons and on the group is
     * consumed.
     */
    private boolean canTouchRadio = false;//默认为false，true:可以对控件进行点击 false:不可以对控件进行点击
    private CheckedCallback<ExamQuestionSingleInfoEntity> listener;
    private ExamQuestionSingleInfoEntity entity;

    public MyImgQuestionRadioTypeView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.layout_single_exam_img_question_radio,this);

        imageView = (ImageView) findViewById(R.id.imageview);

        radioButtonA = (RadioButton) findViewById(R.id.radio_a);
        radioButtonB = (RadioButton) findViewById(R.id.radio_b);
        radioButtonC = (RadioButton) findViewById(R.id.radio_c);
        radioButtonD = (RadioButton) findViewById(R.id.radio_d);
        radioButtonE = (RadioButton) findViewById(R.id.radio_e);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);

        radioButtonA.setOnTouchListener(this);
        radioButtonB.setOnTouchListener(this);
        radioButtonC.setOnTouchListener(this);
        radioButtonD.setOnTouchListener(this);
        radioButtonE.setOnTouchListener(this);
        radioGroup.setOnTouchListener(this);
    }

    /**
     * Only the first saved answer is read; a letter outside A to E leaves every button unchecked.
     */
    private void initData(){
        if(entity==null)return;
        //使用Glide加载网络图片
        Glide.with(getContext()).load(entity.getTipicurl()).into(imageView);

        //初始化选中答案
        if(entity.getMyAnswers().size()>0) {
            switch (entity.getMyAnswers().get(0)) {
                case "A":
                    // Marked selected only when getRight() is 0, the value the result view shows
                    // as wrong.
                    radioButtonA.setSelected(entity.getRight()==0);
                    //设置OptionA选中
                    ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
                    break;
                case "B":
                    radioButtonB.setSelected(entity.getRight()==0);
                    //设置OptionB选中
                    ((RadioButton) radioGroup.getChildAt(1)).setChecked(true);
                    break;
                case "C":
                    radioButtonC.setSelected(entity.getRight()==0);
                    //设置OptionC选中
                    ((RadioButton) radioGroup.getChildAt(2)).setChecked(true);
                    break;
                case "D":
                    radioButtonD.setSelected(entity.getRight()==0);
                    //设置OptionD选中
                    ((RadioButton) radioGroup.getChildAt(3)).setChecked(true);
                    break;
                case "E":
                    radioButtonE.setSelected(entity.getRight()==0);
                    //设置OptionE选中
                    ((RadioButton) radioGroup.getChildAt(4)).setChecked(true);
                    break;
            }
        }
    }

    //只有调用此方法才允许对相应的RadioButton进行点击
    public void setListener(CheckedCallback<ExamQuestionSingleInfoEntity> listener) {
        // The group listener is attached only here, so calling setEntity() first restores the
        // saved answer without a callback.
        canTouchRadio = true;
        this.listener = listener;
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if(listener==null)return;

        //每次选中要清空集合
        entity.getMyAnswers().clear();

        // The list is cleared before the switch, so an id outside A to E leaves the answers empty
        // and sends no callback. Example: with answers ["B"], tapping C gives ["C"] and one
        // onChecked() call.
        switch (checkedId){
            case R.id.radio_a:
                entity.addMyAnswer("A");
                listener.onChecked(entity);
                break;
            case R.id.radio_b:
                entity.addMyAnswer("B");
                listener.onChecked(entity);
                break;
            case R.id.radio_c:
                entity.addMyAnswer("C");
                listener.onChecked(entity);
                break;
            case R.id.radio_d:
                entity.addMyAnswer("D");
                listener.onChecked(entity);
                break;
            case R.id.radio_e:
                entity.addMyAnswer("E");
                listener.onChecked(entity);
                break;
        }
    }

    public void setEntity(ExamQuestionSingleInfoEntity entity){
        this.entity = entity;
        initData();
    }

    //判断当前控件是否可以点击
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch, so no button toggles while no listener is set.
        return !canTouchRadio;//控件不可点击
    }
}
