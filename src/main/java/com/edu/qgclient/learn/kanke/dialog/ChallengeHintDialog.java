/*
 * Shows a dismissable dialog whose image, message, coin line and rule line are switched by
 * showResult, based on an integer result code and a score. The views are looked up once in the
 * constructor and kept in fields, so showResult can be called at any time after construction,
 * before or after show. The back key, an outside touch and the close icon all dismiss it. The
 * stored HintActionListener is reached only through onClick.
 */
package com.edu.qgclient.learn.kanke.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.kanke.callback.HintActionListener;

/**
* 挑战关卡提示对话框
*/
public class ChallengeHintDialog extends Dialog implements View.OnClickListener {
    private ImageView hintImage, closeButton;
    private TextView hintText, coinText, ruleText;
    private HintActionListener listener;

    /**
     * This is the only public way in: the private constructor below builds and binds the views
     * first, and the listener is stored afterwards.
     */
    public ChallengeHintDialog(Context context, HintActionListener listener) {
        this(context, R.style.dialogStyle_hasBG);
        this.listener = listener;
    }

    private ChallengeHintDialog(Context context, int style) {
        super(context, style);
        // Unlike the purchase dialog, the back key and an outside touch close this one.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        View contentView = View.inflate(getContext(), R.layout.dialog_challenge_hint, null);
        findViews(contentView);
        setContentView(contentView);
    }

    private void findViews(View contentView) {
        hintImage = (ImageView) contentView.findViewById(R.id.iv_hint);
        closeButton = (ImageView) contentView.findViewById(R.id.iv_close);
        // Here only the close icon gets this dialog as its click handler.
        closeButton.setOnClickListener(this);
        hintText = (TextView) contentView.findViewById(R.id.tv_hint);
        coinText = (TextView) contentView.findViewById(R.id.tv_coin);
        ruleText = (TextView) contentView.findViewById(R.id.tv_rule);
    }

    /**
     * Each case sets all four views, so a repeated call never keeps leftovers from an earlier
     * result. A code outside 0 to 5 matches no case and leaves the views unchanged.
     */
    public void showResult(int resultCode, int score) {
        switch (resultCode) {
            case 0:
                hintImage.setImageResource(R.drawable.ic_ch_try_again);
                hintText.setText(getContext().getString(R.string.courage));
                coinText.setVisibility(View.GONE);
                ruleText.setVisibility(View.GONE);
                break;
            case 1:
                hintImage.setImageResource(R.drawable.ic_ch_correct);
                hintText.setText(getContext().getString(R.string.ch_correct));
                // Only code 1 lets the score decide the extra lines: showResult(1, 20) shows "+20"
                // and the rule line, while showResult(1, 0) hides both.
                if (score == 0) {
                    coinText.setVisibility(View.GONE);
                    ruleText.setVisibility(View.GONE);
                } else {
                    coinText.setVisibility(View.VISIBLE);
                    coinText.setText("+" + score);
                    ruleText.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                hintImage.setImageResource(R.drawable.ic_ch_try_again);
                hintText.setText(getContext().getString(R.string.try_again));
                coinText.setVisibility(View.GONE);
                ruleText.setVisibility(View.GONE);
                break;
            case 3:
                hintImage.setImageResource(R.drawable.ic_ch_thumb);
                hintText.setText(getContext().getString(R.string.thumb));
                // Code 3 shows the coin line whatever the score, so a score of 0 displays "+0".
                coinText.setVisibility(View.VISIBLE);
                coinText.setText("+" + score);
                ruleText.setVisibility(View.VISIBLE);
                break;
            case 4:
                hintImage.setImageResource(R.drawable.ic_ch_correct);
                hintText.setText(getContext().getString(R.string.ch_correct));
                coinText.setVisibility(View.GONE);
                ruleText.setVisibility(View.GONE);
                break;
            case 5:
                hintImage.setImageResource(R.drawable.ic_ch_try_again);
                hintText.setText(getContext().getString(R.string.try_again));
                coinText.setVisibility(View.GONE);
                ruleText.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Dismissing here does not notify the listener.
                dismiss();
                break;
            case R.id.tv_submit:
                listener.onSubmit();
                break;
            case R.id.tv_cancel:
                listener.onCancel();
                break;
        }
    }
}
