/*
 * Shows centered toasts, either a caller-supplied view or text in R.layout.toast_layout, keeping
 * only one visible. Each show method cancels the toast held in the static field, then creates,
 * configures and shows a new one. cancel hides the current toast, and showTextResource resolves a
 * string id and shows it as short text.
 */
package com.lanvolia.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.qgclient.R;

public class ToastUtils {

    /**
     * Latest toast shown, shared across all calls so the next show or cancel can dismiss it.
     */
    private static Toast toast;

    /**
     * 设置自定义视图
     **/
    public static void showView(Context context, View view, int duration) {
        if (toast != null)
            toast.cancel();
        toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Expected to be Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        toast.setDuration(duration);
        toast.show();
    }

    public static void showTextWithDuration(Context context, String text, int duration) {
        if (toast != null)
            toast.cancel();
        toast = new Toast(context);
        View view = View.inflate(context, R.layout.toast_layout, null);
        // The layout must contain a TextView with id textview, or setText throws
        // NullPointerException.
        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(text);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.show();
    }

    public static void showText(Context context, String text) {
        if (toast != null)
            toast.cancel();
        toast = new Toast(context);
        View view = View.inflate(context, R.layout.toast_layout, null);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(text);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }

    public static void showTextResource(Context context, int id) {
        String text = context.getResources().getString(id);
        // An unknown id makes getString throw Resources.NotFoundException before anything is
        // shown.
        showText(context, text);
    }


}
