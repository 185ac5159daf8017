/*
 * Asks for a classroom password and hands it back through a callback. The layout is inflated and
 * bound in the constructor, so setRoomInfo and setClassroomName already work before the dialog is
 * shown. Pressing complete with non-empty text writes the password into the held room entity and
 * reports it to the callback as "success". The close button clears the field and dismisses. Back
 * presses and outside touches cannot cancel the dialog, so those two buttons are its only
 * controls.
 */
package com.edu.qgclient.learn.doubleteacher.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.httpentity.ClassRoomInfoEntity;
import com.edu.qgclient.publics.base.ScreenScaledDialog;
import com.edu.qgclient.publics.callback.DataCallback;
import com.lanvolia.utils.ToastUtils;

public class ClassroomPasswordDialog extends ScreenScaledDialog implements View.OnClickListener{

	private TextView titleView;
	private EditText passwordView;
	private View completeView;
	
	private ClassRoomInfoEntity roomInfo;
	private DataCallback callback;
	
	/**
	 * The chained constructor builds the views first and the callback is stored afterwards; no
	 * click can arrive in between.
	 */
	public ClassroomPasswordDialog(Context context, DataCallback callback) {
		this(context, R.style.dialogStyle_hasBG);
		this.callback = callback;
	}
	
	public ClassroomPasswordDialog(Context context, int dialogStyle) {
		super(context, dialogStyle);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		initLayout();
	}

	private void initLayout() {
		View contentView = View.inflate(getContext(), R.layout.dialog_comein_classroom_layout, null);
		bindViews(contentView);
		setContentView(contentView);
	}
	
	private void bindViews(View contentView) {
		titleView = (TextView) contentView.findViewById(R.id.dialog_top_title_view);
		passwordView = (EditText) contentView.findViewById(R.id.classroom_password_view);
		completeView = contentView.findViewById(R.id.complete_view);
		
		completeView.setOnClickListener(this);
		contentView.findViewById(R.id.dialog_close_view).setOnClickListener(this);
	}

	public void setRoomInfo(ClassRoomInfoEntity roomInfo) {
		this.roomInfo = roomInfo;
		// A null entity is still stored, which turns later completes into a no-op, but the title
		// keeps whatever text it had.
		if(roomInfo != null) {
			setClassroomName(roomInfo.getClassroomname());
		}
	}

	public void setClassroomName(String classroomname) {
		titleView.setText(classroomname);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.complete_view:
			String password = passwordView.getText().toString();
			if (TextUtils.isEmpty(password)) {
				ToastUtils.showText(getContext(), getContext().getString(R.string.password_is_empty));
				return;
			}
			enterRoom(password);
			break;
		case R.id.dialog_close_view:
			passwordView.setText(null);
			dismiss();
			break;
		default:
			break;
		}
	}

	private void enterRoom(String password) {
		// The field is cleared before the room check, so the typed text is gone even when nothing
		// is reported. The dialog stays open, and the callback receives the same entity that was
		// passed to setRoomInfo, now carrying the password.
		passwordView.setText(null);
		if (roomInfo == null) {
			return;
		}
		roomInfo.setPassword(password);
		if (callback != null) {
			callback.onResult("success", roomInfo);
		}
	}
	
	public void clearPassword() {
		if(passwordView != null) {
			passwordView.setText(null);
		}
	}
}
