/*
 * Holds one cached token as an immutable value whose credential type decides which fields carry
 * data. Callers build it only through the static create methods, which all reach the single
 * private constructor and pass empty strings and zero times for the fields their type does not
 * fill; the getters then read the fields back unchanged. Refresh tokens with and without a family
 * take one path, since createRefreshToken hands an empty family id to createFamilyRefreshToken.
 */
package com.microsoft.identity.internal;

/**
 * A credential as the sign-in core keeps it. Each create method fills the fields of its
 * credential type and leaves the others empty.
 */
public final class CredentialInternal {
    /**
     * Chosen by the factory: an access token becomes OAUTH2_POP_ACCESS_TOKEN when isPop is true,
     * and both refresh token factories give OAUTH2_REFRESH_TOKEN.
     */
    private final CredentialTypeInternal mCredentialType;
    private final String mHomeAccountId;
    private final String mEnvironment;
    private final String mRealm;
    private final String mClientId;
    /**
     * Empty for access and ID tokens; for a refresh token an empty value means no family, which is
     * what createRefreshToken passes.
     */
    private final String mFamilyId;
    private final String mTarget;
    private final long mCachedAt;
    private final long mExpiresOn;
    /**
     * Zero means not set: refresh and primary refresh tokens leave refreshOn and extendedExpiresOn
     * at 0L, and ID tokens also leave expiresOn at 0L.
     */
    private final long mRefreshOn;
    private final long mExtendedExpiresOn;
    private final String mSecret;
    private final String mPopKeyId;
    private final String mRequestedClaims;
    private final String mApplicationIdentifier;
    /**
     * Only a primary refresh token fills the session key, its rolling date and the protocol
     * version; every other factory passes "", 0L and "".
     */
    private final String mSessionKey;
    private final long mSessionKeyRollingDate;
    private final String mPrtProtocolVersion;
    private final String mAdditionalFieldsJson;

    /**
     * Private so that each instance comes from a factory, which keeps the fields a type does not
     * use at their empty or zero defaults.
     */
    private CredentialInternal(CredentialTypeInternal credentialType, String homeAccountId, String environment, String realm,
                               String clientId, String familyId, String target, long cachedAt, long expiresOn, long refreshOn,
                               long extendedExpiresOn, String secret, String popKeyId, String requestedClaims,
                               String applicationIdentifier, String sessionKey, long sessionKeyRollingDate,
                               String prtProtocolVersion, String additionalFieldsJson) {
        mCredentialType = credentialType;
        mHomeAccountId = homeAccountId;
        mEnvironment = environment;
        mRealm = realm;
        mClientId = clientId;
        mFamilyId = familyId;
        mTarget = target;
        mCachedAt = cachedAt;
        mExpiresOn = expiresOn;
        mRefreshOn = refreshOn;
        mExtendedExpiresOn = extendedExpiresOn;
        mSecret = secret;
        mPopKeyId = popKeyId;
        mRequestedClaims = requestedClaims;
        mApplicationIdentifier = applicationIdentifier;
        mSessionKey = sessionKey;
        mSessionKeyRollingDate = sessionKeyRollingDate;
        mPrtProtocolVersion = prtProtocolVersion;
        mAdditionalFieldsJson = additionalFieldsJson;
    }

    public static CredentialInternal createAccessToken(String homeAccountId, String environment, String realm, String clientId,
                                                       String target, long cachedAt, long expiresOn, long refreshOn,
                                                       long extendedExpiresOn, String secret, boolean isPop, String popKeyId,
                                                       String requestedClaims, String applicationIdentifier,
                                                       String accessTokenType, String additionalFieldsJson) {
        // Example: isPop true gives OAUTH2_POP_ACCESS_TOKEN, false gives OAUTH2_ACCESS_TOKEN; in
        // both cases the popKeyId passed in is stored as given, while the family id and the
        // session key fields stay empty.
        return new CredentialInternal(isPop ? CredentialTypeInternal.OAUTH2_POP_ACCESS_TOKEN : CredentialTypeInternal.OAUTH2_ACCESS_TOKEN,
                homeAccountId, environment, realm, clientId, "", target, cachedAt, expiresOn, refreshOn, extendedExpiresOn,
                secret, popKeyId, requestedClaims, applicationIdentifier, "", 0L, "", additionalFieldsJson);
    }

