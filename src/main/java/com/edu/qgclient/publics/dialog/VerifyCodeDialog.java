/*
 * Dialog for typing an image verification code across four input boxes. Glide loads the image with
 * a per-call signature, so the same URL is fetched again rather than taken from cache. Text
 * entered in the first three boxes moves focus forward. Backspace in an empty second, third or
 * fourth box (through DeleteInterceptor) clears the previous box and moves focus back. The confirm
 * and cancel buttons call the listener, then dismiss. getCode joins the four boxes in order.
 */
package com.edu.qgclient.publics.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.edu.qgclient.R;
import com.edu.qgclient.learn.main.input.DeleteKeyInputConnection.DeleteInterceptor;
import com.edu.qgclient.publics.view.LastInputEditText;
import com.lanvolia.utils.DisplayUtils;

public class VerifyCodeDialog extends AppCompatDialog implements View.OnClickListener,
        TextWatcher, DeleteInterceptor {

    private TextView titleView; // 标题
    private ImageView verifyImage; // 验证码图片
    private Button leftButton; // 左按钮
    private Button rightButton; // 右按钮
    private LastInputEditText firstInput;
    private LastInputEditText secondInput;
    private LastInputEditText thirdInput;
    private LastInputEditText fourthInput;

    /**
     * Optional; when null the buttons still dismiss the dialog.
     */
    private OnVerifyListener listener; // 验证码对话框监听


    /**
     * onCancel is called for the left button and onConfirm for the right, each before dismiss.
     */
    public interface OnVerifyListener {
        void onConfirm();

        void onCancel();
    }


    public VerifyCodeDialog(Context context) {
        super(context, R.style.dialog_has_bg);
        initView();
    }

    private void initView() {
        View layout = View.inflate(getContext(), R.layout.layout_verify_dialog, null);
        bindViews(layout);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
    }

    private void bindViews(View layout) {
        this.titleView = layout.findViewById(R.id.tv_title);
        this.verifyImage = layout.findViewById(R.id.iv_verify);
        this.leftButton = layout.findViewById(R.id.btn_left);
        this.rightButton = layout.findViewById(R.id.btn_right);
        this.firstInput = layout.findViewById(R.id.et1);
        this.secondInput = layout.findViewById(R.id.et2);
        this.thirdInput = layout.findViewById(R.id.et3);
        this.fourthInput = layout.findViewById(R.id.et4);

        this.leftButton.setOnClickListener(this);
        this.rightButton.setOnClickListener(this);

        // The fourth box has no watcher because there is no box after it.
        this.firstInput.addTextChangedListener(this);
        this.secondInput.addTextChangedListener(this);
        this.thirdInput.addTextChangedListener(this);

        // The first box gets no backspace interceptor because there is no box before it.
        this.secondInput.setBackSpaceLisetener(this);
        this.thirdInput.setBackSpaceLisetener(this);
        this.fourthInput.setBackSpaceLisetener(this);
    }


    /**
     * 加载验证码图片
     */
    public void loadVerifyImage(String url) {
        RequestOptions options = new RequestOptions();
        // A new timestamp signature each call gives Glide a new cache key, so a refreshed image at
        // the same URL is downloaded again.
        options.signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));

        Glide.with(getContext()).load(url).apply(options).into(verifyImage);
    }

    public void setListener(OnVerifyListener listener) { // 增加监听
        this.listener = listener;
    }

    @Override
    public void setContentView(View view) {
        // Depends on bindViews having already run (initView ensures it) and on tv_title sitting in
        // a RelativeLayout, or the cast fails.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        int screenHeight = DisplayUtils.getScreenHeight(getContext());
        // 宽度为短边的0.8
        if (screenWidth > screenHeight) {
            // The title's width sets the dialog's width. Example: 720x1280 portrait gives
            // (int)(0.8*720) = 576 px.
            p.width = (int) (0.8 * screenHeight);
        } else {
            p.width = (int) (0.8 * screenWidth);
        }
        titleView.setLayoutParams(p); // 设置宽度
        super.setContentView(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left: // 取消按钮
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
                break;
            case R.id.btn_right: // 确认按钮
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Without a focused view there is no way to tell which box changed.
        if (getCurrentFocus() == null) {
            return;
        }
        // Empty text, such as a deletion or the setText("") in shouldIntercept, must not move
        // focus forward.
        if (editable.toString().isEmpty()) {
            return;
        }
        // The three boxes share this watcher, so the focused view identifies the one that changed.
        switch (getCurrentFocus().getId()) {
            case R.id.et1:
                secondInput.requestFocus();
                secondInput.findFocus();
                // Puts the cursor after any text already in the next box.
                secondInput.setSelection(secondInput.getText().length());
                break;
            case R.id.et2:
                thirdInput.requestFocus();
                thirdInput.findFocus();
                thirdInput.setSelection(thirdInput.getText().length());
                break;
            case R.id.et3:
                fourthInput.requestFocus();
                fourthInput.findFocus();
                fourthInput.setSelection(fourthInput.getText().length());
                break;
            default:
                break;
        }
    }

    @Override
    public boolean shouldIntercept() {
        if (getCurrentFocus() == null) {
            return false;
        }
        // Assumes the focused view is an EditText, which holds when the call comes from one of the
        // interceptor boxes.
        EditText editText = (EditText) getCurrentFocus();
        if (!editText.getText().toString().trim().isEmpty()) {
            return false;
        }
        switch (getCurrentFocus().getId()) {
            case R.id.et2:
                // Clearing the previous box fires afterTextChanged with empty text, which returns
                // early, so focus is not pushed forward again.
                firstInput.setText("");
                firstInput.requestFocus();
                firstInput.findFocus();
                firstInput.setSelection(firstInput.getText().length());
                break;
            case R.id.et3:
                secondInput.setText("");
                secondInput.requestFocus();
                secondInput.findFocus();
                secondInput.setSelection(secondInput.getText().length());
                break;
            case R.id.et4:
                thirdInput.setText("");
                thirdInput.requestFocus();
                thirdInput.findFocus();
                thirdInput.setSelection(thirdInput.getText().length());
                break;
            default:
                break;
        }
        // An empty first box also returns true, with no focus change.
        return true;
    }

    public String getCode() {
        String code;
        // Boxes are joined in order and empty ones add nothing; "a","b","","d" gives "abd", so the
        // result can be shorter than four characters.
        code = firstInput.getText().toString().trim();
        code += secondInput.getText().toString().trim();
        code += thirdInput.getText().toString().trim();
        code += fourthInput.getText().toString().trim();
        return code;
    }
}
