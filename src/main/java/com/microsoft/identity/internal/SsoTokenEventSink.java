package com.microsoft.identity.internal;

/**
 * The completion of an SSO cookie request.
 */
public abstract class SsoTokenEventSink {
    public abstract void onComplete(SsoTokenResultInternal result);
}
