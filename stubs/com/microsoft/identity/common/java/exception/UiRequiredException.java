// Stand-in for the common identity library's exception for a request that needs the user.
package com.microsoft.identity.common.java.exception;

public class UiRequiredException extends BaseException {
    public UiRequiredException(String errorCode, String message) {
        super(errorCode, message);
    }
}
