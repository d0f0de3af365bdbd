package com.microsoft.identity.internal;

/**
 * The signature of string data made with a client certificate, or its error.
 */
public final class SignStringDataResponse {
    private final byte[] mSignature;
    private final ErrorInternal mError;

    public SignStringDataResponse(byte[] signature, ErrorInternal error) {
        mSignature = signature;
        mError = error;
    }

    public byte[] getSignature() {
        return mSignature;
    }

    public ErrorInternal getError() {
        return mError;
    }
}
