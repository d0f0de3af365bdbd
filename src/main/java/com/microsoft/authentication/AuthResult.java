package com.microsoft.authentication;

/**
 * The outcome of a request: the account and credential, or the error.
 */
public class AuthResult {
    private final Account mAccount;
    private final Credential mCredential;
    private final Error mError;

    public AuthResult(Account account, Credential credential, Error error) {
        mAccount = account;
        mCredential = credential;
        mError = error;
    }

    public Account getAccount() {
        return mAccount;
    }

    public Credential getCredential() {
        return mCredential;
    }

    public Error getError() {
        return mError;
    }
}
