/*
 * Shows a short toast through RalnozaApp's instance, so callers pass only a message or a string
 * resource id and need no Context.
 */
package com.ralnoza.utils;

import android.widget.Toast;

import com.ralnoza.application.RalnozaApp;

/**
 * Toast工具, shown with the application context.
 */
public class LPToastUtil {

    public static void show(String msg) {
        Toast.makeText(RalnozaApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        Toast.makeText(RalnozaApp.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }
}
