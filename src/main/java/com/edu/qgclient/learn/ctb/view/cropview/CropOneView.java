/*
 * Keeps a crop frame as four int edges in view pixels and lets the user edit it over the image.
 * initCrop places the first frame from the image size and offsets, builds the paints, reports the
 * frame and snapshots the image matrix. onTouchEvent only shifts the edge fields. Each redraw then
 * goes through drawSelection, which rebuilds cropRect and the four handle squares and calls
 * clampToImage to enforce a minimum size and the image bounds, writing the limited values back.
 * The handle squares from one draw are what the next touch down is tested against, and the
 * listener hears the frame again at every finger-up.
 */
package com.edu.qgclient.learn.ctb.view.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.edu.qgclient.R;
import com.lanvolia.utils.DensityUtils;

/**
 * Crop frame drawn over a MatrixImageView. Touches on a corner handle resize the frame and touches
 * inside it move the frame. All other touches go to the image view, which pans and pinch-zooms the
 * image. setType, setOnRectChangeListener and setMatrixView must be called before initCrop
 * and the first draw, because the corner bitmaps, the listener and the image view are used without
 * null checks.
 */
public class CropOneView extends View {

    /**正解框*/
    private final String correctFrameName = "正解框";
    /**题面框*/
    private final String questionFrameName = "题面框";
    /**错解框*/
    private final String wrongFrameName = "错解框";
    /** 四个角触摸区域的半边长，也是裁切框最小边长的基数*/
    private int handleSize;
    /** 裁切框的坐标*/
    public int cropLeft, cropTop, cropRight, cropBottom;

    /** 底图左上角的坐标*/
    private int imageTop,imageLeft;
    /**
     * Offsets of the image inside this view; initCrop reads only its left and top, which become
     * imageLeft and imageTop.
     */
    private Rect imageBounds = new Rect();

    /** 底图的宽高*/
    private int imageWidth, imageHeight;
    boolean initialized = false;
    /**裁切框左下角的图*/
    private Bitmap cornerLeftBottomBitmap;
    /**裁切框左上角的图*/
    private Bitmap cornerLeftTopBitmap;
    /**裁切框右上角的图*/
    private Bitmap cornerRightTopBitmap;
    /**裁切框右下角的图*/
    private Bitmap cornerRightBottomBitmap;

    /** 四个角触摸区域的画笔*/
    private Paint handlePaint;
    /**裁切框边框的画笔 */
    private Paint borderPaint;
    /**文字的画笔*/
    private Paint labelPaint;

    /** 左上角*/
    private Rect handleTopLeft;
    /** 左下角*/
    private Rect handleBottomLeft;
    /** 右下角*/
    private Rect handleBottomRight;
    /** 右上角*/
    private Rect handleTopRight;
    /**
     * Frame as last drawn, after clampToImage; when the whole frame is moved, the image-edge check
     * reads this rectangle rather than the raw edge fields.
     */
    private Rect cropRect;

    /**
     * Point the next move delta is measured from; it advances to the current point after each
     * applied step, so each step adds only the motion since the previous one.
     */
    private int downX, downY;

    /**
     * Image under the frame; this view passes drag and pinch events to it and writes its
     * startMatrix, startPoint, startSpread and midPoint directly.
     */
    private MatrixImageView matrixView;

    /** 触摸的x、y坐标*/
    private int touchX, touchY;

    /** 默认的模式*/
    private int idleMode = 1;
    /** 画图片的模式*/
    private int drawMode = 2;
    /** 目前的模式*/
    private int mode;

    /**
     * Read only in the drawMode branch of drawSelection: the first pass sets it and the pass that
     * builds the real frame clears it.
     */
    private boolean drawingNewRect;

    /**
     * Set by isInsideCrop on touch down and cleared on finger-up; while it is set, move events
     * translate the whole frame.
     */
    private boolean movingRect;
    /**
     * Set at the end of initCrop; onDraw draws nothing before that, so the paints and bitmaps are
     * not read before they exist.
     */
    private boolean ready;

