/*
 * Carries the client id, redirect URI and shared device mode flag into MSALInternal.startup.
 * OneAuth builds it from AadConfiguration and turns the UUID client id into its string form.
 */
package com.microsoft.identity.internal;

/**
 * The configuration that the sign-in core starts with.
 */
public final class AuthConfigurationInternal {
    private final String mClientId;
    private final String mRedirectUri;
    private final boolean mSharedDeviceModeSupport;

    /**
     * The flag is a primitive boolean, so AadConfiguration's null for "not supported" arrives here
     * as false.
     */
    public AuthConfigurationInternal(String clientId, String redirectUri, boolean sharedDeviceModeSupport) {
        mClientId = clientId;
        mRedirectUri = redirectUri;
        mSharedDeviceModeSupport = sharedDeviceModeSupport;
    }

    public String getClientId() {
        return mClientId;
    }

    public String getRedirectUri() {
        return mRedirectUri;
    }

    public boolean getSharedDeviceModeSupport() {
        return mSharedDeviceModeSupport;
    }
}
