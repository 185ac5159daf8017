// Stand-in for com.shizhefei.view.largeimage.LargeImageView (LargeImageView library), not served by Maven Central.
// Shows the image file as one bitmap scaled down to about the screen size.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;

public class LargeImageView extends ImageView {

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(FileBitmapDecoderFactory factory) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // One down-sampled bitmap, without the library's tiled decoding and zoom.
        setImageBitmap(factory.decode(Math.max(metrics.widthPixels, metrics.heightPixels)));
    }
}
