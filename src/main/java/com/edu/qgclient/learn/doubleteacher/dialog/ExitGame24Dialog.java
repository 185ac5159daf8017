/*
 * Confirmation dialog shown before leaving one of the classroom games. Views are built in
 * onCreate, which runs on the first show, so setGameType must be called before then for the
 * matching hint to appear. An unknown type leaves the layout's default hint. The exit button only
 * notifies the callback and does not dismiss, while the close button just dismisses.
 */
package com.edu.qgclient.learn.doubleteacher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.publics.callback.DataCallback;

public class ExitGame24Dialog extends Dialog implements View.OnClickListener {

    private ImageView closeButton;
    private ImageView exitButton;
    private TextView hintView;
    
    private DataCallback<Object> callback = null;
    // 1: 24 game, 2: chengyu game, 3: focus game
    private int gameType = 1;

	public void setGameType(int gameType) {
		this.gameType = gameType;
	}
	
    public void setCallback(DataCallback<Object> callback) {
		this.callback = callback;
	}

	public ExitGame24Dialog(Context context) {
        this(context, 0);
    }
	
	public ExitGame24Dialog(Context context, int theme) {
		super(context, R.style.dialogStyle_hasBG);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit_game24);
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        exitButton = (ImageView) findViewById(R.id.iv_exit_game);
        exitButton.setOnClickListener(this);
        hintView = (TextView) findViewById(R.id.tv_hint);
        // The hint is chosen from gameType as it is at creation; a later setGameType call does not
        // change a dialog that is already built.
        switch (gameType) {
		case 1:
			hintView.setText(R.string.str_hint_exit_game24);
			break;

		case 2:
			hintView.setText(R.string.str_hint_exit_game_chengyu);
			break;

		case 3:
			hintView.setText(R.string.str_hint_exit_game_focus);
			break;
			
		default:
			break;
		}
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.iv_close:
            dismiss();
            break;
        case R.id.iv_exit_game:
        	// Both callback arguments are null, so the call itself is the only signal.
        	if(callback != null) {
        		callback.onResult(null, null);
        	}
            break;
        }
    }
}
