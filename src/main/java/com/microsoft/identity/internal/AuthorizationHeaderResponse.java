/*
 * Holds either a success with a header and telemetry, or a failure with only an error. The
 * constructor is private, so the two factories are the only way to build one. Each factory leaves
 * the other outcome's fields null.
 */
package com.microsoft.identity.internal;

/**
 * An authorization header value with the telemetry of its operation, or an error.
 */
public final class AuthorizationHeaderResponse {
    private final String mHeader;
    private final TelemetryInternal mTelemetry;
    private final ErrorInternal mError;

    private AuthorizationHeaderResponse(String header, TelemetryInternal telemetry, ErrorInternal error) {
        mHeader = header;
        mTelemetry = telemetry;
        mError = error;
    }

    public static AuthorizationHeaderResponse createSuccess(String header, TelemetryInternal telemetry) {
        return new AuthorizationHeaderResponse(header, telemetry, null);
    }

    /**
     * A non-null getError marks a failure. Header and telemetry are then null.
     */
    public static AuthorizationHeaderResponse createError(ErrorInternal error) {
        return new AuthorizationHeaderResponse(null, null, error);
    }

    public String getHeader() {
        return mHeader;
    }

    public TelemetryInternal getTelemetry() {
        return mTelemetry;
    }

    public ErrorInternal getError() {
        return mError;
    }
}
