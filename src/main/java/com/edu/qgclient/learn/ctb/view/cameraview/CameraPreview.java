/*
 * Opens the camera in the constructor, attaches it to the surface once surfaceCreated fires, and
 * starts the preview on surfaceChanged. stop() releases the camera, nulls the field and detaches
 * the view. After that, restartPreview and surfaceChanged do nothing because camera is null.
 */
package com.edu.qgclient.learn.ctb.view.cameraview;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * Live preview of one android.hardware.Camera, opened when the view is made and released by stop().
 * The view fills its parent whatever the mode.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    public enum LayoutMode { FitToParent, NoBlank }

    protected Camera camera;

    public CameraPreview(Activity activity, int cameraId, LayoutMode mode) {
        super(activity);
        // Camera.open throws if the camera is in use or unavailable, so construction fails rather
        // than yielding a preview with no camera.
        camera = Camera.open(cameraId);
        getHolder().addCallback(this);
    }

    public Camera getCamera() {
        return camera;
    }

    public void restartPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void takePicture(Camera.PictureCallback callback) {
        camera.takePicture(null, null, callback);
    }

    /** Releases the camera and leaves the parent, so the next resume adds a fresh preview. */
    public void stop() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            // A failed binding releases the camera and removes the view, so no preview starts
            // afterwards.
            stop();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null) {
            camera.startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
