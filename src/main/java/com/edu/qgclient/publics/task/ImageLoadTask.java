/*
 * Runs ImageScanner on the AsyncTask worker thread and hands the folder-to-images map to
 * ImageListCallback on the main thread. Scanning and delivery are split into protected methods, so
 * a subclass can replace either step.
 */
package com.edu.qgclient.publics.task;

import android.content.Context;
import android.os.AsyncTask;

import com.edu.qgclient.learn.main.callback.ImageListCallback;
import com.edu.qgclient.publics.entity.ImageFileEntity;
import com.edu.qgclient.publics.helper.ImageScanner;

import java.util.ArrayList;
import java.util.Map;

/**
 * Scans the device images off the main thread and hands the folder map to the callback.
 */
public class ImageLoadTask extends AsyncTask<String, Void, Map<String, ArrayList<ImageFileEntity>>> {

    private Context context;
    private ImageListCallback callback;

    public ImageLoadTask(Context context, ImageListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Map<String, ArrayList<ImageFileEntity>> doInBackground(String... params) {
        return loadImages(params);
    }

    @Override
    protected void onPostExecute(Map<String, ArrayList<ImageFileEntity>> o) {
        onImagesLoaded(o);
    }

    protected Map<String, ArrayList<ImageFileEntity>> loadImages(String... types) {
        ImageScanner.getInstance().scan(context);
        // Returns the scanner singleton's own folders field after the scan, so the callback
        // receives the same map object the scanner holds.
        return ImageScanner.getInstance().folders;
    }

    protected void onImagesLoaded(Map<String, ArrayList<ImageFileEntity>> result) {
        // A null or empty map, or a missing callback, results in no call at all, so callers get no
        // signal when no images were found.
        if (null != result && result.size() > 0 && null != callback) {
            callback.onImagesLoaded(result);
        }
    }
}
