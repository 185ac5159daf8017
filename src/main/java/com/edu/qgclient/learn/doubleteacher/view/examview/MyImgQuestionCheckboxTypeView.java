/*
 * Shows an image multiple-choice question with five checkboxes, A to E, and marks the answers
 * stored in the entity. setEntity() stores the entity and runs initData(), which loads the picture
 * with Glide and checks each letter found in getMyAnswers(). The options ignore touches until
 * setListener() is called. From then on, each check change adds its letter to the entity or
 * removes it, and passes the entity to the callback.
 */
package com.edu.qgclient.learn.doubleteacher.view.examview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.listener.CheckedCallback;
import com.edu.qgclient.learn.doubleteacher.httpentity.ExamQuestionSingleInfoEntity;

/**
 * 图片试题：加载多选试题布局（包含图片加载、答案判断、监听返回checkbox选择）
 */

public class MyImgQuestionCheckboxTypeView extends LinearLayout implements View.OnTouchListener, CheckBox.OnCheckedChangeListener{
    private ImageView imageView;
    /**
     * The letters A to E are tied to these boxes in both init() and onCheckedChanged(), so a sixth
     * option needs both extended.
     */
    private CheckBox checkA,checkB,checkC,checkD,checkE;

    /**
     * Read by onTouch(); while it is false, every touch on a checkbox is consumed, so a tap cannot
     * change it.
     */
    private boolean canTouchCheckbox = false;//true:可以对控件进行点击 false:不可以对控件进行点击

    private CheckedCallback listener;
    private ExamQuestionSingleInfoEntity entity;

    public MyImgQuestionCheckboxTypeView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.layout_single_exam_img_question_check,this);
        imageView = (ImageView) findViewById(R.id.imageview);
        checkA = (CheckBox) findViewById(R.id.checkbox_a);
        checkB = (CheckBox) findViewById(R.id.checkbox_b);
        checkC = (CheckBox) findViewById(R.id.checkbox_c);
        checkD = (CheckBox) findViewById(R.id.checkbox_d);
        checkE = (CheckBox) findViewById(R.id.checkbox_e);

        checkA.setOnTouchListener(this);
        checkB.setOnTouchListener(this);
        checkC.setOnTouchListener(this);
        checkD.setOnTouchListener(this);
        checkE.setOnTouchListener(this);
    }

    /**
     * Public, so it can be run again; it only checks boxes and never unchecks one whose letter has
     * left the answer list.
     */
    public void initData(){
        if(entity==null)return;
        //使用Glide加载网络图片
        Glide.with(getContext()).load(entity.getTipicurl()).into(imageView);

        //初始化答案判断
        if(entity.getMyAnswers().contains("A")){
            // A box is marked selected only when getRight() is 0, the value the result view shows
            // as a wrong answer.
            checkA.setSelected(entity.getRight()==0);
            // If setListener() ran before setEntity(), this setChecked() reaches
            // onCheckedChanged(), which passes the letter to addMyAnswer() and the callback again.
            checkA.setChecked(true);
        }
        if(entity.getMyAnswers().contains("B")){
            checkB.setSelected(entity.getRight()==0);
            checkB.setChecked(true);
        }
        if(entity.getMyAnswers().contains("C")){
            checkC.setSelected(entity.getRight()==0);
            checkC.setChecked(true);
        }
        if(entity.getMyAnswers().contains("D")){
            checkD.setSelected(entity.getRight()==0);
            checkD.setChecked(true);
        }
        if(entity.getMyAnswers().contains("E")){
            checkE.setSelected(entity.getRight()==0);
            checkE.setChecked(true);
        }
    }

    //只有这里才允许能够点击控件，注册监听器
    public void setListener(CheckedCallback listener){
        // Turning on touch and registering the check listeners happen together, so only a view
        // given a callback can be changed by the user and report changes.
        canTouchCheckbox = true;
        this.listener = listener;
        checkA.setOnCheckedChangeListener(this);
        checkB.setOnCheckedChangeListener(this);
        checkC.setOnCheckedChangeListener(this);
        checkD.setOnCheckedChangeListener(this);
        checkE.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Without a callback, the change is not written into the entity at all.
        if(listener==null)return;

        switch(buttonView.getId()){
            case R.id.checkbox_a:
                if(isChecked)entity.addMyAnswer("A");
                else entity.removeMyAnswer("A");
                break;
            case R.id.checkbox_b:
                if(isChecked)entity.addMyAnswer("B");
                else entity.removeMyAnswer("B");
                break;
            case R.id.checkbox_c:
                if(isChecked)entity.addMyAnswer("C");
                else entity.removeMyAnswer("C");
                break;
            case R.id.checkbox_d:
                if(isChecked)entity.addMyAnswer("D");
                else entity.removeMyAnswer("D");
                break;
            case R.id.checkbox_e:
                if(isChecked)entity.addMyAnswer("E");
                else entity.removeMyAnswer("E");
                break;
        }
        // Called after the answer list is updated, for unchecks as well as checks.
        listener.onChecked(entity);
    }

    public void setEntity(ExamQuestionSingleInfoEntity entity){
        this.entity = entity;
        initData();
    }

    //是否允许点击控件
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch before the checkbox handles it, which keeps the view
        // read-only until setListener().
        return !canTouchCheckbox;
    }
}
