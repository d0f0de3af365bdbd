package com.microsoft.identity.internal;

/**
 * The SSO cookies or tokens of a request, or its error.
 */
public final class SsoTokenResultInternal {
    private final ErrorInternal mError;

    private SsoTokenResultInternal(ErrorInternal error) {
        mError = error;
    }

    public static SsoTokenResultInternal createError(ErrorInternal error) {
        return new SsoTokenResultInternal(error);
    }

    public ErrorInternal getError() {
        return mError;
    }
}
