/*
 * Callback pair that the hint dialogs call from their submit and cancel buttons.
 */
package com.edu.qgclient.learn.kanke.callback;

/**
* 提示对话框的确定与取消回调
*/
public interface HintActionListener {
    void onSubmit();

    void onCancel();
}
