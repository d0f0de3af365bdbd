package com.microsoft.identity.internal;

/**
 * The completion of a sign-in or token request: the account and its access token, or the error.
 */
public abstract class AuthenticationEventSink {
    public abstract void onComplete(AccountInternal account, CredentialInternal credential, ErrorInternal error);
}
