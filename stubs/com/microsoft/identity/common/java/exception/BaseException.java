// Stand-in for the common identity library's base exception: an error code and message.
package com.microsoft.identity.common.java.exception;

public class BaseException extends Exception {
    private final String mErrorCode;

    public BaseException(String errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    /**
     * The error code as reported to telemetry: the error code itself.
     */
    public String getCliTelemErrorCode() {
        return mErrorCode;
    }

    /**
     * The sub-error code as reported to telemetry: none for a base exception.
     */
    public String getCliTelemSubErrorCode() {
        return null;
    }
}
