/*
 * Groups the three easing directions that ElasticInterpolator switches on.
 */
package com.edu.qgclient.publics.view.anim;

public interface EasingType {
    enum Type {
        IN, OUT, INOUT
    }
}
