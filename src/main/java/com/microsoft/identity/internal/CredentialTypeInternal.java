/*
 * Lists the token kinds a credential can hold; each CredentialInternal factory picks one of them.
 */
package com.microsoft.identity.internal;

public enum CredentialTypeInternal {
    OIDC_ID_TOKEN,
    OAUTH2_ACCESS_TOKEN,
    OAUTH2_POP_ACCESS_TOKEN,
    OAUTH2_REFRESH_TOKEN,
    OAUTH2_PRIMARY_REFRESH_TOKEN,
}
