// Stand-in for the common identity library's exception for a failed exchange with the broker.
package com.microsoft.identity.common.exception;

import com.microsoft.identity.common.java.exception.BaseException;

public class BrokerCommunicationException extends BaseException {
    public enum Category {
        CONNECTION_ERROR,
        OPERATION_NOT_SUPPORTED_ON_CLIENT_SIDE,
        OPERATION_NOT_SUPPORTED_ON_SERVER_SIDE
    }

    private final Category mCategory;

    public BrokerCommunicationException(Category category, String message) {
        super("broker_communication_error", message);
        mCategory = category;
    }

    public Category getCategory() {
        return mCategory;
    }
}
