// Stand-in for the common identity library's token result: the authentication result, or the
// exception of a failed request, with the token response's extra parameters.
package com.microsoft.identity.common.java.result;

import com.microsoft.identity.common.java.exception.BaseException;

import java.util.List;
import java.util.Map;

public class AcquireTokenResult {
    private final ILocalAuthenticationResult mLocalAuthenticationResult;
    private final BaseException mException;
    private final TokenResult mTokenResult;

    public AcquireTokenResult(ILocalAuthenticationResult localAuthenticationResult, BaseException exception,
                              List<Map.Entry<String, String>> extraParameters) {
        mLocalAuthenticationResult = localAuthenticationResult;
        mException = exception;
        mTokenResult = new TokenResult(extraParameters);
    }

    /**
     * Success here means only that no exception was given. The library's result counts success by
     * holding an authentication result, so a result built here with neither still counts as
     * succeeded.
     */
    public Boolean getSucceeded() {
        return mException == null;
    }

    public ILocalAuthenticationResult getLocalAuthenticationResult() {
        return mLocalAuthenticationResult;
    }

    public BaseException getException() {
        return mException;
    }

    public TokenResult getTokenResult() {
        return mTokenResult;
    }

    public static final class TokenResult {
        private final TokenResponse mTokenResponse;

        TokenResult(List<Map.Entry<String, String>> extraParameters) {
            mTokenResponse = new TokenResponse(extraParameters);
        }

        public TokenResponse getTokenResponse() {
            return mTokenResponse;
        }
    }

    public static final class TokenResponse {
        private final List<Map.Entry<String, String>> mExtraParameters;

        TokenResponse(List<Map.Entry<String, String>> extraParameters) {
            mExtraParameters = extraParameters;
        }

        public List<Map.Entry<String, String>> getExtraParameters() {
            return mExtraParameters;
        }
    }
}
