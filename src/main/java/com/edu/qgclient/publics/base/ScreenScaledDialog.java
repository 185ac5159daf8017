/*
 * Dialog whose content width is a fixed share of the screen's shorter side: 60% on tablets and 80%
 * otherwise, with wrap-content height and centred placement. Both setContentView overloads go
 * through this sizing.
 */
package com.edu.qgclient.publics.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lanvolia.utils.DeviceUtils;
import com.lanvolia.utils.ScreenUtils;

public class ScreenScaledDialog extends Dialog {

    public boolean scaleEnabled = true;
    /**
     * Evaluated once, after the Dialog constructor has set the context.
     */
    private boolean tablet = DeviceUtils.isTablet(getContext());

    public ScreenScaledDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating here and passing the view on makes layout ids get the same sizing as views.
        setContentView(View.inflate(getContext(), layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        WindowManager.LayoutParams dialogParams = new WindowManager.LayoutParams();
        int width = ScreenUtils.getInstance(getContext()).getScreenWidth();
        int height = ScreenUtils.getInstance(getContext()).getScreenHeight();
        // Using the shorter side keeps the width the same in both orientations. A 1080x1920 phone
        // gets 864 px portrait or landscape, and a 1600x2560 tablet gets 960 px.
        if (width > height){
            dialogParams.width = (int) (height * (tablet ? 0.6 : 0.8));
        }else{
            dialogParams.width = (int) (width * (tablet ? 0.6 : 0.8));
        }
        dialogParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogParams.gravity = Gravity.CENTER;
        super.setContentView(view, dialogParams);
    }
}
