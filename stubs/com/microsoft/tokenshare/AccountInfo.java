// Stand-in for the token sharing library's AccountInfo: an account that another app shares.
package com.microsoft.tokenshare;

import java.util.Date;

/**
 * Holds a shared account's fields, set once by the constructor and returned by getters; no
 * argument is checked, so any may be null.
 */
public class AccountInfo {
    public enum AccountType {
        MSA,
        ORGID
    }

    private final String mAccountId;
    private final String mPrimaryEmail;
    private final AccountType mAccountType;
    private final boolean mIntOrPpe;
    private final String mPhoneNumber;
    private final Date mRefreshTokenAcquireTime;
    private final String mProviderPackageId;

    public AccountInfo(String accountId, String primaryEmail, AccountType accountType, boolean intOrPpe,
                       String phoneNumber, Date refreshTokenAcquireTime, String providerPackageId) {
        mAccountId = accountId;
        mPrimaryEmail = primaryEmail;
        mAccountType = accountType;
        mIntOrPpe = intOrPpe;
        mPhoneNumber = phoneNumber;
        mRefreshTokenAcquireTime = refreshTokenAcquireTime;
        mProviderPackageId = providerPackageId;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public String getPrimaryEmail() {
        return mPrimaryEmail;
    }

    public AccountType getAccountType() {
        return mAccountType;
    }

    public boolean isIntOrPpe() {
        return mIntOrPpe;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public Date getRefreshTokenAcquireTime() {
        return mRefreshTokenAcquireTime;
    }

    public String getProviderPackageId() {
        return mProviderPackageId;
    }
}
