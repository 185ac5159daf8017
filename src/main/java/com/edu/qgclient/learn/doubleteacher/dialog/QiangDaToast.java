/*
 * Centered toast that shows a student's avatar, nickname and campus/class lines for a
 * grab-to-answer round. loadStudentInfo fetches another student's details from the server and
 * fills the views when the response arrives, marking the toast as joined. showSuccess fills the
 * views from the signed-in user and shows the toast at once. cancel resets the views and the
 * joined flag, so the same instance can be reused.
 */
package com.edu.qgclient.learn.doubleteacher.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.httpentity.ClassInfoEntity;
import com.edu.qgclient.learn.doubleteacher.httpentity.GetQiangDaInfo;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.UserInfo;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;

public class QiangDaToast extends Toast {

	private ImageView avatarView;
	private TextView nicknameView;
	private TextView classNameView;
	private Context context;
	private boolean joined = false;
	
	public QiangDaToast(Context context) {
		super(context);
		this.context = context;
		View contentView = View.inflate(context, R.layout.dialog_qiangda_status_layout, null);
		bindViews(contentView);
		setView(contentView);
		setGravity(Gravity.CENTER, 0, 0);
	}

	@Override
	public void setView(View view) {
		super.setView(view);
	}
	
	private void bindViews(View contentView) {
		avatarView = (ImageView) contentView.findViewById(R.id.qiangda_student_headimg_view);
		nicknameView = (TextView) contentView.findViewById(R.id.qiangda_user_nickname_textview);
		classNameView = (TextView) contentView.findViewById(R.id.qiangda_user_classname_textview);
	}

	public void loadStudentInfo(String studentId) {
		JsonResponseCallback<GetQiangDaInfo> callback = new JsonResponseCallback<GetQiangDaInfo>(context) {
			
			@Override
			public void onSuccess(GetQiangDaInfo info) {
				bindStudentInfo(info);
			}

			private void bindStudentInfo(GetQiangDaInfo info) {
				// joined is set as soon as a response arrives, before the views are filled, and
				// isJoined reports it until cancel resets it.
				joined = true;
				if (!TextUtils.isEmpty(info.getStudentinfo().getAvatar())) {
					avatarView.setVisibility(View.VISIBLE);
					Glide.with(QiangDaToast.this.context).load(info.getStudentinfo().getAvatar()).into(avatarView);
				}
				nicknameView.setText(info.getStudentinfo().getNickname());
				String nameText = "";
				String campusName = info.getClassinfo().getCampusname();
				if (!TextUtils.isEmpty(campusName)) {
					// A campus name longer than 9 characters keeps its first 9 plus "...", so a
					// 12-character name shows 9 characters followed by "...".
					if (campusName.length() > 9) {
						campusName = campusName.substring(0, 9);
						campusName += "...";
					}
					nameText = campusName;
				}
				String className = info.getClassinfo().getClassname();
				if (!TextUtils.isEmpty(className)) {
					// A class name longer than 8 characters keeps only its first 7 plus "...", so
					// 10 characters give 7 plus "...", while an 8-character name stays whole. When
					// both names are present they go on two lines, campus first.
					if (className.length() > 8) {
						className = className.substring(0, 7);
						className += "...";
					}
					if (TextUtils.isEmpty(nameText)) {
						nameText = className;
					} else {
						nameText += "\n" + className;
					}
					
				}
				
				classNameView.setText(nameText);
			}
		};
		// This method does not show the toast; only the views change when the response arrives.
		ServerApi.getInstance().getGrabQuestionInfo(context, studentId, callback );
	}

	public void showSuccess(ClassInfoEntity info) {
		UserInfo userInfo = MyApplication.getInstance().getUserInfo();
		if (userInfo == null) {
			return;
		}
		if (!TextUtils.isEmpty(userInfo.getAvatar())) {
			avatarView.setVisibility(View.VISIBLE);
			Glide.with(context).load(userInfo.getAvatar()).placeholder(context.getResources().getDrawable(R.drawable.img_head_118)).into(avatarView);
		} else {
			avatarView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_head_118));
		}
		nicknameView.setText("恭喜你抢答成功！");
		String campusName = userInfo.getCampusinfo().getName();
		// Without a campus name on the user, only the entity's campus name is shown; otherwise the
		// user's campus and the entity's class name fill two lines.
		classNameView.setText(TextUtils.isEmpty(campusName) ? info.getCampusname() : campusName+"\n"+info.getClassname());
		show();
	}

	@Override
	public void show() {
		super.show();
		setDuration(Toast.LENGTH_LONG);
	}
	
	@Override
	public void cancel() {
		super.cancel();
		// Resets to the default avatar and clears both texts so that a reused toast does not show
		// stale data.
		avatarView.setImageResource(R.drawable.img_head_118);
		classNameView.setText(null);
		nicknameView.setText(null);
		joined = false;
	}

	public boolean isJoined() {
		return joined;
	}
}
