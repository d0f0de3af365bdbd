package com.microsoft.identity.internal;

/**
 * The completion of an interactive broker token request.
 */
public abstract class BrokerEventSink {
    public abstract void onComplete(BrokerTokenResponse response);
}
