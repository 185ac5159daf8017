/*
 * Hosts the entry screen for this feature: a transparent title bar with a white back control and a
 * "my" entry on the right, plus a capture button. One click handler serves all three views and
 * switches on the view id: back closes the screen, the right text opens CTListActivity, and the
 * capture button starts TakeSinglePhotoActivity for a result.
 */
package com.edu.qgclient.learn.ctb.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.publics.base.BaseActivity;

/**
 * 
 * ClassName: CTBMainActivity
 *
 */
public class CTBMainActivity extends BaseActivity implements View.OnClickListener{
    private TextView titleTextView, leftTextView, rightTextView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ctb);
        initViews();
    }

    private void initViews() {
        initTitleBar();
        findViewById(R.id.iv_paizhao).setOnClickListener(this);
    }
    
    private void initTitleBar(){
        titleTextView = (TextView) findViewById(R.id.title_textview);
        leftTextView = (TextView) findViewById(R.id.left_textview);
        rightTextView = (TextView) findViewById(R.id.right_textview);
        titleTextView.setText(getString(R.string.ctb));
        rightTextView.setText(getString(R.string.my_ct));
        rightTextView.setTextColor(getResources().getColorStateList(R.color.selector_my_ct));
        titleTextView.setTextColor(getResources().getColor(R.color.white));
        Drawable drawable = getResources().getDrawable(R.drawable.selector_back_white_bg);
        // setCompoundDrawables draws a drawable only within its own bounds, so the bounds are set
        // to the drawable's minimum size first; without them the back icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        leftTextView.setCompoundDrawables(drawable, null, null, null);
        leftTextView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        
        // Hiding the divider and making the title layout transparent lets the screen's own
        // background show behind the white title text.
        findViewById(R.id.v_divider_line).setVisibility(View.GONE);
        findViewById(R.id.layout_title).setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_textview:
            finish();
            break;
        case R.id.right_textview:
            startActivity(new Intent(this,CTListActivity.class));
            break;
        case R.id.iv_paizhao:
            // Request code 1000 tags the result that comes back from the capture screen.
            startActivityForResult(new Intent(this,TakeSinglePhotoActivity.class),1000);
            break;
        }
    }
}
