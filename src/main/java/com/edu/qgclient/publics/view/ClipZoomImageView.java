/*
 * Keeps the shown image in an ImageView matrix that three paths change: fitImage sets the starting
 * scale and centre, onTouchEvent drags with the centroid of all fingers, and onScale zooms about
 * the pinch focus. Every drag or zoom ends with keepClipAreaCovered, which shifts the matrix back
 * so no gap appears inside the clip square. The fitted flag makes fitting happen once per
 * drawable, padding or size change, so later layout passes keep the user's zoom and position.
 */
package com.edu.qgclient.publics.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The image under ClipImageBorderView: it can be pinched (up to 4 times the fitted size) and
 * dragged, and always covers the square clip area, which is centred both ways and as wide as the
 * view less horizontalPadding on each side, or as tall as the view where that is less. clip()
 * returns what lies inside that square.
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private int horizontalPadding;
    /**
     * Scale at which the image just covers the clip square; zoom is held between this and four
     * times it.
     */
    private float minScale = 1f;
    /**
     * True once the current drawable is fitted to the current size and padding; cleared by every
     * change that makes the old fit stale.
     */
    private boolean fitted = false;
    private float lastX, lastY;
    /**
     * Finger count of the previous event, compared so that adding or lifting a finger restarts the
     * drag reference instead of applying the centroid's jump as a move.
     */
    private int lastPointerCount;

    public ClipZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    /**
     * @param horizontalPadding distance in px of the clip square from the left and right edges
     */
    public void setPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
        fitted = false;
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitted = false;
        fitImage();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            fitted = false;
        }
        fitImage();
    }

    /**
     * Scales the image so that it just covers the clip square, and centres it.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // Returns early until a drawable with a real size exists and the view has been laid out;
        // onLayout calls it again, so an early call is simply repeated later.
        if (fitted || drawable == null || getWidth() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int side = side();
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Taking the larger ratio makes the image's shorter side equal the square: for a 2000x1000
        // image and side 960, max(0.48, 0.96) = 0.96, giving 1920x960.
        minScale = Math.max((float) side / width, (float) side / height);
        matrix.setScale(minScale, minScale);
        // Centres within the whole view, where the square is centred too; in a 1080x1920 view the
        // 1920x960 image is moved by (-420, 480).
        matrix.postTranslate((getWidth() - width * minScale) / 2, (getHeight() - height * minScale) / 2);
        setImageMatrix(matrix);
        fitted = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // The centre of all fingers drags the image.
        int count = event.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        int action = event.getActionMasked();
        // Resets the reference point on a new gesture or any change in finger count, so the next
        // MOVE applies only the movement since then.
        if (count != lastPointerCount || action == MotionEvent.ACTION_DOWN) {
            lastPointerCount = count;
            lastX = x;
            lastY = y;
        }
        if (action == MotionEvent.ACTION_MOVE && getDrawable() != null) {
            matrix.postTranslate(x - lastX, y - lastY);
            keepClipAreaCovered();
            setImageMatrix(matrix);
            lastX = x;
            lastY = y;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastPointerCount = 0;
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null) {
            return true;
        }
        float[] values = new float[9];
        matrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        // Clamps the new scale: at 2x minScale with factor 3 the wish of 6x becomes 4x, so the
        // post-scale ratio is 2.
        float target = Math.max(minScale, Math.min(scale * detector.getScaleFactor(), minScale * 4));
        matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
        keepClipAreaCovered();
        setImageMatrix(matrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**
     * Moves the image back where it no longer covers an edge of the clip square.
     */
    private void keepClipAreaCovered() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        int side = side();
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        float dx = 0, dy = 0;
        // While the scale stays at or above minScale the image is at least as large as the square,
        // so at most one edge per axis can be uncovered and one branch per axis suffices.
        if (rect.left > left) {
            dx = left - rect.left;
        } else if (rect.right < left + side) {
            dx = left + side - rect.right;
        }
        if (rect.top > top) {
            dy = top - rect.top;
        } else if (rect.bottom < top + side) {
            dy = top + side - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    /**
     * The part of the shown image inside the clip square, at screen resolution.
     */
    public Bitmap clip() {
        // Renders the whole view into a view-sized bitmap and crops the centred square from it;
        // the view must be laid out, since a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        int side = side();
        return Bitmap.createBitmap(bitmap, (getWidth() - side) / 2, (getHeight() - side) / 2, side, side);
    }

    /**
     * The side of the clip square: the width less the padding, but no more than the height.
     */
    private int side() {
        return Math.min(getWidth() - 2 * horizontalPadding, getHeight());
    }
}
