/*
 * Names each file ctb_ plus the current milliseconds plus .png in the app's cache directory.
 * createCacheFile only builds the File and writes nothing, and deleteFile skips null or empty
 * paths.
 */
package com.edu.qgclient.learn.ctb.view.image2;

import android.content.Context;

import java.io.File;

/**
 * Cache files for cropped photos: made before saving, deleted once uploaded.
 */
public class ImageCacheCleaner {

    public static File createCacheFile(Context context) {
        return new File(context.getCacheDir(), "ctb_" + System.currentTimeMillis() + ".png");
    }

    public static void deleteFile(String path) {
        if (path != null && !path.isEmpty()) {
            new File(path).delete();
        }
    }
}
