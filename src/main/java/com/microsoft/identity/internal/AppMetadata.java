/*
 * Holds a client app's environment, client id, family id and additional fields JSON, each set
 * once. The constructor or the create factory sets them, and the factory passes its four arguments
 * through in the same order.
 */
package com.microsoft.identity.internal;

/**
 * The metadata of a client app: its environment, client id, family id and additional fields.
 */
public final class AppMetadata {
    private final String mEnvironment;
    private final String mClientId;
    private final String mFamilyId;
    private final String mAdditionalFieldsJson;

    /**
     * Four String parameters in a row, so arguments in the wrong order still compile. No nulls are
     * checked.
     */
    public AppMetadata(String environment, String clientId, String familyId, String additionalFieldsJson) {
        mEnvironment = environment;
        mClientId = clientId;
        mFamilyId = familyId;
        // Kept as unparsed JSON text.
        mAdditionalFieldsJson = additionalFieldsJson;
    }

    public static AppMetadata create(String environment, String clientId, String familyId, String additionalFieldsJson) {
        return new AppMetadata(environment, clientId, familyId, additionalFieldsJson);
    }

    public String getEnvironment() {
        return mEnvironment;
    }

    public String getClientId() {
        return mClientId;
    }

    public String getFamilyId() {
        return mFamilyId;
    }

    public String getAdditionalFieldsJson() {
        return mAdditionalFieldsJson;
    }
}
