/*
 * Installs itself as the process-wide default handler for uncaught exceptions and keeps the
 * handler that was default before it. An uncaught exception is first appended to a log file when a
 * path is given. It is then offered to the optional callback, and passed to the earlier handler
 * only when the callback does not mark it handled. Calling init again replaces the installed
 * instance but keeps its earlier handler, instead of chaining to the replaced instance.
 */
package com.ralnoza.exception;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * 全局异常处理: the default handler for uncaught exceptions.
 */
public class LPCrashHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final String logPath;
    private final OnCrashHandler onCrashHandler;
    /**
     * The default before init, or null when there was none; receives whatever the callback leaves
     * unhandled.
     */
    private final Thread.UncaughtExceptionHandler previous;

    /**
     * Told of each uncaught exception; returning true marks it handled.
     */
    public interface OnCrashHandler {
        boolean onCrash(Throwable ex);
    }

    private LPCrashHandler(Context context, String logPath, OnCrashHandler onCrashHandler,
                           Thread.UncaughtExceptionHandler previous) {
        this.context = context;
        this.logPath = logPath;
        this.onCrashHandler = onCrashHandler;
        this.previous = previous;
    }

    /**
     * Installs the handler. When logPath is not empty each crash is appended to that file.
     */
    public static void init(Context context, String logPath, OnCrashHandler onCrashHandler) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Example: after two init calls the second instance takes the first one's previous, so one
        // crash is logged once, not twice.
        if (current instanceof LPCrashHandler) {
            current = ((LPCrashHandler) current).previous;
        }
        Thread.setDefaultUncaughtExceptionHandler(new LPCrashHandler(context, logPath, onCrashHandler, current));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrash(ex);
        // A null callback counts as not handled.
        boolean handled = onCrashHandler != null && onCrashHandler.onCrash(ex);
        if (!handled && previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }

    private void saveCrash(Throwable ex) {
        // A null or empty path turns logging off.
        if (logPath == null || logPath.length() == 0) {
            return;
        }
        PrintWriter writer = null;
        try {
            // true opens the file for appending, so each crash adds to the earlier ones; a file
            // that cannot be opened throws an IOException, caught below.
            writer = new PrintWriter(new FileWriter(new File(logPath), true));
            writer.println(new Date() + " " + context.getPackageName());
            ex.printStackTrace(writer);
        } catch (IOException e) {
            // A failed write is printed and ignored, so the callback and the earlier handler still
            // run.
            e.printStackTrace();
        } finally {
            if (writer != null) {
                // Closing flushes the buffered text to the file.
                writer.close();
            }
        }
    }
}
