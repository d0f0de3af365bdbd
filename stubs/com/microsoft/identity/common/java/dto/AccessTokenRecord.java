// Stand-in for the common identity library's access token record.
package com.microsoft.identity.common.java.dto;

/**
 * Unlike the library's record, these fields carry no Gson serialized names.
 */
public class AccessTokenRecord extends Credential {
    private String mRealm;
    private String mTarget;
    private String mAccessTokenType;
    private String mKid;
    private String mRequestedClaims;
    private String mExtendedExpiresOn;
    private String mRefreshOn;

    public String getRealm() {
        return mRealm;
    }

    public void setRealm(String realm) {
        mRealm = realm;
    }

    public String getTarget() {
        return mTarget;
    }

    public void setTarget(String target) {
        mTarget = target;
    }

    public String getAccessTokenType() {
        return mAccessTokenType;
    }

    public void setAccessTokenType(String accessTokenType) {
        mAccessTokenType = accessTokenType;
    }

    public String getKid() {
        return mKid;
    }

    public void setKid(String kid) {
        mKid = kid;
    }

    public String getRequestedClaims() {
        return mRequestedClaims;
    }

    public void setRequestedClaims(String requestedClaims) {
        mRequestedClaims = requestedClaims;
    }

    public String getExtendedExpiresOn() {
        return mExtendedExpiresOn;
    }

    public void setExtendedExpiresOn(String extendedExpiresOn) {
        mExtendedExpiresOn = extendedExpiresOn;
    }

    public String getRefreshOn() {
        return mRefreshOn;
    }

    public void setRefreshOn(String refreshOn) {
        mRefreshOn = refreshOn;
    }
}
