// Stand-in for the common identity library's credential cache interface.
package com.microsoft.identity.common.java.cache;

import com.microsoft.identity.common.java.dto.Credential;
import com.microsoft.identity.common.java.dto.CredentialType;

import java.util.List;

public interface IAccountCredentialCache {
    List<Credential> getCredentials();

    /**
     * The credentials of inputCredentials that match every given filter; a null or empty filter
     * matches all. target matches a credential whose target holds all of its scopes.
     */
    List<Credential> getCredentialsFilteredBy(String homeAccountId, String environment, CredentialType credentialType,
                                              String clientId, String realm, String username, String authScheme,
                                              String target, List<Credential> inputCredentials);

    boolean removeCredential(Credential credential);
}
