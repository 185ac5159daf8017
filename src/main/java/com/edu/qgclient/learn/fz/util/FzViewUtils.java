/*
 * All three animations run for DURATION, 200 ms, and are view animations, which move only the
 * drawing and not the view's bounds or touch area.
 */
package com.edu.qgclient.learn.fz.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Animations of the phone practice screen's answer card: it slides up from the bottom over a
 * dimmed mask and slides back down. The caller sets the views' visibility itself.
 */
public class FzViewUtils {
    private static final long DURATION = 200;

    public static void showAnswerCard(RecyclerView card) {
        // Y values are fractions of the view's own height: 1f starts one full height below its
        // place and 0f ends in place, e.g. a 600 px card starts 600 px lower.
        slide(card, 1f, 0f);
    }

    public static void hideAnswerCard(RecyclerView card) {
        slide(card, 0f, 1f);
    }

    public static void hideMask(View mask) {
        Animation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(DURATION);
        mask.startAnimation(fade);
    }

    private static void slide(View view, float fromY, float toY) {
        Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        slide.setDuration(DURATION);
        view.startAnimation(slide);
    }
}
