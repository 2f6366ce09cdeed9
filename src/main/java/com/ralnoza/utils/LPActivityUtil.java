/*
 * Builds explicit intents to an activity class and starts them from a Context, Activity or
 * Fragment, copying a map of parameters into typed extras.
 */
package com.ralnoza.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面跳转工具: each map entry becomes an extra of its own type.
 */
public class LPActivityUtil {

    /**
     * Starts cls; a Context that is not an Activity starts it in a new task.
     */
    public static void startActivity(Context context, Class<?> cls, HashMap<String, ?> params) {
        Intent intent = buildIntent(context, cls, params);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, HashMap<String, ?> params,
                                              int requestCode) {
        activity.startActivityForResult(buildIntent(activity, cls, params), requestCode);
    }

    public static void startActivityForResult(Fragment fragment, Class<?> cls, HashMap<String, ?> params,
                                              int requestCode) {
        // The intent is built from the fragment's activity, so the fragment must be attached when
        // this runs; the result comes back to the fragment's onActivityResult.
        fragment.startActivityForResult(buildIntent(fragment.getActivity(), cls, params), requestCode);
    }

    private static Intent buildIntent(Context context, Class<?> cls, HashMap<String, ?> params) {
        Intent intent = new Intent(context, cls);
        if (params == null) {
            return intent;
        }
        // Check order matters: String and the boxed numbers are also Serializable, and an object
        // may be both Parcelable and Serializable, so the narrower types are tested first to pick
        // their typed putExtra. A value matching none of the types is left out without notice.
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof String) {
                intent.putExtra(key, (String) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof Double) {
                intent.putExtra(key, (Double) value);
            } else if (value instanceof Float) {
                intent.putExtra(key, (Float) value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (Long) value);
            } else if (value instanceof Parcelable) {
                intent.putExtra(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                intent.putExtra(key, (Serializable) value);
            } else if (value == null) {
                // A null value is stored as a null String extra, so hasExtra(key) is still true
                // for the receiver.
                intent.putExtra(key, (String) null);
            }
        }
        return intent;
    }
}
