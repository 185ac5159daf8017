/*
 * Keeps one process-wide stack of activities so callers can find the topmost one and finish runs
 * of them. pushActivity creates the static stack on first use; finishActivity and removeActivity
 * take entries out, and only finishActivity also finishes the activity. getTopActivity and
 * finishActivitiesUntil read the stack without a null check, so pushActivity must have been called
 * first.
 */
package com.lanvolia.utils;

import android.app.Activity;

import java.util.Stack;

public class ActivityStackManager {

    private ActivityStackManager() {
    }

    private static ActivityStackManager instance;

    public static ActivityStackManager getInstance() {
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    /**
     * Static, so it is shared by every caller whatever instance they hold.
     */
    private static Stack<Activity> activities;

    /**
     * 结束一个activity
     */
    public void finishActivity(Activity activity) {
        if (activities == null) {
            return;
        }
        if (activity != null) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
            // Stack.remove drops only the first matching entry counted from the bottom, so an
            // activity pushed twice keeps its other entry.
            activities.remove(activity);
        }
    }

    public void removeActivity(Activity activity) {
        if (activities == null) {
            return;
        }
        if (activity != null) {
            activities.remove(activity);
        }
    }

    /**
     * 获取栈顶的activity
     */
    public Activity getTopActivity() {
        if (!activities.empty()) {
            Activity activity = activities.peek();
            return activity;
        }

        return null;
    }

    /**
     * 添加activity到堆栈
     */
    public void pushActivity(Activity activity) {
        if (activities == null) {
            activities = new Stack<Activity>();
        }
        activities.push(activity);
    }

    public <T extends Activity> void finishActivitiesUntil(Class<T> clazz) {
        // Stops with one entry left, so the bottom activity is never finished by this loop: for
        // [A, B, C] with clazz A, C then B are finished; with a class not on the stack, C and B
        // are finished and A stays.
        while (activities.size() > 1) {
            Activity activity = getTopActivity();
            // The class must match exactly, so a subclass of clazz does not stop the loop.
            if (activity == null || activity.getClass().equals(clazz)) {
                break;
            }
            finishActivity(activity);
        }
    }

    /**
     * 结束所有activity
     */
    public void finishAllActivities() {
        while (activities != null && !activities.isEmpty()) {
            Activity activity = activities.pop();
            // A null entry ends the loop, leaving any entries beneath it on the stack.
            if (activity == null)
                break;
            activity.finish();
        }
    }
}
