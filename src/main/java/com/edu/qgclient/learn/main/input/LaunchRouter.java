/*
 * Chooses the first screen after sign-in from the current user's profile. A missing nickname opens
 * NameIconSetActivity, a missing campus opens JoinSchoolActivity, and otherwise MainActivity
 * opens. The checks run in that order, so the nickname is required before the campus is looked at.
 */
package com.edu.qgclient.learn.main.input;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.edu.qgclient.learn.main.activity.JoinSchoolActivity;
import com.edu.qgclient.learn.main.activity.MainActivity;
import com.edu.qgclient.learn.main.activity.NameIconSetActivity;
import com.edu.qgclient.publics.application.MyApplication;
import com.lanvolia.utils.ActivityStackManager;

public class LaunchRouter {

    public static void launch(Context context, boolean... isFromSplash) {
        if (needsProfileSetup()) {
            Intent topIntent = new Intent(context, NameIconSetActivity.class);
            context.startActivity(topIntent);
        } else if(MyApplication.getInstance().getUserInfo().getCampusinfo() == null) {
            Intent topIntent = new Intent(context, JoinSchoolActivity.class);
            context.startActivity(topIntent);
        } else {
            Intent topIntent = new Intent(context, MainActivity.class);
            if (isFromSplash != null) {
                topIntent.putExtra("IS_FROM_SPLASH", true);
            }
            context.startActivity(topIntent);
            // Only this branch finishes every activity held by ActivityStackManager; the two setup
            // screens open on top of the current stack.
            ActivityStackManager.getInstance().finishAllActivities();
        }
    }


    /**
     * True when the nickname is null or empty.
     */
    public static boolean needsProfileSetup() {
        String name = MyApplication.getInstance().getUserInfo().getNickname();
        if (TextUtils.isEmpty(name)) {
            return true;
        }
        return false;
    }
}
