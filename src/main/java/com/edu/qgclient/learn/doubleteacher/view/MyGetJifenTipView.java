/*
 * A tip view, built only in code, that inflates its layout and shows the given value with a plus
 * sign, so "5" shows "+5".
 */
package com.edu.qgclient.learn.doubleteacher.view;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.qgclient.R;

public class MyGetJifenTipView extends RelativeLayout {

    private TextView jifenValueView;
    private String value;

    public MyGetJifenTipView(Context context, String value) {
        super(context);
        this.value = value;
        init();
    }


    private void init() {
        inflate(getContext(), R.layout.view_get_jifen_layout, this);

        jifenValueView = (TextView) findViewById(R.id.jifen_num_view);

        // Java string concatenation turns a null value into "+null".
        jifenValueView.setText("+" + value);
    }


}