    /** 右上角 */
    private boolean movingTopRight = false;
    /**
     * Each corner flag is set by its hit test on touch down and cleared on finger-up; clampToImage
     * reads them to decide which edge gives way when the frame gets too small.
     */
    private boolean movingBottomRight;
    private boolean movingTopLeft;
    private boolean movingBottomLeft;
    /** 上下左右 */
    private boolean movedUp, movedDown, movedLeft, movedRight;


    /**
     * 1 after any touch down, on the frame or on the image; 2 once a second finger starts a pinch
     * wider than 10 px; 0 after a second finger lifts, which stops move handling until the next
     * touch down.
     */
    private int touchState;
    /**
     * Time of a touch down that hit the frame; moves within 10 ms of it are skipped.
     */
    private long lastTouchTime;
    /**
     * Touch point saved when a second finger goes down and copied back into touchX and touchY when
     * one lifts.
     */
    private int savedTouchX, savedTouchY;
    /** 默认颜色 */
    private String defaultColor = "#ffffff";
    /** 正常框的颜色 */
    private String normalColor = "#ffffff";
    /** 错解框的颜色 */

    private String errorColor = "#ffffff";

    /** 裁切框显示的文字*/
    private String frameLabel = questionFrameName;
    /** 更改裁切框的颜色*/
    private String currentColor = normalColor;

    /**
     * 回调接口
     */
    private OnRectChangeListener rectListener;

    private int[] bitmapRightPoint = new int[2];


    public CropOneView(Context context) {
        super(context);
    }

