/*
 * Pairs an authorization header response with the telemetry of the operation that produced it;
 * create and the constructor build the same pair.
 */
package com.microsoft.identity.internal;

/**
 * A signed HTTP request result with the telemetry of its operation.
 */
public final class ShrResultInternal {
    private final AuthorizationHeaderResponse mResponse;
    /**
     * Held by reference and mutable through setField, so fields set on it afterwards show through
     * getTelemetry.
     */
    private final TelemetryInternal mTelemetry;

    public ShrResultInternal(AuthorizationHeaderResponse response, TelemetryInternal telemetry) {
        mResponse = response;
        mTelemetry = telemetry;
    }

    public static ShrResultInternal create(AuthorizationHeaderResponse response, TelemetryInternal telemetry) {
        return new ShrResultInternal(response, telemetry);
    }

    public AuthorizationHeaderResponse getResponse() {
        return mResponse;
    }

    public TelemetryInternal getTelemetry() {
        return mTelemetry;
    }
}
