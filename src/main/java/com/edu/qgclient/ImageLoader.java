/*
 * Forwards to Glide.with, so image requests elsewhere start from one static method instead of
 * calling Glide directly.
 */
package com.edu.qgclient;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The app's entry to image loading: Glide's request manager for a context.
 */
public final class ImageLoader {

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
