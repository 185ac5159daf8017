/*
 * Setting read by SwipeRefreshLayout: BOTTOM switches off the support pull-down, TOP skips pull-up
 * tracking, and BOTH keeps both paths.
 */
package com.lanvolia.utils.view.swiperefreshview;

/**
 * Which pulls start a refresh: TOP pulls down at the start of the content, BOTTOM pulls up at its
 * end, BOTH either.
 */
public enum SwipeRefreshLayoutDirection {
    TOP, BOTTOM, BOTH
}
