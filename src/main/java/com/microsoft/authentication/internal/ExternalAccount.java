/*
 * Holds one account that another app shares: identifiers, names, contact details, a refresh token
 * with its acquire time, realm and authority data, and an association status per string key. The
 * constructor sets every field once and the getters return them unchanged. The association map and
 * the acquire Date are returned as the very objects passed in, so changes made through a getter's
 * result reach this account.
 */
package com.microsoft.authentication.internal;

import java.util.Date;
import java.util.HashMap;

/**
 * An account that another app shares, with its refresh token and the apps it is associated with.
 */
public final class ExternalAccount {
    private final String mId;
    /**
     * One of AAD, MSA or GENERIC, or null, since the constructor does not check it.
     */
    private final OneAuthAccountType mAccountType;
    private final String mEnvironment;
    private final String mProviderId;
    private final String mLoginName;
    private final String mDisplayName;
    private final String mGivenName;
    private final String mFamilyName;
    private final String mEmail;
    private final String mPhoneNumber;
    /**
     * Kept as plain text and returned as is by getRefreshToken, together with the time it was
     * acquired.
     */
    private final String mRefreshToken;
    private final Date mRefreshTokenAcquireTime;
    private final String mRealm;
    private final String mSovereignty;
    private final String mAuthority;
    /**
     * Maps string keys to UNKNOWN, ASSOCIATED or DISASSOCIATED. The map is kept by reference and
     * may be null.
     */
    private final HashMap<String, OneAuthAssociationStatus> mAssociationStatus;

    /**
     * Sixteen positional parameters, many of them Strings in a row, so swapping two still
     * compiles. The argument order must match the field order exactly. No null checks or copies
     * are made.
     */
    public ExternalAccount(String id, OneAuthAccountType accountType, String environment, String providerId, String loginName, String displayName, String givenName, String familyName, String email, String phoneNumber, String refreshToken, Date refreshTokenAcquireTime, String realm, String sovereignty, String authority, HashMap<String, OneAuthAssociationStatus> associationStatus) {
        mId = id;
        mAccountType = accountType;
        mEnvironment = environment;
        mProviderId = providerId;
        mLoginName = loginName;
        mDisplayName = displayName;
        mGivenName = givenName;
        mFamilyName = familyName;
        mEmail = email;
        mPhoneNumber = phoneNumber;
        mRefreshToken = refreshToken;
        mRefreshTokenAcquireTime = refreshTokenAcquireTime;
        mRealm = realm;
        mSovereignty = sovereignty;
        mAuthority = authority;
        mAssociationStatus = associationStatus;
    }

    public String getId() {
        return mId;
    }

    public OneAuthAccountType getAccountType() {
        return mAccountType;
    }

    public String getEnvironment() {
        return mEnvironment;
    }

    public String getProviderId() {
        return mProviderId;
    }

    public String getLoginName() {
        return mLoginName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getGivenName() {
        return mGivenName;
    }

    public String getFamilyName() {
        return mFamilyName;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public Date getRefreshTokenAcquireTime() {
        return mRefreshTokenAcquireTime;
    }

    public String getRealm() {
        return mRealm;
    }

    public String getSovereignty() {
        return mSovereignty;
    }

    public String getAuthority() {
        return mAuthority;
    }

    public HashMap<String, OneAuthAssociationStatus> getAssociationStatus() {
        return mAssociationStatus;
    }
}
