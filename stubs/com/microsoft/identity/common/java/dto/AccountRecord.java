// Stand-in for the common identity library's account record.
package com.microsoft.identity.common.java.dto;

import com.google.gson.JsonElement;
import java.util.Map;

/**
 * Unlike the library's record, these fields carry no Gson serialized names, so Gson would write
 * them under their field names, such as mHomeAccountId.
 */
public class AccountRecord {
    private String mHomeAccountId;
    private String mEnvironment;
    private String mRealm;
    private String mLocalAccountId;
    private String mAuthorityType;
    private String mUsername;
    private String mFirstName;
    private String mFamilyName;
    private String mMiddleName;
    private String mName;
    private String mAlternativeAccountId;
    private String mClientInfo;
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

    public String getRealm() {
        return mRealm;
    }

    public void setRealm(String realm) {
        mRealm = realm;
    }

    public String getLocalAccountId() {
        return mLocalAccountId;
    }

    public void setLocalAccountId(String localAccountId) {
        mLocalAccountId = localAccountId;
    }

    public String getAuthorityType() {
        return mAuthorityType;
    }

    public void setAuthorityType(String authorityType) {
        mAuthorityType = authorityType;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getFamilyName() {
        return mFamilyName;
    }

    public void setFamilyName(String familyName) {
        mFamilyName = familyName;
    }

    public String getMiddleName() {
        return mMiddleName;
    }

    public void setMiddleName(String middleName) {
        mMiddleName = middleName;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getAlternativeAccountId() {
        return mAlternativeAccountId;
    }

    public void setAlternativeAccountId(String alternativeAccountId) {
        mAlternativeAccountId = alternativeAccountId;
    }

    public String getClientInfo() {
        return mClientInfo;
    }

    public void setClientInfo(String clientInfo) {
        mClientInfo = clientInfo;
    }

    public Map<String, JsonElement> getAdditionalFields() {
        return mAdditionalFields;
    }

    public void setAdditionalFields(Map<String, JsonElement> additionalFields) {
        mAdditionalFields = additionalFields;
    }
}
