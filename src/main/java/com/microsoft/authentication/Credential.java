package com.microsoft.authentication;

import com.microsoft.identity.internal.CredentialInternal;

import java.util.Date;

/**
 * A token that a request obtained.
 */
public class Credential {
    private final CredentialInternal mCredential;

    Credential(CredentialInternal credential) {
        mCredential = credential;
    }

    public String getSecret() {
        return mCredential.getSecret();
    }

    /**
     * The expiry, which the core keeps in seconds since the epoch; null when it has none.
     */
    public Date getExpiresOn() {
        return mCredential.getExpiresOn() > 0 ? new Date(mCredential.getExpiresOn() * 1000) : null;
    }
}
