/*
 * Paints the mask for the crop screen. onDraw recomputes the clip square from the current size and
 * horizontalPadding on every draw, fills the four strips around it with translucent black and
 * strokes its outline. The same square formula is used in ClipZoomImageView.side(), so both views
 * must get the same padding for the outline to match what is cropped.
 */
package com.edu.qgclient.publics.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

/**
 * Drawn over ClipZoomImageView: darkens everything outside the square clip area and outlines
 * the square in white. The square is centred both ways and as wide as the view less
 * horizontalPadding on each side, or as tall as the view where that is less.
 */
public class ClipImageBorderView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float borderWidth;
    private int horizontalPadding;

    public ClipImageBorderView(Context context) {
        super(context);
        borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
    }

    /**
     * @param horizontalPadding distance in px of the square from the left and right edges
     */
    public void setPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // With a 1080x1920 view and padding 60: side = min(960, 1920) = 960, left = 60, top = 480.
        int side = Math.min(width - 2 * horizontalPadding, getHeight());
        int left = (width - side) / 2;
        int top = (getHeight() - side) / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xAA000000);
        // The four rectangles cover the areas above, below, left and right of the square without
        // overlapping, so the translucent fill is never doubled.
        canvas.drawRect(0, 0, width, top, paint);
        canvas.drawRect(0, top + side, width, getHeight(), paint);
        canvas.drawRect(0, top, left, top + side, paint);
        canvas.drawRect(left + side, top, width, top + side, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(Color.WHITE);
        canvas.drawRect(left, top, left + side, top + side, paint);
    }
}
