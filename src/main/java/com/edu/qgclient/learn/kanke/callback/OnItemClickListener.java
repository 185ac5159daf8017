/*
 * Single-method callback that receives a clicked view together with its integer position.
 */
package com.edu.qgclient.learn.kanke.callback;

import android.view.View;

/**
* 条目点击接口
*/
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
