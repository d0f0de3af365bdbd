// Stand-in for the common identity library's logger: messages at or above the set level go to
// the external logger and, when allowed, to logcat; messages with PII only when PII is allowed.
package com.microsoft.identity.common.logging;

import android.util.Log;

public final class Logger {
    public enum LogLevel {
        ERROR,
        WARN,
        INFO,
        VERBOSE
    }

    private static final Logger INSTANCE = new Logger();
    private static volatile boolean sAllowLogcat;
    private static volatile boolean sAllowPii;
    private volatile LogLevel mLogLevel = LogLevel.VERBOSE;
    private volatile ILoggerCallback mExternalLogger;

    public static Logger getInstance() {
        return INSTANCE;
    }

    public static void setAllowLogcat(boolean allowLogcat) {
        sAllowLogcat = allowLogcat;
    }

    public static void setAllowPii(boolean allowPii) {
        sAllowPii = allowPii;
    }

    public void setLogLevel(LogLevel logLevel) {
        mLogLevel = logLevel;
    }

    public void setExternalLogger(ILoggerCallback externalLogger) {
        mExternalLogger = externalLogger;
    }

    private static void log(LogLevel level, String tag, String correlationId, String message, Throwable throwable,
                            boolean containsPII) {
        if (level.ordinal() > INSTANCE.mLogLevel.ordinal() || (containsPII && !sAllowPii)) {
            return;
        }
        // The text holds only the correlation id, the message and any stack trace. The library's
        // logger also stamps the time and thread into each line.
        final String text = (correlationId == null ? "" : "[" + correlationId + "] ") + message
                + (throwable == null ? "" : " " + Log.getStackTraceString(throwable));
        final ILoggerCallback external = INSTANCE.mExternalLogger;
        if (external != null) {
            external.log(tag, level, text, containsPII);
        }
        if (sAllowLogcat) {
            Log.println(level == LogLevel.ERROR ? Log.ERROR : level == LogLevel.WARN ? Log.WARN
                    : level == LogLevel.INFO ? Log.INFO : Log.VERBOSE, tag, text);
        }
    }

    public static void error(String tag, String message, Throwable throwable) {
        log(LogLevel.ERROR, tag, null, message, throwable, false);
    }

    public static void warn(String tag, String message) {
        log(LogLevel.WARN, tag, null, message, null, false);
    }

    public static void warn(String tag, String correlationId, String message) {
        log(LogLevel.WARN, tag, correlationId, message, null, false);
    }

    public static void info(String tag, String message) {
        log(LogLevel.INFO, tag, null, message, null, false);
    }

    public static void info(String tag, String correlationId, String message) {
        log(LogLevel.INFO, tag, correlationId, message, null, false);
    }

    public static void infoPII(String tag, String correlationId, String message) {
        log(LogLevel.INFO, tag, correlationId, message, null, true);
    }

    public static void verbose(String tag, String message) {
        log(LogLevel.VERBOSE, tag, null, message, null, false);
    }
}
