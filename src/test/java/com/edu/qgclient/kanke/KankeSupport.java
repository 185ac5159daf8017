/*
 * Two view helpers for the course-video tests. text reads a TextView's text and trims it, so
 * padding spaces do not break equality checks. popup returns the content of the popup window
 * Robolectric recorded last for the application.
 */
package com.edu.qgclient.kanke;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the course-video tests. */
final class KankeSupport {
    private KankeSupport() {
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    /** The content of the popup window shown last. */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
