// Stand-in for the common identity library's application metadata record.
package com.microsoft.identity.common.java.cache;

public class BrokerApplicationMetadata {
    private String mClientId;
    private String mEnvironment;
    private String mFoci;
    private int mUid;

    public String getClientId() {
        return mClientId;
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public String getEnvironment() {
        return mEnvironment;
    }

    public void setEnvironment(String environment) {
        mEnvironment = environment;
    }

    public String getFoci() {
        return mFoci;
    }

    public void setFoci(String foci) {
        mFoci = foci;
    }

    public int getUid() {
        return mUid;
    }

    public void setUid(int uid) {
        mUid = uid;
    }
}
