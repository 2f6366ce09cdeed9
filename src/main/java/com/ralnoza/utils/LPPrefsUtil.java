/*
 * Wraps one SharedPreferences file behind a static instance: init opens it, getInstance hands it
 * out, and the getters and setters read and write single keys.
 */
package com.ralnoza.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具, set up once by init.
 */
public class LPPrefsUtil {

    private static LPPrefsUtil instance;
    private final SharedPreferences prefs;

    private LPPrefsUtil(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Opens the preferences file name with the given mode.
     */
    public static void init(Context context, String name, int mode) {
        // Each call replaces the instance, so a later init points every later getInstance caller
        // at the new file.
        instance = new LPPrefsUtil(context.getSharedPreferences(name, mode));
    }

    public static LPPrefsUtil getInstance() {
        // Null until init has run, so init must come before the first use.
        return instance;
    }

    /**
     * Returns "" when the key is absent.
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // already sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /**
     * 清除所有数据
     */
    public void removeAll() {
        prefs.edit().clear().apply();
    }
}
