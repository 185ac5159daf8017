/*
 * Inflates the web multiple-choice question layout into a vertical LinearLayout, with no data
 * binding or listeners of its own.
 */
package com.edu.qgclient.learn.doubleteacher.view.examview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.edu.qgclient.R;

public class MyWebViewQuestionCheckboxTypeView extends LinearLayout {
    public MyWebViewQuestionCheckboxTypeView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.layout_single_exam_webview_question_check, this);
    }
}
