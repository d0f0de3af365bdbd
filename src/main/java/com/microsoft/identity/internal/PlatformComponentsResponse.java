/*
 * Carries the result of PlatformComponents.create: it sets exactly one of the two fields, the
 * components on success or the error on failure, and leaves the other null.
 */
package com.microsoft.identity.internal;

/**
 * The platform components that PlatformComponents.create made, or its error.
 */
public final class PlatformComponentsResponse {
    private final PlatformComponents mValue;
    private final ErrorInternal mError;

    PlatformComponentsResponse(PlatformComponents value, ErrorInternal error) {
        mValue = value;
        mError = error;
    }

    public PlatformComponents getValue() {
        return mValue;
    }

    public ErrorInternal getError() {
        return mError;
    }
}