    public CropOneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 根据框的类型设置显示的文字、颜色和四个角的图
     *
     * @param type 裁剪框的类型: 0代表题面框、1代表错解框、2代表正解框
     */
    public void setType(int type) {
        // Only type 1 uses errorColor. A type outside 0 to 2 keeps the previous label, color and
        // bitmaps, and those stay null if no valid type was ever set.
        switch (type) {
            case 0:
                frameLabel = questionFrameName;
                currentColor = normalColor;
                // Each call decodes four new corner bitmaps; drawSelection reads their widths and
                // heights to line them up with the frame corners.
                cornerLeftTopBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lt);
                cornerLeftBottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lb);
                cornerRightTopBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rt);
                cornerRightBottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rb);
                break;
            case 1:
                frameLabel = wrongFrameName;
                currentColor = errorColor;
                cornerLeftTopBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lt);
                cornerLeftBottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lb);
                cornerRightTopBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rt);
                cornerRightBottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rb);
                break;
            case 2:
                frameLabel = correctFrameName;
                currentColor = normalColor;
                cornerLeftTopBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lt);
                cornerLeftBottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lb);
                cornerRightTopBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rt);
                cornerRightBottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rb);
                break;
            default:
                break;
        }
    }

    /**
     * 由于裁切框的坐标是根据底图进行设置的，所以要考虑底图和底图边界间的距离。
     *
     * @param width       底图的宽
     * @param height      底图的高
     * @param imageBounds 底图距离父控件四周的距离
     * @param direction   方向，1为横版，其他为竖版
     */
    public void initCrop(int width, int height, Rect imageBounds, int direction) {

        /**画布四周的距离*/
        this.imageBounds = imageBounds;

        handleSize = DensityUtils.dp2px(getContext(), 40.0F);
        /**裁切框的类型*/
        mode = idleMode;
        /** 是否画框*/
        drawingNewRect = false;
        /** 判断是否向上*/
        movedUp = false;
        /** 判断是否向下*/
        movedDown = false;
        /** 判断是否向右*/
        movedRight = false;
        /** 判断是否向左*/
        movedLeft = false;
        /** 盒子准备移动*/
        movingRect = false;
        // Every flag, touch point and handle rect is reset, so initCrop can be called again for a
        // new image; the handle rects stay null until the next draw, and until then only the body
        // test can hit.
        movingTopRight = false;
        movingBottomRight = false;
        movingBottomLeft = false;
        movingTopLeft = false;

        /** 屏幕上触摸到的点*/
        downX = downY = touchX = touchY = 0;

        /*四个顶点*/
        handleTopLeft = handleBottomLeft = handleBottomRight = handleTopRight = null;

        /*裁切框*/
        cropRect = null;


        /**底图的宽高*/
        imageWidth = width;
        imageHeight = height;
        /**图片加边框后的起始点*/
        imageLeft = this.imageBounds.left;
        imageTop = this.imageBounds.top;
        // Direction 1 gives a tall, narrow frame from 45% to 65% of the width and 12.5% to 87.5%
        // of the height; any other value gives a wide, short one. For example, width 1000, height
        // 800, left 20, top 30 and direction 1 yield edges 470, 130, 670, 730.
        if (direction == 1) {
            cropLeft = (int) (imageWidth * 0.45) + imageLeft;
            cropTop = (int) (imageHeight * 0.125) + imageTop;
            cropRight = (int) (imageWidth * 0.65) + imageLeft;
            cropBottom = (int) (imageHeight * 0.875) + imageTop;
        } else {
            cropLeft = (int) (imageWidth * 0.125) + imageLeft;
            cropTop = (int) (imageHeight * 0.4) + imageTop;
            cropRight = (int) (imageWidth * 0.875) + imageLeft;
            cropBottom = (int) (imageHeight * 0.6) + imageTop;
        }
        // Widens the starting frame leftward to at least five handle sizes. With handleSize 80,
        // the example above has 470 + 400 > 670, so cropLeft becomes 270; clampToImage then pulls
        // it right if that crosses the image's left edge.
        if (cropLeft + handleSize * 5 > cropRight) {
            cropLeft = cropRight - handleSize * 5;
        }

        /** 绘制文字区域设置颜色和文字的大小*/
        labelPaint = new Paint();
        labelPaint.setColor(Color.parseColor(currentColor));
        labelPaint.setTextSize(DensityUtils.dp2px(getContext(), 18.0F));


        /** 绘制的盒子 */
        handlePaint = new Paint();
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(Color.TRANSPARENT);
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.parseColor(currentColor));
        borderPaint.setStrokeWidth(5);


        cropRect = new Rect(cropLeft, cropTop, cropRight, cropBottom);
        // All movement flags are false here, so only the image-edge limits apply, keeping each
        // side handleSize / 20 pixels inside the image. In the example that margin is 4, and all
        // four sides already fit.
        cropRect = clampToImage(cropRect);

        ready = true;

        invalidate();
        // Reports the starting frame as left, top, width and height in this view's pixels, before
        // any touch.
        rectListener.onRectChanged(cropLeft,cropTop,cropRight - cropLeft,cropBottom - cropTop);

        // Snapshots the image's matrix as the base for the next pan or pinch, so the first gesture
        // starts from the image as it is shown now.
        matrixView.currentMatrix.set(matrixView.getImageMatrix());
        matrixView.startMatrix.set(matrixView.currentMatrix);

    }

    /**
     * 返回正解框的结果数组
     *
     * @return 长度为2的数组
     */
    public int[] getBitmapRightPoint() {
        return bitmapRightPoint;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch point is truncated to ints and kept in fields because the hit tests read
        // touchX and touchY instead of taking parameters.
        touchX = (int) event.getX();
        touchY = (int) event.getY();
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                /** 判断点击再那个区域*/
                if (isInBottomLeftHandle() || isInTopLeftHandle() || isInBottomRightHandle() || isInTopRightHandle() || isInsideCrop()) {
                    downX = touchX;
                    downY = touchY;
                    lastTouchTime = System.currentTimeMillis();

                }else {
                    // A touch outside the frame snapshots the image matrix and the start point, so
                    // later moves pan the image relative to this down.
                    matrixView.currentMatrix.set(matrixView.getImageMatrix());
                    matrixView.startMatrix.set(matrixView.currentMatrix);
                    matrixView.startPoint.set(touchX,touchY);
                }

                // touchState becomes 1 for frame and image touches alike; the moving flags decide
                // which one moves.
                touchState = 1;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchState == 1) {
                    if (movingTopLeft) {
                        // Moves that arrive within 10 ms of the down are skipped without advancing
                        // downX and downY, so their distance is not lost: the first later move
                        // applies it.
                        if (System.currentTimeMillis() - lastTouchTime > 10) {
                            // Only the two edges that meet at this corner change. Size and image
                            // limits are not checked here but in clampToImage during the redraw,
                            // which writes the limited values back.
                            cropLeft += (touchX - downX);
                            cropTop += (touchY - downY);

                            downX = touchX;
                            downY = touchY;
                            Log.e("mStartX", "mStartX=" + downX + "---mStartY=" + downY);
                            // Stops the parent from taking over the gesture while the frame is
                            // being edited.
                            getParent().requestDisallowInterceptTouchEvent(true);

                            invalidate();
                        }
                        return true;
                    }
                    if (movingBottomLeft) {
                        if (System.currentTimeMillis() - lastTouchTime > 10) {
                            cropLeft += (touchX - downX);
                            cropBottom += (touchY - downY);
                            downX = touchX;
                            downY = touchY;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            invalidate();
                        }
                        return true;
                    }
                    if (movingBottomRight) {
                        if (System.currentTimeMillis() - lastTouchTime > 10) {
                            cropRight += (touchX - downX);
                            cropBottom += (touchY - downY);
                            downX = touchX;
                            downY = touchY;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            invalidate();
                        }
                        return true;

                    }
                    if (movingTopRight) {
                        if (System.currentTimeMillis() - lastTouchTime > 10) {
                            cropRight += (touchX - downX);
                            cropTop += (touchY - downY);
                            downX = touchX;
                            downY = touchY;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            invalidate();
                        }
                        return true;

                    }
                    if (movingRect) {
                        if (System.currentTimeMillis() - lastTouchTime > 10) {
                            // The direction flags are recomputed from this step's delta;
                            // clampToImage also reads them to know which side to hold when it
                            // enforces the minimum size.
                            movedRight = movedDown = movedLeft = movedUp = false;
                            if ((touchX - downX) > 0) {
                                movedRight = true;
                            } else if ((touchX - downX) < 0) {
                                movedLeft = true;
                            }
                            if ((touchY - downY) > 0) {
                                movedDown = true;
                            } else if ((touchY - downY) < 0) {
                                movedUp = true;
                            }
                            // If the drawn frame already touches an image edge and this step heads
                            // into that edge, the whole step is dropped, including its motion on
                            // the other axis.
                            if (!((cropRect.left - (handleSize / 20) <= imageLeft && movedLeft) || (cropRect.right + (handleSize / 20) >= imageWidth + imageLeft && movedRight)
                                    || (cropRect.top - (handleSize / 20) <= imageTop && movedUp) || (cropRect.bottom >= imageHeight + imageTop - (handleSize / 20)) && movedDown)) {
                                // Otherwise the step is shortened so the frame stops handleSize /
                                // 20 pixels inside the image. For example, imageLeft 20, margin 4,
                                // cropLeft 30 and dx -20 give max(-20, -6) = -6, so cropLeft lands
                                // on 24.
                                int dx = touchX - downX;
                                int dy = touchY - downY;
                                if (movedLeft) {
                                    dx = Math.max(dx, imageLeft + (handleSize / 20) - cropLeft);
                                } else if (movedRight) {
                                    dx = Math.min(dx, imageLeft + imageWidth - (handleSize / 20) - cropRight);
                                }
                                if (movedUp) {
                                    dy = Math.max(dy, imageTop + (handleSize / 20) - cropTop);
                                } else if (movedDown) {
                                    dy = Math.min(dy, imageTop + imageHeight - (handleSize / 20) - cropBottom);
                                }
                                // All four edges shift by the same amounts, so the frame keeps its
                                // size.
                                cropRight += dx;
                                cropBottom += dy;
                                cropLeft += dx;
                                cropTop += dy;
                            }
                            downX = touchX;
                            downY = touchY;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            invalidate();
                        }
                        return true;
                    }

                    // Not touching the frame: pans the image by the total offset from startPoint,
                    // and onTouchEvent then returns false.
                    matrixView.drag(event);
                } else if (touchState == 2) {
                    // Pinch: scales the image from the matrix saved when the second finger went
                    // down.
                    matrixView.zoom(event);
                    return true;
                }

                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger ends any frame edit and reports the frame, even when only the
                // image was dragged.
                movingRect = false;
                movingTopRight = false;
                movingBottomRight = false;
                movingBottomLeft = false;
                movingTopLeft = false;
                movedUp = false;
                movedDown = false;
                movedLeft = false;
                movedRight = false;
                rectListener.onRectChanged(cropLeft,cropTop,cropRight - cropLeft,cropBottom - cropTop);


                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                savedTouchX = touchX;
                savedTouchY = touchY;


                // A second finger saves the current point and starts a pinch only when the fingers
                // are more than 10 px apart; closer fingers leave touchState at 1.
                matrixView.startSpread = matrixView.spacing(event);
                if (matrixView.startSpread > 10f) {
                    matrixView.startMatrix.set(matrixView.currentMatrix);
                    matrixView.midPoint(matrixView.midPoint, event);
                    touchState = 2;
                }

                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers restores the saved point and sets touchState to 0, so
                // later moves neither drag nor zoom until a new touch down.
                touchX = savedTouchX;
                touchY = savedTouchY;
                touchState = 0;
                break;
            default:
                break;
        }
        return false;
    }

    private boolean isInsideCrop() {
        // The inequalities are strict, so a touch exactly on an edge misses; a hit also sets
        // movingRect as a side effect.
        if (touchX > cropLeft && touchX < cropRight && touchY > cropTop && touchY < cropBottom) {
            movingRect = true;
            return true;
        }
        return false;
    }


    /**
     * Each handle test sets its moving flag on a hit and returns false while its rect is still
     * null before the first draw.
     */
    private boolean isInBottomRightHandle() {
        if (handleBottomRight != null && touchX > handleBottomRight.left &&
                touchX < handleBottomRight.right &&
                touchY > handleBottomRight.top &&
                touchY < handleBottomRight.bottom) {
            movingBottomRight = true;
            return true;
        }
        return false;
    }

    private boolean isInBottomLeftHandle() {
        if (null == handleBottomLeft)
            return false;
        else if (touchX > handleBottomLeft.left && touchX < handleBottomLeft.right
                && touchY > handleBottomLeft.top && touchY < handleBottomLeft.bottom) {
            movingBottomLeft = true;
            return true;
        }
        return false;
    }

    private boolean isInTopLeftHandle() {
        if (handleTopLeft != null && touchX > handleTopLeft.left && touchX < handleTopLeft.right && touchY > handleTopLeft.top && touchY < handleTopLeft.bottom) {
            movingTopLeft = true;
            return true;
        }
        return false;
    }

    private boolean isInTopRightHandle() {
        if (handleTopRight != null && touchX > handleTopRight.left && touchX < handleTopRight.right && touchY > handleTopRight.top && touchY < handleTopRight.bottom) {
            movingTopRight = true;
            return true;
        }
        return false;
    }

    /**
     * Rebuilds cropRect and the four handle squares from the edge fields on every draw; these are
     * the shapes the next touch down is tested against.
     */
    private void drawSelection(Canvas canvas) {
        labelPaint.setColor(Color.parseColor(currentColor));
        // In drawMode, the first pass draws an empty frame with all four handles sharing one rect
        // near the right side, just above the vertical middle, in image-size coordinates without
        // the offsets. A later pass with drawingNewRect and movingTopRight both set builds the
        // real frame and returns mode to idleMode.
        if (mode == drawMode) {
            if (drawingNewRect && movingTopRight) {
                cropRect = new Rect(cropLeft, cropTop, cropRight, cropBottom);
                cropRect = clampToImage(cropRect);
                handleTopLeft = new Rect(cropLeft - handleSize, cropTop - handleSize,
                        cropLeft + handleSize, cropTop + handleSize);
                handleBottomLeft = new Rect(cropLeft - handleSize, cropBottom - handleSize,
                        cropLeft + handleSize, cropBottom + handleSize);
                handleBottomRight = new Rect(cropRight - handleSize, cropBottom - handleSize,
                        cropRight + handleSize, cropBottom + handleSize);
                handleTopRight = new Rect(cropRight - handleSize, cropTop - handleSize,
                        cropRight + handleSize, cropTop + handleSize);

                canvas.drawRect(cropRect, borderPaint);
                canvas.drawRect(handleTopLeft, handlePaint);
                canvas.drawRect(handleBottomLeft, handlePaint);
                canvas.drawRect(handleBottomRight, handlePaint);
                canvas.drawText(frameLabel, cropRect.right - handleSize * 7 / 2,
                        cropRect.top + handleSize * 3 / 4, labelPaint);
                drawingNewRect = false;
                mode = idleMode;
            } else {
                cropRect = new Rect(0, 0, 0, 0);
                Rect rect = new Rect(imageWidth - handleSize * 4,
                        imageHeight / 2 - handleSize * 2,
                        imageWidth - handleSize,
                        imageHeight / 2);
                handleTopRight = rect;
                handleBottomRight = rect;
                handleTopLeft = rect;
                handleBottomLeft = rect;
                drawingNewRect = true;
                canvas.drawRect(cropRect, borderPaint);
                canvas.drawRect(handleTopLeft, handlePaint);
                canvas.drawRect(handleBottomLeft, handlePaint);
                canvas.drawRect(handleBottomRight, handlePaint);
                canvas.drawText(frameLabel, handleBottomLeft.left, handleBottomLeft.bottom, labelPaint);
            }
        } else if (mode == idleMode) {
            // Clamping happens here, at draw time, and writes back into cropLeft to cropBottom, so
            // a corner dragged too far snaps back on this same frame.
            cropRect = new Rect(cropLeft, cropTop, cropRight, cropBottom);
            cropRect = clampToImage(cropRect);
            // Each handle is a square of side 2 * handleSize centred on its corner, so half of it
            // lies outside the frame.
            handleTopLeft = new Rect(cropLeft - handleSize, cropTop - handleSize,
                    cropLeft + handleSize, cropTop + handleSize);
            handleBottomLeft = new Rect(cropLeft - handleSize, cropBottom - handleSize,
                    cropLeft + handleSize, cropBottom + handleSize);
            handleBottomRight = new Rect(cropRight - handleSize, cropBottom - handleSize,
                    cropRight + handleSize, cropBottom + handleSize);
            handleTopRight = new Rect(cropRight - handleSize, cropTop - handleSize,
                    cropRight + handleSize, cropTop + handleSize);


            // The outline is drawn first. Everything outside cropRect is then tinted by clipping
            // to the difference and filling with transparent_40, and restore removes that clip
            // before the handles and corner images are drawn.
            canvas.drawRect(cropRect, borderPaint);
            canvas.save();
            canvas.clipRect(cropRect, Region.Op.DIFFERENCE);
            canvas.drawColor(getResources().getColor(R.color.transparent_40));
            canvas.restore();

            // handlePaint is fully transparent, so the handles are invisible touch areas; the
            // visible corners are the bitmaps, each pushed 10 px outward past the frame corner.
            canvas.drawRect(handleTopLeft, handlePaint);
            canvas.drawRect(handleBottomLeft, handlePaint);
            canvas.drawBitmap(cornerLeftTopBitmap, cropRect.left - 10, cropRect.top - 10, null);
            canvas.drawBitmap(cornerLeftBottomBitmap,
                    cropRect.left - 10, cropRect.bottom - cornerLeftBottomBitmap.getHeight() + 10,
                    null);
            canvas.drawBitmap(cornerRightTopBitmap,
                    cropRect.right - cornerRightTopBitmap.getWidth() + 10, cropRect.top - 10, null);
            canvas.drawBitmap(cornerRightBottomBitmap,
                    cropRect.right - cornerRightBottomBitmap.getWidth() + 10,
                    cropRect.bottom - cornerRightBottomBitmap.getHeight() + 10, null);
            canvas.drawRect(handleBottomRight, handlePaint);
            canvas.drawRect(handleTopRight, handlePaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(ready){
            drawSelection(canvas);
            borderPaint.setColor(Color.parseColor(currentColor));
        }
        super.onDraw(canvas);
    }

    /**
     * Enforces a minimum size first and the image bounds second, changing both the given rect and
     * the matching edge fields and returning the same rect. Minimum width is 3 * handleSize and
     * minimum height is handleSize. The side that gives way is the one being dragged, or for a
     * body move the trailing side. For example, with handleSize 80, while dragging a left corner,
     * right 500 and left 300 give 300 + 240 > 500, so left becomes 260.
     */
    public Rect clampToImage(Rect cropRect) {
        if ((movingBottomLeft || movingTopLeft || movedRight) && cropRect.left + handleSize * 3 > cropRect.right) {
            cropRect.left = cropRect.right - handleSize * 3;
            cropLeft = cropRect.left;
        }
        if ((movingBottomRight || movingTopRight || movedLeft) && cropRect.right - handleSize * 3 < cropRect.left) {
            cropRect.right = cropRect.left + handleSize * 3;
            cropRight = cropRect.right;

        }
        if ((movingTopLeft || movingTopRight || movedDown) && cropRect.top + handleSize * 1 > cropRect.bottom) {
            cropRect.top = cropRect.bottom - handleSize * 1;
            cropTop = cropRect.top;
        }
        if ((movingBottomLeft || movingBottomRight || movedUp) && cropRect.bottom - handleSize * 1 < cropRect.top) {
            cropRect.bottom = cropRect.top + handleSize * 1;
            cropBottom = cropRect.bottom;


        }
        // The edge limits run after the size rules and override them, so near an image edge the
        // frame can end up smaller than the minimum.
        if (cropRect.left - (handleSize / 20) <= imageLeft) {
            cropRect.left = imageLeft + (handleSize / 20);
            cropLeft = cropRect.left;
        }
        if (cropRect.right + (handleSize / 20) >= imageWidth + imageLeft) {
            cropRect.right = imageLeft + imageWidth - (handleSize / 20);
            cropRight = cropRect.right;
        }
        if (cropRect.top - (handleSize / 20) <= imageTop) {
            cropRect.top = imageTop + (handleSize / 20);
            cropTop = cropRect.top;
        }
        if (cropRect.bottom >= imageHeight + imageTop - (handleSize / 20)) {
            cropRect.bottom = imageTop + imageHeight - (handleSize / 20);
            cropBottom = cropRect.bottom;
        }
        return cropRect;
    }

    /**
     * Receives the frame as left, top, width and height in this view's pixels, from initCrop and
     * from every finger-up.
     */
    public interface OnRectChangeListener {
        void onRectChanged(int left, int top, int width, int height);
    }

    public void setOnRectChangeListener(OnRectChangeListener rectListener){
        this.rectListener = rectListener;
    }

    public void setMatrixView(MatrixImageView matrixView){
        this.matrixView = matrixView;
    }
}
