/*
 * Non-cancellable notice with a message and a single OK button. Views are built in the
 * constructor, so setMessage works before the dialog is shown. OK reports "close_classroom" to the
 * callback and then dismisses.
 */
package com.edu.qgclient.learn.doubleteacher.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.publics.base.ScreenScaledDialog;
import com.edu.qgclient.publics.callback.DataCallback;

public class NoClassDialog extends ScreenScaledDialog implements View.OnClickListener{

	private TextView noneText;
	private DataCallback<String> callback;
	
	private boolean pending = false;
	
	public NoClassDialog(Context context, DataCallback<String> callback) {
		this(context, R.style.dialogStyle_hasBG);
		this.callback = callback;
	}
	
	public NoClassDialog(Context context, int theme) {
		super(context, theme);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		initView();
	}

	private void initView() {
		View contentView = View.inflate(getContext(), R.layout.dialog_noclass_layout, null);
		bindViews(contentView);
		setContentView(contentView);
	}

	private void bindViews(View contentView) {
		noneText = (TextView) contentView.findViewById(R.id.none_textview);
		contentView.findViewById(R.id.ok_view).setOnClickListener(this);
	}
	
	public void setMessage(String message) {
		// Empty or null messages are ignored, which leaves the layout's default text in place.
		if(TextUtils.isEmpty(message)) {
			return;
		}
		noneText.setText(message);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.ok_view) {
			if(callback != null) {
				// The key is the only data passed; the value is always null.
				callback.onResult("close_classroom", null);
			}
			dismiss();
		}
	}

}
