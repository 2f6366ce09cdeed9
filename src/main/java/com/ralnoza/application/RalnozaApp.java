package com.ralnoza.application;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 框架的Application: keeps the instance and runs the start-up hooks.
 */
public class RalnozaApp extends Application {

    private static RalnozaApp instance;

    /**
     * Returns the running application, or null before onCreate.
     */
    public static RalnozaApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initCrashHandler();
        initPrefs();
        initLogger();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * 初始化崩溃处理
     */
    protected void initCrashHandler() {
    }

    /**
     * 初始化SharedPreferences
     */
    protected void initPrefs() {
    }

    /**
     * 初始化日志
     */
    protected void initLogger() {
    }
}
