/*
 * Carries the credentials a storage read found or the error it hit. The private constructor is
 * reached only through the two factories, so a success holds a null error and a failure holds a
 * null list.
 */
package com.microsoft.identity.internal;

import java.util.ArrayList;

/**
 * The credentials that a storage read found, or its error.
 */
public final class ReadCredentialsResponse {
    /**
     * Null on error; on success the same list passed to createSuccess, so changes to it show
     * through getCredentials.
     */
    private final ArrayList<CredentialInternal> mCredentials;
    private final ErrorInternal mError;

    private ReadCredentialsResponse(ArrayList<CredentialInternal> credentials, ErrorInternal error) {
        mCredentials = credentials;
        mError = error;
    }

    public static ReadCredentialsResponse createSuccess(ArrayList<CredentialInternal> credentials) {
        return new ReadCredentialsResponse(credentials, null);
    }

    public static ReadCredentialsResponse createError(ErrorInternal error) {
        return new ReadCredentialsResponse(null, error);
    }

    public ArrayList<CredentialInternal> getCredentials() {
        return mCredentials;
    }

    public ErrorInternal getError() {
        return mError;
    }
}
