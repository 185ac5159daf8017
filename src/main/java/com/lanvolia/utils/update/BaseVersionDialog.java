/*
 * Base class for new-version prompts; Dialog already supplies the public show() that UpdatePrompt
 * asks for, so a subclass only has to add setVersionInfo.
 */
package com.lanvolia.utils.update;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the new-version dialog; subclasses show the version and call updateListener.onClose()
 * when the user closes it.
 */
public abstract class BaseVersionDialog extends Dialog implements UpdatePrompt {

    protected UpdateListener updateListener;

    public BaseVersionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
