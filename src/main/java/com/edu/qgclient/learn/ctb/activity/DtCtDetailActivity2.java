/*
 * Detail screen for one exam question: it takes a serialized ExamQuestionSingleInfoEntity from the
 * "CONTENT" extra and places a MyExamResutltContentView built from it inside a scroll view. The
 * title comes from the "TITLE" extra, or from a default string when that extra is empty, and the
 * back button closes the screen.
 */
package com.edu.qgclient.learn.ctb.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.httpentity.ExamQuestionSingleInfoEntity;
import com.edu.qgclient.learn.doubleteacher.view.examresultview.MyExamResutltContentView;
import com.edu.qgclient.publics.base.BaseActivity;

public class DtCtDetailActivity2 extends BaseActivity implements View.OnClickListener {
    private ScrollView contentLayout;
    private MyExamResutltContentView contentView;
    private ExamQuestionSingleInfoEntity examQuestion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dt_ct_detail2);
        initViews();
        // initViews must run first, because showContent writes into contentLayout.
        showContent();
    }

    private void initViews() {
        initTitleBar();
        contentLayout = (ScrollView) findViewById(R.id.content_layout);
    }

    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.title_textview);
        leftView = (TextView) findViewById(R.id.left_textview);
        rightView = (TextView) findViewById(R.id.right_textview);

        String title = this.getIntent().getStringExtra("TITLE");

        // Both null and "" fall back to the default detail title.
        if (TextUtils.isEmpty(title)) {
            titleView.setText(this.getString(R.string.ct_detail));
        } else {
            titleView.setText(title);
        }
        leftView.setText(getString(R.string.return_home));

        Drawable drawable = this.getResources().getDrawable(R.drawable.selector_back_black_bg);
        drawable.setBounds(0, 0,
                drawable.getMinimumWidth(), drawable.getMinimumHeight());
        leftView.setCompoundDrawables(drawable, null, null, null);
        leftView.setOnClickListener(this);
    }


    private void showContent() {
        examQuestion = (ExamQuestionSingleInfoEntity) this.getIntent().getSerializableExtra("CONTENT");
        // Without the extra, the scroll view keeps whatever the layout inflated into it.
        if (examQuestion == null)
            return;

        // Existing children are cleared first, so the scroll view never holds more than one
        // question view.
        contentLayout.removeAllViews();
        contentView = new MyExamResutltContentView(this, examQuestion);
        contentLayout.addView(contentView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_textview:
                this.finish();
                break;
        }
    }
}
