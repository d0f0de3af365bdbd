// Stand-in for the common identity library's refresh token record.
package com.microsoft.identity.common.java.dto;

/**
 * Fields lack the library's Gson serialized names.
 */
public class RefreshTokenRecord extends Credential {
    private String mFamilyId;
    private String mTarget;

    public String getFamilyId() {
        return mFamilyId;
    }

    public void setFamilyId(String familyId) {
        mFamilyId = familyId;
    }

    public String getTarget() {
        return mTarget;
    }

    public void setTarget(String target) {
        mTarget = target;
    }
}
