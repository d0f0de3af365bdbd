/*
 * Carries the result of reading one account: createSuccess sets the account with a null error, and
 * createError sets the error with a null account. A success may still hold a null account when
 * none was found, so a null account alone does not mean an error.
 */
package com.microsoft.identity.internal;

/**
 * The account that a storage read found (null when none), or its error.
 */
public final class ReadAccountResponse {
    private final AccountInternal mAccount;
    private final ErrorInternal mError;

    private ReadAccountResponse(AccountInternal account, ErrorInternal error) {
        mAccount = account;
        mError = error;
    }

    public static ReadAccountResponse createSuccess(AccountInternal account) {
        return new ReadAccountResponse(account, null);
    }

    public static ReadAccountResponse createError(ErrorInternal error) {
        return new ReadAccountResponse(null, error);
    }

    public AccountInternal getAccount() {
        return mAccount;
    }

    public ErrorInternal getError() {
        return mError;
    }
}
