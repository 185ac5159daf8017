/*
 * Fills a title-less dialog from layout_ok_cancel_dialog and lets callers set its title, image,
 * phone text, button texts and listener after construction. The constructor inflates the layout,
 * binds every view and routes all three clicks to onClick. It then calls the overridden
 * setContentView, which sizes the title to the screen before handing the view to Dialog. onClick
 * tells the views apart by their id.
 */
package com.edu.qgclient.learn.ctb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.lanvolia.utils.DensityUtils;

/**
 * Two-button dialog with an optional phone line. Either button notifies the listener first and
 * then dismisses. Tapping the phone line opens the dialer and leaves the dialog open.
 */
public class ImageTipDialog extends Dialog implements View.OnClickListener {

    private Button rightButton;

    /**
     * Neither method receives the dialog or a view, so an implementation that needs them must keep
     * its own reference.
     */
    public interface OkCancelListener {
        void onLeftClick();

        void onRightClick();
    }

    private TextView title;
    private TextView phone;
    private ImageView image;


    private Button leftButton;
    /**
     * Null until setListener is called; onClick checks it before each callback.
     */
    private OkCancelListener listener;

    /**
     * Every view is bound here, so all setters work straight after construction, before show().
     */
    public ImageTipDialog(Context context) {
        super(context, R.style.dialog_has_bg);
        init();
    }

    private void init() {
        // Inflated with no parent, so the root's layout params from XML are dropped and the dialog
        // window decides its size.
        View view = View.inflate(getContext(), R.layout.layout_ok_cancel_dialog, null);
        // Must run before setContentView, because the overridden setContentView reads the title's
        // layout params and would hit a null view otherwise.
        bindViews(view);
        // Android only accepts window features before content is added, so this has to stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
    }

    /**
     * 绑定视图
     */
    private void bindViews(View view) {
        // The casts require these ids to exist in the layout with these view types; a missing id
        // leaves a null field.
        title = (TextView) view.findViewById(R.id.tv_title);
        phone = (TextView) view.findViewById(R.id.tv_phone);
        image = (ImageView) view.findViewById(R.id.iv_img);
        leftButton = (Button) view.findViewById(R.id.btn_left);
        rightButton = (Button) view.findViewById(R.id.btn_right);
        // One listener serves all three views, so onClick has to switch on the view id.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        phone.setOnClickListener(this);
    }

    /**
     * 设置图片
     *
     * @param drawable drawable
     */
    public void setImage(Drawable drawable) {
        image.setImageDrawable(drawable);
    }

    /**
     * 设置监听
     *
     * @param listener listener
     */
    public void setListener(OkCancelListener listener) {
        // Replaces any earlier listener; passing null makes both buttons only dismiss.
        this.listener = listener;
    }

    /**
     * 设置电话
     *
     * @param txt 电话
     */
    public void setPhone(String txt) {
        // The phone line is only ever made visible here. Nothing in this class hides it again.
        phone.setText(txt);
        phone.setVisibility(View.VISIBLE);
    }

    /**
     * The title is sized to 80% of the shorter screen side, e.g. 1080x1920 gives 864 px. The cast
     * assumes the title sits in a LinearLayout.
     */
    @Override
    public void setContentView(View view) {
        // 宽度取屏幕较短边的 80%
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) title.getLayoutParams();
        int w = DensityUtils.getScreenWidth(getContext());
        int h = DensityUtils.getScreenHeight(getContext());
        // The shorter side is used, so rotation keeps the width: landscape 1920x1080 has w > h and
        // takes 1080 * 0.80 = 864 px.
        if (w > h) {
            // The int cast truncates, e.g. 1079 * 0.80 = 863.2 gives 863.
            params.width = (int) (h * 0.80);
        } else {
            params.width = (int) (w * 0.80);
        }
        title.setLayoutParams(params);
        super.setContentView(view);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Resource ids work as case labels only because R fields are compile-time constants in an
        // app module.
        switch (v.getId()) {
            case R.id.btn_left:
                // The listener is optional. The dialog dismisses whether or not one is set.
                if (listener != null) {
                    listener.onLeftClick();
                }
                dismiss();
                break;

            case R.id.btn_right:
                if (listener != null) {
                    listener.onRightClick();
                }
                dismiss();
                break;
            case R.id.tv_phone:
                // Empty text does nothing. ACTION_DIAL only fills in the dialer, so no call
                // permission is needed.
                if (!phone.getText().toString().isEmpty()) {
                    // The number is read from the shown text at tap time, so it always matches the
                    // last setPhone value.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.getText().toString()));
                    getContext().startActivity(intent);
                }
                break;
        }
    }

    /**
     * 设置标题内容
     *
     * @param txt 标题内容
     */
    public void setTitle(String txt) {
        // This overloads Dialog.setTitle rather than overriding it. A non-String CharSequence
        // still reaches the hidden window title.
        title.setText(txt);
    }

    /**
     * 设置左按钮文字
     *
     * @param txt 左按钮文字
     */
    public void setLeftText(String txt) {
        leftButton.setText(txt);
    }

    /**
     * 设置右按钮文字
     *
     * @param txt 右按钮文字
     */
    public void setRightText(String txt) {
        rightButton.setText(txt);
    }

}
