/*
 * Red-packet result dialog: each show first shakes the closed packet, then reveals either an empty
 * result or the amount won. setEmpty and setAmount must be called before the first show, because
 * initViews reads them once in onCreate. When a packet was won, a light view spins behind the
 * result, and dismiss cancels that animation. The close button only notifies the callback and does
 * not dismiss by itself.
 */
package com.edu.qgclient.learn.doubleteacher.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.publics.callback.DataCallback;

public class RedPacketResultDialog extends Dialog implements View.OnClickListener {

    private ViewGroup readyLayout;
    private ViewGroup tipLayout;
    private View lightView;

    private TextView contentText;
    private TextView hintView;
    private View contentView;
    
    private DataCallback<Object> callback = null;

    private ObjectAnimator rotateAnimator;
    
    /**
     * Defaults to the empty result, so a dialog shown without setEmpty(false) reports that nothing
     * was won.
     */
    private boolean empty = true;
    private String amount = "";
    
	public void setEmpty(boolean empty) {
		this.empty = empty;
	}
	
	public void setAmount(String amount) {
		this.amount = amount;
	}
	
    public void setCallback(DataCallback<Object> callback) {
		this.callback = callback;
	}

	public RedPacketResultDialog(Context context) {
        this(context, 0);
    }
	
	public RedPacketResultDialog(Context context, int theme) {
		super(context, R.style.dialogStyle_hasBG);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_red_packet_result);
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initViews();
    }

    private void initViews() {
        lightView = findViewById(R.id.obtain_light_view);
        readyLayout = (ViewGroup) findViewById(R.id.ready_layout);
        tipLayout = (ViewGroup) findViewById(R.id.tip_layout);
        
        contentView = findViewById(R.id.ll_red_packet_content);
        contentText = (TextView) findViewById(R.id.tv_red_packet_content);
        hintView = (TextView) findViewById(R.id.tv_hint);
        findViewById(R.id.bt_close).setOnClickListener(this);

        if (empty) {
        	contentView.setBackgroundResource(R.drawable.img_red_packet_empty);
        	hintView.setText("很遗憾");
        	contentText.setText("红包空空");
        	contentText.setTextColor(getContext().getResources().getColor(R.color.color_827a7a));
        } else {
        	contentView.setBackgroundResource(R.drawable.img_red_packet_obtain);
        	hintView.setText("恭喜您获得");
        	contentText.setText("" + amount);
        	contentText.setTextColor(getContext().getResources().getColor(R.color.color_e83803));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.bt_close:
        	if(callback != null) {
        		callback.onResult(null, null);
        	}
            break;
        }
    }
    
    @Override
    public void dismiss() {
    	if (rotateAnimator != null) {
    		rotateAnimator.cancel();
		}
    	super.dismiss();
    }
    
	@Override
	public void show() {
		super.show();
		// Every show resets to the unopened state, because an earlier show left the tip layout and
		// the light visible.
		readyLayout.setVisibility(View.VISIBLE);
		tipLayout.setVisibility(View.GONE);
		lightView.setVisibility(View.GONE);
		final View child = readyLayout.getChildAt(0);
		// shake the packet, then reveal the result
		ObjectAnimator animator = ObjectAnimator.ofFloat(child, "rotation", 0, 8, 0, -8, 0);
		animator.setRepeatCount(3);
		animator.setRepeatMode(ObjectAnimator.RESTART);
		animator.setDuration(200);
		animator.setInterpolator(new BounceInterpolator());
		animator.start();
		// The listener is added just after start and still receives the end callback, since the
		// animation finishes later.
		animator.addListener(new Animator.AnimatorListener() {
			
			public void onAnimationStart(Animator animation) {
			}
			
			public void onAnimationRepeat(Animator animation) {
			}
			
			public void onAnimationEnd(Animator animation) {
				readyLayout.setVisibility(View.GONE);
				tipLayout.setVisibility(View.VISIBLE);
				if (!empty) {
					lightView.setVisibility(View.VISIBLE);
					// Only the first reveal creates and starts the spinner; while the field is
					// non-null, later reveals leave the animator untouched.
					if (rotateAnimator == null) {
						rotateAnimator = ObjectAnimator.ofFloat(lightView, "rotation", 0, 360);
						rotateAnimator.setRepeatMode(ObjectAnimator.REVERSE);
						// With REVERSE and 100 repeats, the light spins forward and then back for
						// 101 runs of 5 s each, about 505 s in all unless dismiss cancels it.
						rotateAnimator.setRepeatCount(100);
						rotateAnimator.setDuration(5000);
						rotateAnimator.start();
					}
				}
			}
			
			public void onAnimationCancel(Animator animation) {
			}
		});
	}
}
