/*
 * Routes the public API's log messages to the core's Logging.log under the fixed component name
 * OneAuth, with one method per level. The exception and start/end helpers format their text first
 * and then end in the same call.
 */
package com.microsoft.authentication.internal;

import com.microsoft.identity.internal.ActivityType;
import com.microsoft.identity.internal.LogLevelInternal;
import com.microsoft.identity.internal.Logging;
import com.microsoft.identity.internal.utils.AndroidLoggingUtils;
import com.microsoft.identity.internal.utils.ExceptionUtils;

/**
 * The log of the public API: each message goes to the sign-in core's log with its tag.
 */
public final class Logger {
    private static final String COMPONENT = "OneAuth";

    private Logger() {
    }

    /**
     * Passes text through AndroidLoggingUtils.PII. logException applies it only to the formatted
     * exception text, not to the caller's message.
     */
    public static String pii(String message) {
        return AndroidLoggingUtils.PII(message);
    }

    public static void logError(int tag, String message) {
        Logging.log(LogLevelInternal.ERROR, tag, COMPONENT, message);
    }

    public static void logWarning(int tag, String message) {
        Logging.log(LogLevelInternal.WARNING, tag, COMPONENT, message);
    }

    public static void logInfo(int tag, String message) {
        Logging.log(LogLevelInternal.INFO, tag, COMPONENT, message);
    }

    /**
     * Logged at ERROR level as the message, then ": ", then the PII-wrapped exception text.
     */
    public static void logException(int tag, String message, Exception exception) {
        logError(tag, message + ": " + pii(ExceptionUtils.formatExceptionMessage(exception)));
    }

    /**
     * For example, logVerboseStart(3, ActivityType.Api, "x") logs "Start Api: x" at VERBOSE level
     * with tag 3.
     */
    public static void logVerboseStart(int tag, ActivityType activityType, String message) {
        Logging.log(LogLevelInternal.VERBOSE, tag, COMPONENT, "Start " + activityType + ": " + message);
    }

    public static void logVerboseEnd(int tag, ActivityType activityType, String message) {
        Logging.log(LogLevelInternal.VERBOSE, tag, COMPONENT, "End " + activityType + ": " + message);
    }

    /**
     * Uses the same "End" format as logVerboseEnd, but logs it at ERROR level through logError.
     */
    public static void logErrorEnd(int tag, ActivityType activityType, String message) {
        logError(tag, "End " + activityType + ": " + message);
    }
}
