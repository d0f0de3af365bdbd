package com.microsoft.identity.internal;

import android.util.Log;

/**
 * The log of the sign-in core: messages at or above the configured level go to logcat.
 */
public final class Logging {
    private static volatile LogLevelInternal sLevel = LogLevelInternal.INFO;
    private static volatile boolean sPiiEnabled = false;

    private Logging() {
    }

    public static boolean isPiiEnabled() {
        return sPiiEnabled;
    }

    public static boolean shouldLog(LogLevelInternal level) {
        return level.ordinal() <= sLevel.ordinal();
    }

    public static void log(LogLevelInternal level, int tag, String component, String message) {
        if (shouldLog(level)) {
            Log.println(level == LogLevelInternal.ERROR ? Log.ERROR : level == LogLevelInternal.WARNING ? Log.WARN : Log.INFO,
                    component, tag + " " + message);
        }
    }
}
