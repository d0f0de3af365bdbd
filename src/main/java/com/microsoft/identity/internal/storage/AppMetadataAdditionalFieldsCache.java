package com.microsoft.identity.internal.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the additional fields JSON of app metadata by environment and client id, in the app's
 * shared preferences.
 */
public class AppMetadataAdditionalFieldsCache {
    private final SharedPreferences mPreferences;

    public AppMetadataAdditionalFieldsCache(Context context) {
        mPreferences = context.getSharedPreferences("com.microsoft.identity.app_metadata_fields", Context.MODE_PRIVATE);
    }

    public String readAppMetadataAdditionalFields(String environment, String clientId) {
        return mPreferences.getString(environment + "|" + clientId, null);
    }

    public void writeAppMetadataAdditionalFields(String environment, String clientId, String json) {
        mPreferences.edit().putString(environment + "|" + clientId, json).commit();
    }
}
