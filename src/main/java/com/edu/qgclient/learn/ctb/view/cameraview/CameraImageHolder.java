/*
 * Static fields shared across screens; whatever is stored stays referenced until it is overwritten
 * or set to null.
 */
package com.edu.qgclient.learn.ctb.view.cameraview;

import android.graphics.Bitmap;

/**
 * Hands the shot and its crop from the camera screen to the crop screen.
 */
public class CameraImageHolder {
    public static Bitmap bitmap;
    public static Bitmap cropBitmap;
    public static int[] bitmapRightPoint;
}
