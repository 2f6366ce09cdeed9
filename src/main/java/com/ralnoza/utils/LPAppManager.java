/*
 * Tracks open activities as weak references in one list, so that one or all of them can be
 * finished from anywhere, while a closed activity can still be garbage collected even if it was
 * never removed.
 */
package com.ralnoza.utils;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用Activity管理: a stack of weak references to the open activities.
 */
public class LPAppManager {

    private static LPAppManager instance;
    private final List<WeakReference<Activity>> activityStack = new ArrayList<WeakReference<Activity>>();

    private LPAppManager() {
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized LPAppManager getAppManager() {
        if (instance == null) {
            instance = new LPAppManager();
        }
        return instance;
    }

    public void addActivity(WeakReference<Activity> activity) {
        activityStack.add(activity);
    }

    /**
     * Removes the reference and finishes its activity unless it is already going; null is ignored.
     */
    public void finishActivity(WeakReference<Activity> activity) {
        if (activity == null) {
            return;
        }
        // WeakReference does not override equals, so only the same reference object that was added
        // is removed; a new reference to the same activity leaves the old entry in place.
        activityStack.remove(activity);
        Activity act = activity.get();
        if (act != null && !act.isFinishing() && !act.isDestroyed()) {
            act.finish();
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        // The list is copied and cleared first, so finishing runs over a snapshot and the list is
        // empty afterwards, including entries whose activities were already collected.
        List<WeakReference<Activity>> copy = new ArrayList<WeakReference<Activity>>(activityStack);
        activityStack.clear();
        for (WeakReference<Activity> reference : copy) {
            Activity act = reference.get();
            if (act != null && !act.isFinishing()) {
                act.finish();
            }
        }
    }

    /**
     * 退出应用: closes every activity.
     */
    public void AppExit(Context context) {
        finishAllActivity();
    }
}
