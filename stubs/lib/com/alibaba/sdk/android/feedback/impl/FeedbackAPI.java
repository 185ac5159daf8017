// Stand-in for com.alibaba.sdk.android.feedback.impl.FeedbackAPI (Alibaba feedback SDK), not served by Maven Central.
// init records the key; opening feedback starts nothing external and only logs.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.util.Log;

public class FeedbackAPI {
    private static String appKey;

    /**
     * Ignores application and secret, which the real SDK uses.
     */
    public static void init(Application application, String key, String secret) {
        appKey = key;
    }

    public static void openFeedbackActivity() {
        Log.i("FeedbackAPI", "feedback requested, app key " + appKey);
    }
}
