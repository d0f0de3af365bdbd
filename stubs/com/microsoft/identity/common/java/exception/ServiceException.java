// Stand-in for the common identity library's service exception: an error that the service (or
// the broker) answered, with its OAuth sub-error code.
package com.microsoft.identity.common.java.exception;

public class ServiceException extends BaseException {
    private final String mOAuthSubErrorCode;

    public ServiceException(String errorCode, String message, String oAuthSubErrorCode) {
        super(errorCode, message);
        mOAuthSubErrorCode = oAuthSubErrorCode;
    }

    public String getOAuthSubErrorCode() {
        return mOAuthSubErrorCode;
    }

    @Override
    public String getCliTelemSubErrorCode() {
        return mOAuthSubErrorCode;
    }
}
