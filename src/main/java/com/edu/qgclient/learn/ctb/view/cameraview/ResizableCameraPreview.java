/*
 * Passes activity, camera id and mode straight to CameraPreview, so opening, preview start and
 * release all follow the parent class.
 */
package com.edu.qgclient.learn.ctb.view.cameraview;

import android.app.Activity;

/**
 * The preview CameraActivity builds; addReversedSizes would also offer the sizes turned by 90°.
 */
public class ResizableCameraPreview extends CameraPreview {

    public ResizableCameraPreview(Activity activity, int cameraId, LayoutMode mode, boolean addReversedSizes) {
        super(activity, cameraId, mode);
    }
}
