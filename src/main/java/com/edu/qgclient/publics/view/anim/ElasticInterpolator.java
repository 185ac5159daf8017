/*
 * Maps animation time 0..1 through a decaying sine wave, mirrored or shifted by the chosen type.
 */
package com.edu.qgclient.publics.view.anim;

import android.view.animation.Interpolator;

/**
 * Elastic easing (period 0.3): OUT overshoots and springs back to 1, IN winds up before moving,
 * INOUT does both.
 */
public class ElasticInterpolator implements Interpolator {

    private static final float PERIOD = 0.3f;

    private final EasingType.Type type;

    public ElasticInterpolator(EasingType.Type type) {
        this.type = type;
    }

    @Override
    public float getInterpolation(float t) {
        if (t <= 0f || t >= 1f) {
            // The ends are pinned to exactly 0 and 1 rather than taken from the wave.
            return t <= 0f ? 0f : 1f;
        }
        switch (type) {
            case IN:
                return -wave(t - 1f);
            case OUT:
                return wave(-t) + 1f;
            default:
                return t < 0.5f ? -0.5f * wave(2f * t - 1f) : 0.5f * wave(1f - 2f * t) + 1f;
        }
    }

    /** 2^(10x) * sin((x - p/4) * 2pi / p), for x <= 0. */
    private static float wave(float x) {
        // wave(0) = sin(-pi/2) = -1, so OUT starts at -1 + 1 = 0 and IN ends at 1, joining the
        // pinned ends smoothly.
        return (float) (Math.pow(2, 10 * x) * Math.sin((x - PERIOD / 4) * 2 * Math.PI / PERIOD));
    }
}
