package com.edu.qgclient.publics.task;

import android.content.Context;
import android.os.AsyncTask;

import com.edu.qgclient.learn.main.callback.ImageListCallback;
import com.edu.qgclient.publics.entity.ImageFileEntity;
import com.edu.qgclient.publics.helper.ImageScanner;

import java.util.ArrayList;
import java.util.Map;

/**
 * Raw AsyncTask. The params are cast to String[] and the result to the folder map, so callers and
 * onPostExecute depend on those exact types.
 */
public class ImageLoadTask extends AsyncTask {

    private Context context;
    private ImageListCallback callback;

    public ImageLoadTask(Context context, ImageListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Map<String, ArrayList<ImageFileEntity>> doInBackground(Object[] params) {
        return loadImages((String[])params);
    }

    @Override
    protected void onPostExecute(Object o) {
        onImagesLoaded((Map<String, ArrayList<ImageFileEntity>>)o);
    }

    protected Map<String, ArrayList<ImageFileEntity>> loadImages(String... types) {
        ImageScanner.getInstance().scan(context);
        // Returns the scanner singleton's own folders field, so later scans change the map the
        // callback received.
        return ImageScanner.getInstance().folders;
    }

    protected void onImagesLoaded(Map<String, ArrayList<ImageFileEntity>> result) {
        // A null or empty result, or no callback, means the callback is never invoked, so callers
        // get no signal when nothing is found.
        if (null != result && result.size() > 0 && null != callback) {
            callback.onImagesLoaded(result);
        }
    }
}
