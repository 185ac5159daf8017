/*
 * Callback that hands back loaded ImageFileEntity lists, grouped in a map under string keys.
 */
package com.edu.qgclient.learn.main.callback;

import com.edu.qgclient.publics.entity.ImageFileEntity;

import java.util.ArrayList;
import java.util.Map;

public interface ImageListCallback {
    void onImagesLoaded(Map<String, ArrayList<ImageFileEntity>> entities);
}
