// Stand-in for com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory (LargeImageView library),
// not served by Maven Central. Decodes an image file, scaled down by powers of two to fit a size.
package com.shizhefei.view.largeimage.factory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class FileBitmapDecoderFactory {
    private final String path;

    public FileBitmapDecoderFactory(String filePath) {
        path = filePath;
    }

    /** Returns the bitmap halved while its longer side stays >= maxSide; null if unreadable. */
    public Bitmap decode(int maxSide) {
        if (path == null) {
            return null;
        }
        // The library's factory opens a BitmapRegionDecoder for tiles instead; this decodes the
        // full file.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
