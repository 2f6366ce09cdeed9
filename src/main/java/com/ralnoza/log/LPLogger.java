/*
 * Routes log messages to logcat and to an appended text file, both governed by the static config
 * that initLogger swaps in. Each of e, i and d writes to logcat only when debug is on, then always
 * calls write, which checks the file settings itself, so file logging still works with logcat off.
 */
package com.ralnoza.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具: logcat while debugging, and an optional log file.
 */
public class LPLogger {

    private static LPLoggerConfig config = new LPLoggerConfig();

    /**
     * 初始化日志配置
     */
    public static void initLogger(LPLoggerConfig loggerConfig) {
        // Replaces the settings for every later call; before that the defaults apply, with logcat
        // on and file logging off.
        config = loggerConfig;
    }

    public static void e(String tag, Throwable tr) {
        e(tag, "", tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (config.isDebug()) {
            Log.e(tag, msg, tr);
        }
        write("E", tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        if (config.isDebug()) {
            Log.i(tag, msg);
        }
        write("I", tag, msg, null);
    }

    public static void d(String tag, String msg) {
        if (config.isDebug()) {
            Log.d(tag, msg);
        }
        write("D", tag, msg, null);
    }

    /**
     * Synchronized so lines from several threads do not interleave; each call opens the file in
     * append mode, writes one line such as "time E/tag: msg" plus any stack trace, and closes it
     * again.
     */
    private static synchronized void write(String level, String tag, String msg, Throwable tr) {
        String path = config.getLogFilePath();
        if (!config.isLogFile() || path == null || path.length() == 0) {
            return;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            file = new File(file, "lp_log.txt");
        }
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileWriter(file, true));
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            writer.println(time + " " + level + "/" + tag + ": " + msg);
            if (tr != null) {
                tr.printStackTrace(writer);
            }
        } catch (IOException e) {
            // A failed write goes to logcat whatever the debug flag says, and the caller never
            // sees it.
            Log.e("LPLogger", "write log file", e);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
