// Stand-in for the common identity library's ID token record.
package com.microsoft.identity.common.java.dto;

public class IdTokenRecord extends Credential {
    private String mRealm;

    public String getRealm() {
        return mRealm;
    }

    public void setRealm(String realm) {
        mRealm = realm;
    }
}
