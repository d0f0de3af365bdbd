// Stand-in for the common identity library's primary refresh token record.
package com.microsoft.identity.common.java.dto;

/**
 * Unlike the library's record, these fields carry no Gson serialized names.
 */
public class PrimaryRefreshTokenRecord extends Credential {
    private String mFamilyId;
    private String mSessionKey;
    private String mSessionKeyRollingDate;
    private String mPrtProtocolVersion;

    public String getFamilyId() {
        return mFamilyId;
    }

    public void setFamilyId(String familyId) {
        mFamilyId = familyId;
    }

    public String getSessionKey() {
        return mSessionKey;
    }

    public void setSessionKey(String sessionKey) {
        mSessionKey = sessionKey;
    }

    public String getSessionKeyRollingDate() {
        return mSessionKeyRollingDate;
    }

    public void setSessionKeyRollingDate(String sessionKeyRollingDate) {
        mSessionKeyRollingDate = sessionKeyRollingDate;
    }

    public String getPrtProtocolVersion() {
        return mPrtProtocolVersion;
    }

    public void setPrtProtocolVersion(String prtProtocolVersion) {
        mPrtProtocolVersion = prtProtocolVersion;
    }
}
