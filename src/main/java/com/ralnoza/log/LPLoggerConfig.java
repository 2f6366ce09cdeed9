package com.ralnoza.log;

/**
 * 日志配置
 */
public class LPLoggerConfig {

    private boolean debug = true;
    private boolean logFile;
    private String logFilePath;

    public boolean isDebug() {
        return debug;
    }

    /**
     * Whether messages go to logcat.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isLogFile() {
        return logFile;
    }

    /**
     * Whether messages are appended to the log file.
     */
    public void setLogFile(boolean logFile) {
        this.logFile = logFile;
    }

    public String getLogFilePath() {
        return logFilePath;
    }

    /**
     * The log file, or a directory that gets a file named lp_log.txt.
     */
    public void setLogFilePath(String logFilePath) {
        this.logFilePath = logFilePath;
    }
}
