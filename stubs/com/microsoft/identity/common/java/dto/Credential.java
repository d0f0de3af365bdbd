// Stand-in for the common identity library's cached credential: the fields that every credential record holds.
package com.microsoft.identity.common.java.dto;

import com.google.gson.JsonElement;
import java.util.Map;

/**
 * Unlike the library's class, these fields carry no Gson serialized names, so Gson would use the
 * field names.
 */
public abstract class Credential {
    private String mHomeAccountId;
    private String mEnvironment;
    private String mCredentialType;
    private String mClientId;
    private String mSecret;
    private String mCachedAt;
    private String mExpiresOn;
    private Map<String, JsonElement> mAdditionalFields;

    public String getHomeAccountId() {
        return mHomeAccountId;
    }

    public void setHomeAccountId(String homeAccountId) {
        mHomeAccountId = homeAccountId;
    }

    public String getEnvironment() {
        return mEnvironment;
    }

    public void setEnvironment(String environment) {
        mEnvironment = environment;
    }

    public String getCredentialType() {
        return mCredentialType;
    }

    public void setCredentialType(String credentialType) {
        mCredentialType = credentialType;
    }

    public String getClientId() {
        return mClientId;
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public String getSecret() {
        return mSecret;
    }

    public void setSecret(String secret) {
        mSecret = secret;
    }

    public String getCachedAt() {
        return mCachedAt;
    }

    public void setCachedAt(String cachedAt) {
        mCachedAt = cachedAt;
    }

    public String getExpiresOn() {
        return mExpiresOn;
    }

    public void setExpiresOn(String expiresOn) {
        mExpiresOn = expiresOn;
    }

    public Map<String, JsonElement> getAdditionalFields() {
        return mAdditionalFields;
    }

    public void setAdditionalFields(Map<String, JsonElement> additionalFields) {
        mAdditionalFields = additionalFields;
    }
}
