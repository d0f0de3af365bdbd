package com.microsoft.identity.internal.utils;

import com.microsoft.identity.common.logging.Logger;
import com.microsoft.identity.internal.LogLevelInternal;
import com.microsoft.identity.internal.Logging;

/**
 * Maps the common library's log levels and marks personal data in messages.
 */
public final class AndroidLoggingUtils {
    private AndroidLoggingUtils() {
    }

    public static LogLevelInternal logLevelFromAndroidCommon(Logger.LogLevel level) {
        switch (level) {
            case ERROR:
                return LogLevelInternal.ERROR;
            case WARN:
                return LogLevelInternal.WARNING;
            case INFO:
                return LogLevelInternal.INFO;
            default:
                return LogLevelInternal.VERBOSE;
        }
    }

    /**
     * Returns the message when personal data may be logged, else a placeholder.
     */
    public static String PII(String message) {
        return Logging.isPiiEnabled() ? message : "(pii)";
    }
}
