// Stand-in for the common identity library's exception for an account that needs an app
// protection policy: the account it is about.
package com.microsoft.identity.common.java.exception;

public class IntuneAppProtectionPolicyRequiredException extends ServiceException {
    private final String mAccountUpn;
    private final String mAccountUserId;
    private final String mTenantId;

    public IntuneAppProtectionPolicyRequiredException(String message, String oAuthSubErrorCode, String accountUpn,
                                                      String accountUserId, String tenantId) {
        super("unauthorized_client", message, oAuthSubErrorCode);
        mAccountUpn = accountUpn;
        mAccountUserId = accountUserId;
        mTenantId = tenantId;
    }

    public String getAccountUpn() {
        return mAccountUpn;
    }

    public String getAccountUserId() {
        return mAccountUserId;
    }

    public String getTenantId() {
        return mTenantId;
    }
}
