/*
 * Clips the normal ImageView drawing to a circle that is rebuilt whenever the view's size changes
 * and applied around super.onDraw.
 */
package com.edu.qgclient.publics.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside the largest circle that fits its bounds (round avatars).
 */
public class CircleImageView extends ImageView {

    private final Path circle = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // addCircle appends to the path, so without reset each resize would add another circle to
        // the clip.
        circle.reset();
        // For a 200x120 view the circle is centred at (100, 60) with radius 60, cutting off the
        // left and right sides.
        circle.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        // restore removes the clip again, so whatever View.draw paints after onDraw is not cut to
        // the circle.
        canvas.restore();
    }
}
