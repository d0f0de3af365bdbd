/*
 * Holds one account record of the sign-in core: identifiers, environment and realm, authority
 * type, names, claims, a password expiry and additional fields. The constructor or the create
 * factory sets every field once, and the factory only forwards its arguments. The public Account
 * wraps this record: it builds its authority from environment and realm and takes its login name
 * from the username. Getters return the stored references, so the claims map is shared with
 * whoever passed it in.
 */
package com.microsoft.identity.internal;

import java.util.HashMap;

/**
 * An account as the sign-in core keeps it.
 */
public final class AccountInternal {
    private final String mHomeAccountId;
    private final String mEnvironment;
    private final String mRealm;
    private final String mLocalAccountId;
    private final AuthorityType mAuthorityType;
    /**
     * Account returns this as its login name, and as its only account hint when it is non-empty. A
     * null or empty username yields an empty hint list.
     */
    private final String mUsername;
    private final String mGivenName;
    private final String mFamilyName;
    private final String mMiddleName;
    private final String mName;
    private final String mAlternativeAccountId;
    private final String mClientInfo;
    /**
     * Kept by reference and may be null, since no check is made.
     */
    private final HashMap<String, String> mIdTokenClaims;
    /**
     * A primitive long, so it can never be null and always has a value.
     */
    private final long mPasswordExpiresOn;
    private final String mDeviceId;
    private final String mRefreshTokenAge;
    /**
     * Kept as raw JSON text. Nothing here parses it.
     */
    private final String mAdditionalFieldsJson;

    /**
     * Seventeen positional parameters, most of them Strings in sequence, so swapping two compiles
     * silently. The order must match the field list.
     */
    public AccountInternal(String homeAccountId, String environment, String realm, String localAccountId, AuthorityType authorityType, String username, String givenName, String familyName, String middleName, String name, String alternativeAccountId, String clientInfo, HashMap<String, String> idTokenClaims, long passwordExpiresOn, String deviceId, String refreshTokenAge, String additionalFieldsJson) {
        mHomeAccountId = homeAccountId;
        mEnvironment = environment;
        mRealm = realm;
        mLocalAccountId = localAccountId;
        mAuthorityType = authorityType;
        mUsername = username;
        mGivenName = givenName;
        mFamilyName = familyName;
        mMiddleName = middleName;
        mName = name;
        mAlternativeAccountId = alternativeAccountId;
        mClientInfo = clientInfo;
        mIdTokenClaims = idTokenClaims;
        mPasswordExpiresOn = passwordExpiresOn;
        mDeviceId = deviceId;
        mRefreshTokenAge = refreshTokenAge;
        mAdditionalFieldsJson = additionalFieldsJson;
    }

    /**
     * Passes its arguments to the constructor unchanged and in the same order, so both ways build
     * identical records.
     */
    public static AccountInternal create(String homeAccountId, String environment, String realm, String localAccountId, AuthorityType authorityType, String username, String givenName, String familyName, String middleName, String name, String alternativeAccountId, String clientInfo, HashMap<String, String> idTokenClaims, long passwordExpiresOn, String deviceId, String refreshTokenAge, String additionalFieldsJson) {
        return new AccountInternal(homeAccountId, environment, realm, localAccountId, authorityType, username, givenName, familyName, middleName, name, alternativeAccountId, clientInfo, idTokenClaims, passwordExpiresOn, deviceId, refreshTokenAge, additionalFieldsJson);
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

    public String getLocalAccountId() {
        return mLocalAccountId;
    }

    public AuthorityType getAuthorityType() {
        return mAuthorityType;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getGivenName() {
        return mGivenName;
    }

    public String getFamilyName() {
        return mFamilyName;
    }

    public String getMiddleName() {
        return mMiddleName;
    }

    public String getName() {
        return mName;
    }

    public String getAlternativeAccountId() {
        return mAlternativeAccountId;
    }

    public String getClientInfo() {
        return mClientInfo;
    }

    public HashMap<String, String> getIdTokenClaims() {
        return mIdTokenClaims;
    }

    public long getPasswordExpiresOn() {
        return mPasswordExpiresOn;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getRefreshTokenAge() {
        return mRefreshTokenAge;
    }

    public String getAdditionalFieldsJson() {
        return mAdditionalFieldsJson;
    }
}
