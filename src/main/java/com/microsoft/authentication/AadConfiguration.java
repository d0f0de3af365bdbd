package com.microsoft.authentication;

import java.util.UUID;

/**
 * The application's registration with the directory: client id, redirect URI, the resource that
 * sign-in asks a token for, and whether shared device mode is supported (null: not supported).
 */
public class AadConfiguration {
    private final UUID mClientId;
    private final String mRedirectUri;
    private final String mDefaultSignInResource;
    private final Boolean mSharedDeviceModeSupport;

    public AadConfiguration(UUID clientId, String redirectUri, String defaultSignInResource, Boolean sharedDeviceModeSupport) {
        mClientId = clientId;
        mRedirectUri = redirectUri;
        mDefaultSignInResource = defaultSignInResource;
        mSharedDeviceModeSupport = sharedDeviceModeSupport;
    }

    public UUID getClientId() {
        return mClientId;
    }

    public String getRedirectUri() {
        return mRedirectUri;
    }

    public String getDefaultSignInResource() {
        return mDefaultSignInResource;
    }

    public boolean getSharedDeviceModeSupport() {
        return Boolean.TRUE.equals(mSharedDeviceModeSupport);
    }
}
