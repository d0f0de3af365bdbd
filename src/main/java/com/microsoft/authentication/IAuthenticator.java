package com.microsoft.authentication;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * The sign-in calls of the public API.
 */
public interface IAuthenticator {
    /**
     * Receives the outcome of a sign-in or token request.
     */
    interface IOnCredentialObtainedListener {
        void onObtainedCredential(AuthResult authResult);
    }

    List<Account> readAllAccounts(UUID correlationId);

    void acquireCredentialSilently(Account account, AuthParameters authParameters, UUID correlationId,
                                   IOnCredentialObtainedListener listener);

    /**
     * Signs in through the UX context of uxContextHandle; accountHint prefills the login name.
     * Without authParameters, the configured authority and default resource are asked for.
     */
    void signInInteractively(Integer uxContextHandle, String accountHint, AuthParameters authParameters,
                             HashMap<String, String> signInBehaviorParameters, UUID correlationId,
                             IOnCredentialObtainedListener listener);
}
