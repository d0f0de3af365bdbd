// Stand-in for the common identity library's client exception: a failure on this device.
package com.microsoft.identity.common.java.exception;

public class ClientException extends BaseException {
    public ClientException(String errorCode, String message) {
        super(errorCode, message);
    }
}
