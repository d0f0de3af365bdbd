// Stand-in for the common identity library's exception for a request that the user cancelled.
package com.microsoft.identity.common.java.exception;

public class UserCancelException extends BaseException {
    public UserCancelException() {
        super("user_cancelled", "The user cancelled the request");
    }
}
