/*
 * Carries the accounts a read found or its error; the private constructor is reached only through
 * the two factories, so a success has a null error and a failure has a null list.
 */
package com.microsoft.identity.internal;

import java.util.ArrayList;

/**
 * The accounts that a read found, or its error.
 */
public final class ReadAccountsResponse {
    /**
     * Null on error; on success it is the very list passed to createSuccess, returned without a
     * copy.
     */
    private final ArrayList<AccountInternal> mAccounts;
    private final ErrorInternal mError;

    private ReadAccountsResponse(ArrayList<AccountInternal> accounts, ErrorInternal error) {
        mAccounts = accounts;
        mError = error;
    }

    public static ReadAccountsResponse createSuccess(ArrayList<AccountInternal> accounts) {
        return new ReadAccountsResponse(accounts, null);
    }

    public static ReadAccountsResponse createError(ErrorInternal error) {
        return new ReadAccountsResponse(null, error);
    }

    public ArrayList<AccountInternal> getAccounts() {
        return mAccounts;
    }

    public ErrorInternal getError() {
        return mError;
    }
}
