package com.microsoft.identity.internal;

/**
 * The completion of a sign-out; the error is null on success.
 */
public abstract class SignOutEventSink {
    public abstract void onComplete(ErrorInternal error);
}