    public static CredentialInternal createRefreshToken(String homeAccountId, String environment, String clientId, long cachedAt,
                                                        String secret, String additionalFieldsJson,
                                                        String applicationIdentifier, long expiresOn) {
        // A plain refresh token is a family refresh token with an empty family id, so both share
        // one type and one field layout.
        return createFamilyRefreshToken(homeAccountId, environment, clientId, "", cachedAt, secret, additionalFieldsJson,
                applicationIdentifier, expiresOn);
    }

    public static CredentialInternal createFamilyRefreshToken(String homeAccountId, String environment, String clientId,
                                                              String familyId, long cachedAt, String secret,
                                                              String additionalFieldsJson, String applicationIdentifier,
                                                              long expiresOn) {
        // Realm and target stay empty and refreshOn and extendedExpiresOn stay 0L; the token
        // carries the home account, environment, client, family, application identifier and
        // expiry.
        return new CredentialInternal(CredentialTypeInternal.OAUTH2_REFRESH_TOKEN, homeAccountId, environment, "", clientId,
                familyId, "", cachedAt, expiresOn, 0L, 0L, secret, "", "", applicationIdentifier, "", 0L, "",
                additionalFieldsJson);
    }

    public static CredentialInternal createPrimaryRefreshToken(String homeAccountId, String environment, String clientId,
                                                               String familyId, long cachedAt, long expiresOn,
                                                               String sessionKey, long sessionKeyRollingDate,
                                                               String prtProtocolVersion, String secret,
                                                               String additionalFieldsJson) {
        // Unlike the refresh token built above, the application identifier stays empty here, while
        // session key, rolling date and protocol version are filled.
        return new CredentialInternal(CredentialTypeInternal.OAUTH2_PRIMARY_REFRESH_TOKEN, homeAccountId, environment, "",
                clientId, familyId, "", cachedAt, expiresOn, 0L, 0L, secret, "", "", "", sessionKey, sessionKeyRollingDate,
                prtProtocolVersion, additionalFieldsJson);
    }

    public static CredentialInternal createIdToken(String homeAccountId, String environment, String realm, String clientId,
                                                   long cachedAt, String secret, String additionalFieldsJson) {
        // No time but cachedAt is set: expiry, refresh and extended expiry all stay 0L, and realm
        // is kept while target and family stay empty.
        return new CredentialInternal(CredentialTypeInternal.OIDC_ID_TOKEN, homeAccountId, environment, realm, clientId, "",
                "", cachedAt, 0L, 0L, 0L, secret, "", "", "", "", 0L, "", additionalFieldsJson);
    }

    public CredentialTypeInternal getCredentialType() {
        return mCredentialType;
    }

    public String getHomeAccountId() {
        return mHomeAccountId;
    }

    public String getEnvironment() {
        return mEnvironment;
    }

    public String getRealm() {
        return mRealm;
    }

    public String getClientId() {
        return mClientId;
    }

    public String getFamilyId() {
        return mFamilyId;
    }

    public String getTarget() {
        return mTarget;
    }

    public long getCachedAt() {
        return mCachedAt;
    }

    /**
     * Zero when the factory set no expiry, as for every ID token.
     */
    public long getExpiresOn() {
        return mExpiresOn;
    }

    public long getRefreshOn() {
        return mRefreshOn;
    }

    public long getExtendedExpiresOn() {
        return mExtendedExpiresOn;
    }

    public String getSecret() {
        return mSecret;
    }

    public String getPopKeyId() {
        return mPopKeyId;
    }

    public String getRequestedClaims() {
        return mRequestedClaims;
    }

    public String getSessionKey() {
        return mSessionKey;
    }

    public long getSessionKeyRollingDate() {
        return mSessionKeyRollingDate;
    }

    public String getPrtProtocolVersion() {
        return mPrtProtocolVersion;
    }

    public String getAdditionalFieldsJson() {
        return mAdditionalFieldsJson;
    }
}
