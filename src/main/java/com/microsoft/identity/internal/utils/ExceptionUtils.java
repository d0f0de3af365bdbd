package com.microsoft.identity.internal.utils;

import com.microsoft.identity.internal.ErrorInternal;
import com.microsoft.identity.internal.StatusInternal;

/**
 * Turns exceptions into error values and log text.
 */
public final class ExceptionUtils {
    private ExceptionUtils() {
    }

    public static ErrorInternal createErrorFromException(int tag, StatusInternal status, Exception exception, String message) {
        return ErrorInternal.create(tag, status, 0, message + ": " + formatExceptionMessage(exception));
    }

    public static String formatExceptionMessage(Throwable exception) {
        return exception.getClass().getName() + ": " + exception.getMessage();
    }

    /**
     * The stack frames of the exception and of its causes, one per line; with includeMessages,
     * each exception's own text heads its frames.
     */
    public static String getStackTracesFromException(Throwable exception, boolean includeMessages) {
        final StringBuilder builder = new StringBuilder();
        for (Throwable t = exception; t != null; t = t.getCause()) {
            if (includeMessages) {
                builder.append(formatExceptionMessage(t)).append('\n');
            }
            for (StackTraceElement element : t.getStackTrace()) {
                builder.append(element).append('\n');
            }
        }
        return builder.toString();
    }
}
