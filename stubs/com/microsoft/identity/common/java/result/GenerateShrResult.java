// Stand-in for the common identity library's signed HTTP request result: the request, or an error.
package com.microsoft.identity.common.java.result;

public class GenerateShrResult {
    private final String mShr;
    private final String mErrorCode;
    private final String mErrorMessage;

    public GenerateShrResult(String shr, String errorCode, String errorMessage) {
        mShr = shr;
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public String getShr() {
        return mShr;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
