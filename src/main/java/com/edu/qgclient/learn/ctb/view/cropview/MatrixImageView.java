/*
 * ImageView that pans and pinch-zooms its image by editing a Matrix. Each gesture saves
 * startMatrix plus startPoint, or startSpread and midPoint, when it begins. Every move rebuilds
 * currentMatrix from startMatrix with the total offset or scale so far, so steps never compound.
 * The fields are package-visible because CropOneView fills them in and calls drag and zoom with
 * the events it does not use itself.
 */
package com.edu.qgclient.learn.ctb.view.cropview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class MatrixImageView extends ImageView {

    // 缩放开始时两点的距离
     float startSpread;

     Matrix currentMatrix = new Matrix();

     Matrix startMatrix = new Matrix();
     Matrix initMatrix = new Matrix();

     int touchMode = 0;

     PointF startPoint = new PointF();
     PointF midPoint = new PointF();
    public MatrixImageView(Context context) {
        this(context,null);
    }
    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts fitted with CENTER_INSIDE; initMatrix records the image matrix at construction.
        setScaleType(ScaleType.CENTER_INSIDE);
        initMatrix.set(getImageMatrix());
    }

    /**
     * Same logic as drag and zoom, keyed on touchMode: 1 pans, 2 scales, and 0, set when a finger
     * lifts, ignores moves. currentMatrix is applied on every event.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            ImageView view = (ImageView) v;
            switch(event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    currentMatrix.set(view.getImageMatrix());

                    startMatrix.set(currentMatrix);
                    startPoint.set(event.getX(), event.getY());
                    touchMode = 1;
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = 0;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    startSpread = spacing(event);
                    if(startSpread > 10f) {
                        startMatrix.set(currentMatrix);
                        midPoint(midPoint, event);
                        touchMode = 2;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if(touchMode == 1) {
                        currentMatrix.set(startMatrix);
                        setScaleType(ScaleType.MATRIX);
                        currentMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                    }
                    else if(touchMode == 2) {
                        float endSpread = spacing(event);
                        if(endSpread > 10f) {
                            currentMatrix.set(startMatrix);
                            float scale = endSpread / startSpread;
                            setScaleType(ScaleType.MATRIX);
                            currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                    }
                    break;
            }

            view.setImageMatrix(currentMatrix);

            return true;
        }

    };

    public void drag(MotionEvent event){
        currentMatrix.set(startMatrix);
        // Switching to the MATRIX scale type is what makes ImageView honour setImageMatrix;
        // startMatrix, taken from getImageMatrix while the image was fitted, keeps the image where
        // it was shown.
        setScaleType(ScaleType.MATRIX);
        currentMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
        this.setImageMatrix(currentMatrix);
    }

    public void zoom(MotionEvent event){
        float endSpread = spacing(event);
        if(endSpread > 10f) {
            currentMatrix.set(startMatrix);
            // The scale is the ratio of finger spreads, applied about the midpoint saved at the
            // start of the pinch; for example, 100 px growing to 150 px gives 1.5. Spreads of 10
            // px or less are skipped.
            float scale = endSpread / startSpread;
            setScaleType(ScaleType.MATRIX);
            currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
        }
        this.setImageMatrix(currentMatrix);
    }
    public void centerCrop(){
        setScaleType(ScaleType.CENTER_CROP);
    }
    /**
     * Distance between pointers 0 and 1; the event must hold at least two pointers.
     */
    public float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    public void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
}
