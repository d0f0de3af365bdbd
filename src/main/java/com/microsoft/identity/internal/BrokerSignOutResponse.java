/*
 * Carries whether a broker sign-out finished and the error it reported; both values are fixed at
 * construction and read back unchanged through the two getters.
 */
package com.microsoft.identity.internal;

/**
 * The outcome of a sign-out through the broker.
 */
public final class BrokerSignOutResponse {
    private final boolean mSignedOut;
    private final ErrorInternal mError;

    public BrokerSignOutResponse(boolean signedOut, ErrorInternal error) {
        mSignedOut = signedOut;
        mError = error;
    }

    public boolean isSignedOut() {
        return mSignedOut;
    }

    public ErrorInternal getError() {
        return mError;
    }
}
