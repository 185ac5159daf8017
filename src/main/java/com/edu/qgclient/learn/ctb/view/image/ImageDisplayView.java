/*
 * A photo slot that shows either a take-photo prompt or an image, with a delete circle and a
 * watermark label on top. initViews inflates the layout and caches the child views; the XML
 * constructor then sets the prompt's text and icon and reads the alignment flag. The image setters
 * and showPhotoView set hasImage and show the delete circle, and resetState puts the slot back
 * into prompt mode. Clicks go to the CircleClickListener: the circle resets the slot and reports a
 * delete, while the image area reports an image click or a take-photo request, depending on
 * whether the prompt is visible.
 */
package com.edu.qgclient.learn.ctb.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.qgclient.R;

public class ImageDisplayView extends FrameLayout implements View.OnClickListener {
    private int position;
    private boolean hasPhoto;
    private boolean hasImage;

    private boolean rightAligned = false;
    private ImageView imageView;
    private FrameLayout imgLayout;
    private TextView takePhotoText;
    private TextView watermarkText;
    private CircleClickListener listener;
    private ImageView delView;

    public ImageDisplayView(Context context) {
        super(context);
        initViews();
    }

    public ImageDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        String str = "http://schemas.android.com/apk/res-auto";
        // Both take_photo_text and take_photo_text_img have to be set in XML, because with the
        // default id 0 the getString and getDrawable lookups below fail.
        int takeTextId = attrs.getAttributeResourceValue(str, "take_photo_text", 0);
        int takeImgId = attrs.getAttributeResourceValue(str, "take_photo_text_img", 0);
        rightAligned = attrs.getAttributeBooleanValue(str, "isRight", false);
        String pressName = getContext().getResources().getString(takeTextId);
        Drawable press = getResources().getDrawable(takeImgId);
        // setCompoundDrawables uses the drawable's own bounds, so they must be set here or the
        // icon above the prompt text is not drawn.
        press.setBounds(0, 0, press.getMinimumWidth(), press.getMinimumHeight());
        takePhotoText.setCompoundDrawables(null, press, null, null);
        takePhotoText.setText(pressName);
    }

    private void initViews() {
        View parent = LayoutInflater.from(getContext()).inflate(R.layout.layout_image_display_view, this);
        imgLayout = (FrameLayout) parent.findViewById(R.id.iv_img_layout);
        imageView = (ImageView) parent.findViewById(R.id.iv_img);
        takePhotoText = (TextView) parent.findViewById(R.id.take_photo_textview);
        delView = (ImageView) parent.findViewById(R.id.iv_circle);
        // The delete circle stays hidden until an image is set or the photo view is shown.
        delView.setVisibility(GONE);
        watermarkText = (TextView) parent.findViewById(R.id.tv_watermark);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        // The bitmap is loaded but the image view is left invisible; it only appears once
        // showPhotoView makes it visible.
        imageView.setVisibility(INVISIBLE);
        delView.setVisibility(VISIBLE);
        hasImage = true;
    }

    /**
     * With readOnly false, this also shows the delete circle, shows the hint watermark only on a
     * left-aligned slot, and marks the layout selected. Both paths hide the prompt and return the
     * image view.
     */
    public ImageView showPhotoView(boolean readOnly) {
        if (!readOnly) {
            delView.setVisibility(VISIBLE);
            // A right-aligned slot never shows the watermark, and a left-aligned one gets the
            // ct_hint text.
            watermarkText.setVisibility(rightAligned ? GONE : VISIBLE);
            if (!rightAligned)
                watermarkText.setText(getResources().getString(R.string.ct_hint));
            imgLayout.setSelected(true);
        }
        // hasImage is set in both modes, even when readOnly leaves the delete circle hidden.
        hasImage = true;
        takePhotoText.setVisibility(GONE);
        imageView.setVisibility(VISIBLE);
        return imageView;
    }

    public void setImageResource(int rId) {
        imageView.setImageResource(rId);
        delView.setVisibility(VISIBLE);
        // This replaces any icon set earlier through setCircleBackgroundResource with
        // selector_del_pic.
        delView.setImageResource(R.drawable.selector_del_pic);
        this.hasImage = true;
    }

    public void setCircleBackgroundResource(int resId) {
        delView.setImageResource(resId);
    }

    public void setCircleClickListener(CircleClickListener listener) {
        this.listener = listener;
        // onClick is only reached once this has run, because it is the only place the image area
        // and the circle get a click handler.
        imgLayout.setOnClickListener(this);
        delView.setOnClickListener(this);
    }

    public void setWaterMark(String waterMark) {
        watermarkText.setVisibility(VISIBLE);
        watermarkText.setText(waterMark);
    }

    public void clearWaterMark() {
        watermarkText.setText(null);
        watermarkText.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_circle) {
            // The slot is reset before onDelete runs, so the listener already sees it in prompt
            // state.
            resetState();
            listener.onDelete(this, position);
        } else {
            // A hidden prompt means an image is showing, so the tap counts as opening the image;
            // otherwise it asks for a photo and passes the alignment flag.
            if (takePhotoText.getVisibility() != VISIBLE)
                listener.onImageClick(this, position);
            else
                listener.onTakePhoto(rightAligned);
        }
    }

    /**
     * Returns the slot to prompt mode: the bitmap is dropped, the watermark is cleared and hidden,
     * and the circle is hidden.
     */
    public void resetState() {
        imgLayout.setSelected(false);
        hasPhoto = false;
        hasImage = false;
        clearWaterMark();
        takePhotoText.setVisibility(VISIBLE);
        imageView.setVisibility(GONE);
        imageView.setImageBitmap(null);
        delView.setVisibility(GONE);
    }

    public ImageView getDelView() {
        return delView;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCircleClickListener(CircleClickListener listener, int position) {
        // The position is stored before the handlers are wired, so every callback from this slot
        // carries it.
        this.position = position;
        setCircleClickListener(listener);
    }

    public interface CircleClickListener {
        void onDelete(View v, int pos);

        void onTakePhoto(boolean isAnswerSlot);

        void onImageClick(View view, int pos);
    }
}
