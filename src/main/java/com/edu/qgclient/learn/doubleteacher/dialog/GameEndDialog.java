/*
 * Result dialog at the end of a game: it shows a count with a unit and a hint, styled for the 24,
 * idiom or focus game, and offers cancel and look-score buttons. setStyle, setCount and
 * setWaitSeconds store values that initViews reads when onCreate runs on the first show, so they
 * must be set before then. After creation, setWaitSeconds also updates the views directly,
 * switching between a waiting countdown and the look-score row. Either button reports its view id
 * to the callback, and then the dialog dismisses itself. Back presses and outside touches cannot
 * cancel it.
 */
package com.edu.qgclient.learn.doubleteacher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.view.NumberView;
import com.edu.qgclient.publics.callback.DataCallback;

public class GameEndDialog extends Dialog implements View.OnClickListener {

    private int count = 0;
    private int waitSeconds = 0;

    private ImageView cancelButton;
    private ImageView lookScoreButton;
    private NumberView countView;
    private TextView unitView;
    private TextView hintView;
    private View lookScoreLayout;
    private TextView waitView;
    private View contentView;

    private DataCallback<Integer> callback = null;

    // 1: 24 game, 2: chengyu game, 3: focus game
    private int style = 1;

    public void setStyle(int style) {
		this.style = style;
	}

	public void setCount(int count) {
        this.count = count;
    }

    /**
     * Before the views exist, lookScoreLayout is null, so the value is only stored, and initViews
     * reads it back only for style 3. Afterwards each call refreshes the views: for example, 5
     * shows the waiting text ending in "5s", and zero or less brings back the look-score row.
     */
    public void setWaitSeconds(int waitSeconds) {
        this.waitSeconds = waitSeconds;
        if (waitSeconds > 0) {
        	if (lookScoreLayout != null) {
            	lookScoreLayout.setVisibility(View.GONE);
            	waitView.setVisibility(View.VISIBLE);
            	waitView.setText("等待其他同学完成游戏 " + waitSeconds + "s");
			}
		} else {
			if (lookScoreLayout != null) {
            	lookScoreLayout.setVisibility(View.VISIBLE);
            	waitView.setVisibility(View.GONE);
			}
		}
    }

    public void setCallback(DataCallback<Integer> callback) {
        this.callback = callback;
    }

    public GameEndDialog(Context context) {
        this(context, 0);
    }

    public GameEndDialog(Context context, int theme) {
        super(context, R.style.dialogStyle_hasBG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_playing_game24_end);
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initViews();
    }

    private void initViews() {
        countView = (NumberView) findViewById(R.id.nv_count);
        unitView = (TextView) findViewById(R.id.tv_unit);
        waitView = (TextView) findViewById(R.id.tv_wait);
        hintView = (TextView) findViewById(R.id.tv_hint);
        lookScoreLayout = findViewById(R.id.ll_look_score);
        contentView = findViewById(R.id.rl_container);
        
        cancelButton = (ImageView) findViewById(R.id.iv_cancel);
        cancelButton.setOnClickListener(this);
        lookScoreButton = (ImageView) findViewById(R.id.iv_look_score);
        lookScoreButton.setOnClickListener(this);
        // The count is shown as plain text, so 12 becomes "12".
        countView.setText("" + count);
        
        ViewGroup.LayoutParams lParams = cancelButton.getLayoutParams();
        lParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.game24_dialog_button_width);
        // Both buttons share one params object. The width comes from a dimension and the height
        // keeps a 96:296 ratio, so a width of 296px gives 96px and a width of 200px gives (int)
        // 64.86 = 64px.
        lParams.height = (int) (lParams.width * 96f / 296f);
        cancelButton.setLayoutParams(lParams);
        lookScoreButton.setLayoutParams(lParams);
        
        switch (style) {
		case 1:
			contentView.setBackgroundResource(R.drawable.bg_game24_end_dialog);
			cancelButton.setImageResource(R.drawable.selector_dialog_game24_end);
			lookScoreButton.setImageResource(R.drawable.selector_dialog_game24_look_score);
			unitView.setText(R.string.str_ci);
			hintView.setText(R.string.hint_dialog_game24_complete_count);
			break;

		case 2:
			contentView.setBackgroundResource(R.drawable.bg_game_chengyu_end_dialog);
			cancelButton.setImageResource(R.drawable.selector_dialog_game_chengyu_end);
			lookScoreButton.setImageResource(R.drawable.selector_dialog_game_chengyu_look_score);
			unitView.setText(R.string.str_ge);
			hintView.setText(R.string.hint_dialog_game24_complete_count);
			hintView.setTextColor(getContext().getResources().getColor(R.color.color_802618));
			unitView.setTextColor(getContext().getResources().getColor(R.color.color_802618));
			countView.setTextColor(getContext().getResources().getColor(R.color.color_802618));
			break;

		case 3:
			contentView.setBackgroundResource(R.drawable.bg_game_focus_end_dialog);
			cancelButton.setImageResource(R.drawable.selector_dialog_game_focus_end);
			lookScoreButton.setImageResource(R.drawable.selector_dialog_game_focus_look_score);
			unitView.setText("s");
			hintView.setText(R.string.hint_dialog_game_focus_complete_count);
			hintView.setTextColor(getContext().getResources().getColor(R.color.white));
			unitView.setTextColor(getContext().getResources().getColor(R.color.white));
			countView.setTextColor(getContext().getResources().getColor(R.color.white));

			// Only the focus style reads the stored wait seconds here. For styles 1 and 2, a value
			// set before creation has no visible effect until setWaitSeconds is called again.
			if (waitSeconds > 0) {
				lookScoreLayout.setVisibility(View.GONE);
				waitView.setVisibility(View.VISIBLE);
				waitView.setText("等待其他同学完成游戏 " + waitSeconds + "s");
			}
			
			break;
			
		default:
			break;
		}
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_cancel:
            	if (callback != null) {
					callback.onResult(R.id.iv_cancel, null);
				}
                break;
            case R.id.iv_look_score:
            	if (callback != null) {
					// Both branches pass the clicked view's id, so the callback tells cancel from
					// look-score by comparing it with R.id.iv_cancel and R.id.iv_look_score.
					callback.onResult(v.getId(), null);
				}
                break;
        }
        // Every click reaching this listener dismisses the dialog, after the callback has run.
        dismiss();
    }
}
