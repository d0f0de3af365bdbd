/*
 * Declares the storage operations the core calls for accounts, credentials, app metadata and
 * authority validation environments; the platform supplies the subclass. The credential and
 * account methods take a correlation id first and report failure through an ErrorInternal return
 * or a response object holding one. The app metadata, enrollment and sign-in state methods instead
 * return plain values or nothing, and the authority validation methods key everything on one
 * label.
 */
package com.microsoft.identity.internal;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The storage that the sign-in core reads and writes accounts, credentials, app metadata and
 * authority validation environments through. The platform hands in its implementation.
 */
public abstract class StorageManager {
    /**
     * Takes the same selection parameters as deleteCredentials, so one set of filters can drive
     * both a read and a delete; the result holds either the list or an error.
     */
    public abstract ReadCredentialsResponse readCredentials(String correlationId, String homeAccountId, String environment,
                                                            String realm, String clientId, String targetClientId,
                                                            String familyId, String username, String target,
                                                            HashSet<CredentialTypeInternal> credentialType);

    public abstract ErrorInternal writeCredentials(String correlationId, ArrayList<CredentialInternal> list);

    public abstract ErrorInternal deleteCredentials(String correlationId, String homeAccountId, String environment,
                                                    String realm, String clientId, String targetClientId, String familyId,
                                                    String username, String target,
                                                    HashSet<CredentialTypeInternal> credentialType);

    /**
     * Reads every account with no filter; readAllAdalAccounts below has the same shape and returns
     * the same response type.
     */
    public abstract ReadAccountsResponse readAllAccounts(String correlationId);

    public abstract ReadAccountsResponse readAllAdalAccounts(String correlationId);

    /**
     * Looks up one account by home account id, environment and realm; a success may hold a null
     * account.
     */
    public abstract ReadAccountResponse readAccount(String correlationId, String homeAccountId, String environment, String realm);

    public abstract ErrorInternal writeAccount(String correlationId, AccountInternal account);

    public abstract ErrorInternal deleteAccount(String correlationId, String homeAccountId, String environment, String realm);

    public abstract String getTelemetryPrefix();

    public abstract String readEnrollmentIdForUsername(String username, String correlationId);

    public abstract void updateAccountSignInState(String correlationId, String username);

    public abstract AppMetadata readAppMetadata(String environment, String clientId);

    public abstract void writeAppMetadata(AppMetadata appMetadata);

    public abstract void clearStorageForTest();

    /**
     * The read, write and delete of authority validation environments all use the label as the one
     * key.
     */
    public abstract EnvironmentInfo readAuthorityValidationEnvironment(String label);

    public abstract ErrorInternal writeAuthorityValidationEnvironment(String label, EnvironmentInfo environmentInfo);

    public abstract ErrorInternal deleteAuthorityValidationEnvironment(String label);
}
