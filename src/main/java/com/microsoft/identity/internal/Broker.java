/*
 * Lists what a broker implementation must provide, with no implementation in this file. Silent
 * token, account and device-info reads return a response object directly. Interactive token
 * requests and both sign-outs return void and report through a BrokerEventSink or
 * BrokerSignOutEventSink.
 */
package com.microsoft.identity.internal;

import androidx.annotation.NonNull;

import java.util.UUID;

public abstract class Broker {
    public abstract boolean isAuthorizationTypeSupported(
        @NonNull AuthParametersInternal authParameters);

    /**
     * Returns its BrokerTokenResponse to the caller. getTokenInteractively takes the same two
     * arguments plus a sink and returns nothing.
     */
    public abstract BrokerTokenResponse getTokenSilently(
        @NonNull AuthParametersInternal authParameters,
        @NonNull TelemetryInternal telemetry);

    public abstract void getTokenInteractively(
        @NonNull AuthParametersInternal authParameters,
        @NonNull TelemetryInternal telemetry,
        @NonNull BrokerEventSink eventSink);

    /**
     * includeShared is a primitive flag, so it always has a value; clientId and correlationId are
     * required.
     */
    public abstract ReadAccountsResponse getAllAccounts(
        @NonNull String clientId,
        @NonNull UUID correlationId,
        boolean includeShared,
        @NonNull TelemetryInternal telemetry);

    public abstract void signOutSilently(
        @NonNull AuthParametersInternal authParameters,
        @NonNull TelemetryInternal telemetry,
        @NonNull BrokerSignOutEventSink eventSink);

    public abstract void signOutInteractively(
        @NonNull AuthParametersInternal authParameters,
        @NonNull TelemetryInternal telemetry,
        @NonNull BrokerSignOutEventSink eventSink);

    public abstract void cancelInteractiveFlow(
        @NonNull ErrorInternal error);

    public abstract DeviceInfoResponse getDeviceInfo(
        @NonNull UUID correlationId,
        @NonNull TelemetryInternal telemetry);

    public abstract void acquireSsoCookies(
        @NonNull AuthParametersInternal authParameters,
        @NonNull UUID correlationId,
        @NonNull AccountInternal account,
        @NonNull String ssoUrl,
        @NonNull SsoTokenEventSink eventSink,
        @NonNull TelemetryInternal telemetry);

    /**
     * Eight required strings in a fixed order. Because all share one type, the compiler cannot
     * catch two swapped arguments.
     */
    public abstract ShrResultInternal generateSignedHttpRequest(
        @NonNull String httpMethod,
        @NonNull String uriHost,
        @NonNull String uriPath,
        @NonNull String nonce,
        @NonNull String clientId,
        @NonNull String correlationId,
        @NonNull String requestConfirmation,
        @NonNull String homeAccountId);

    /**
     * The handle travels as a long; this interface attaches no meaning to particular values.
     */
    public abstract void setParentWindowHandle(
        long parentWindowHandle);
}
