/*
 * Abstract dialog that subclasses render; ApkDownloader needs only its two setters, plus
 * getContext to find the download folder.
 */
package com.lanvolia.utils.update;

import android.app.Dialog;
import android.content.Context;

/**
 * Download progress as ApkDownloader reports it: setMax once with the size in bytes, then
 * setProgress with the bytes so far. Both are called on the download thread.
 */
public abstract class BaseProgressDialog extends Dialog {

    public BaseProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public abstract void setMax(int max);

    public abstract void setProgress(int progress);
}
