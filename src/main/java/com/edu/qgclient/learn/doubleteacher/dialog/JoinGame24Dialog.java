/*
 * Invitation dialog that lets a student join a running game and then opens the prepare screen. The
 * constructor takes the class, classroom and game ids plus the game type, which selects both the
 * artwork in applyTheme and the server join call. A join tap blocks further clicks while the
 * request is out. On success the ids are passed on to PrepareGame24Activity, and when loading
 * finishes, clicks are re-enabled and the dialog dismisses.
 */
package com.edu.qgclient.learn.doubleteacher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.ctb.util.SharedPrefsUtil;
import com.edu.qgclient.learn.doubleteacher.activity.PrepareGame24Activity;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;

public class JoinGame24Dialog extends Dialog implements View.OnClickListener {

	// 1: 24 game, 2: chengyu game, 3: focus game
	private int gameType;
    private String gameId;
    private String classRoomId;
    private String classId;
    private boolean clickable;
    private ImageView closeButton;
    private ImageView joinButton;
    private ImageView bgView;
    private boolean shown;
    
    protected JoinGame24Dialog() {
        super(null);
    }

    public JoinGame24Dialog(Context context, String classId, String classRoomId, String gameId, int gameType) {
        super(context, R.style.dialogStyle_hasBG);
        this.classId = classId;
        this.classRoomId = classRoomId;
        this.gameId = gameId;
        this.gameType = gameType;
        this.clickable = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_join_game24);
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        shown = true;
        initViews();
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        joinButton = (ImageView) findViewById(R.id.iv_join_game);
        joinButton.setOnClickListener(this);
        bgView = (ImageView) findViewById(R.id.iv_join_game_bg);
        applyTheme();
    }
    
    private void applyTheme() {
    	switch (gameType) {
		case 1:
			bgView.setImageResource(R.drawable.bg_student_join_game24);
			joinButton.setImageResource(R.drawable.selector_game24_start);
			closeButton.setImageResource(R.drawable.selector_prepare_game24_close);
			break;

		case 2:
			bgView.setImageResource(R.drawable.bg_student_join_game_chengyu);
			joinButton.setImageResource(R.drawable.selector_game_chengyu_start);
			closeButton.setImageResource(R.drawable.selector_prepare_game_chengyu_close);
			break;

		case 3:
			bgView.setImageResource(R.drawable.bg_student_join_game_focus);
			joinButton.setImageResource(R.drawable.selector_game_focus_start);
			closeButton.setImageResource(R.drawable.selector_prepare_game_focus_close);
			break;
			
		default:
			break;
		}
    }

    @Override
    public void onClick(View v) {
    	// While a join request is in flight, every tap is ignored, including taps on close.
    	if (!clickable) {
			return;
		}
    	
        int id = v.getId();
        switch (id) {
        case R.id.iv_close:
            dismiss();
            break;
        case R.id.iv_join_game:
        	// Cleared before the request so that a double tap cannot send two join calls;
        	// finishLoading sets it back.
        	clickable = false;
        	JsonResponseCallback<Object> callback = new JsonResponseCallback<Object>(getContext()) {
        		
        		@Override
        		public void onSuccess(Object data) {
        			// The 24-point join answers with the number sets PlayingGame24Activity reads.
        			if (gameType == 1 && data instanceof String) {
        				SharedPrefsUtil.putString(getContext(), "GAME24_LIST", (String) data, "SP_FILE_NAME_GAME24");
        			}
        			// The extras carry the four constructor values under exactly these keys, and
        			// the activity is started from the dialog's own context.
        			Intent intent = new Intent(JoinGame24Dialog.this.getContext(), PrepareGame24Activity.class);
        			intent.putExtra("CLASS_ID_KEY", classId);
        			intent.putExtra("CLASS_ROOM_ID_KEY", classRoomId);
        			intent.putExtra("GMAE_ID_KEY", gameId);
        			intent.putExtra("GMAE_TYPE", gameType);
        			JoinGame24Dialog.this.getContext().startActivity(intent);
        		}
        		
        		@Override
        		public void finishLoading() {
        			// When the base callback reports the end of loading, this re-enables clicks
        			// and closes the dialog. super runs first so that the base class's own loading
        			// handling still happens.
        			super.finishLoading();
        			clickable = true;
        			JoinGame24Dialog.this.dismiss();
        		}
        	};
        	// For a type other than 1 to 3, no request is sent, so clickable stays false and every
        	// later tap, close included, is ignored.
        	switch (gameType) {
			case 1:
				ServerApi.getInstance().joinGame24(getContext(), classId, classRoomId, gameId, callback );
				break;
				
			case 2:
				ServerApi.getInstance().joinGameChengyu(getContext(), classId, classRoomId, gameId, callback );
				break;
				
			case 3:
				ServerApi.getInstance().joinGameFocus(getContext(), classId, classRoomId, gameId, callback );
				break;

			default:
				break;
			}
            break;
        }
    }

}
