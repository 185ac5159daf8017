/*
 * Shows a full-screen custom toast with centered text and hides it itself after a fixed delay.
 */
package com.edu.qgclient.publics.helper;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.qgclient.R;
import com.lanvolia.utils.DensityUtils;

public class ToastHelper {

    private static Context appContext;

    public static void show(Context context, String msg)
    {
        appContext = context;
        make(context, msg, Toast.LENGTH_SHORT);
    }

    public static Toast make(Context context, String msg, int length)
    {
        appContext = context;
        return build(context, msg, length);
    }

    public static Toast build(Context context, final String msg, int length) {
        // Maps Toast.LENGTH_SHORT (0) to 1500 ms and Toast.LENGTH_LONG (1) to 2500 ms; any other
        // value is used directly as milliseconds.
        if (length == 0) {
            length = 1500;
        } else if(length == 1) {
            length = 2500;
        }
        final int duration = length;
        final Toast toast = new Toast(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.layout_custom_toast, null);
        // The inflated layout's first child is sized to the whole screen, so the message sits
        // inside a screen-sized frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtils.getScreenWidth(context), DensityUtils.getScreenHeight(context));
        layout.getChildAt(0).setLayoutParams(layoutParams);
        layout.requestLayout();

        TextView tv = (TextView) layout.findViewById(R.id.tv_message);
        tv.setText(msg);

        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        // The Handler binds to the calling thread's Looper, so build must run on a thread that has
        // one, normally the main thread. The delayed cancel hides the toast after duration,
        // whatever the system toast length is.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, duration);
        return toast;
    }

}
