// Stand-in for the common identity library's exception adapter: the exception of a failed result.
package com.microsoft.identity.common.java.controllers;

import com.microsoft.identity.common.java.commands.parameters.CommandParameters;
import com.microsoft.identity.common.java.exception.BaseException;
import com.microsoft.identity.common.java.exception.ClientException;
import com.microsoft.identity.common.java.result.AcquireTokenResult;

public final class ExceptionAdapter {
    private ExceptionAdapter() {
    }

    public static BaseException exceptionFromAcquireTokenResult(AcquireTokenResult result, CommandParameters parameters) {
        if (result.getException() != null) {
            return result.getException();
        }
        return new ClientException("unknown_error", "The request for " + parameters.getClientId() + " gave no result");
    }
}
