/*
 * Sizes the popup to the space below its anchor just before showing it on Android N and above;
 * earlier versions show it unchanged.
 */
package com.edu.qgclient.publics.view;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow whose full-height drop-down starts below its anchor: from Android N on, a
 * MATCH_PARENT popup shown with showAsDropDown would otherwise cover the anchor too.
 */
public class MyPopupWindow extends PopupWindow {

    public MyPopupWindow(View contentView) {
        super(contentView);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            // Screen height minus the anchor's bottom: a 1920 px screen with the anchor ending at
            // 300 gives a popup 1620 px tall.
            setHeight(anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom);
        }
        super.showAsDropDown(anchor);
    }
}
