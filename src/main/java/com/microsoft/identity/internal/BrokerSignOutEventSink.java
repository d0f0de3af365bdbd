package com.microsoft.identity.internal;

/**
 * The completion of a sign-out through the broker.
 */
public abstract class BrokerSignOutEventSink {
    public abstract void onComplete(BrokerSignOutResponse response);
}
