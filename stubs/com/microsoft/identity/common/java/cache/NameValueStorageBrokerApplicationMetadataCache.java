// Stand-in for the common identity library's application metadata cache: one entry per client
// id, environment and uid, kept in the context's SharedPreferences.
package com.microsoft.identity.common.java.cache;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.microsoft.identity.common.AndroidPlatformComponents;

public class NameValueStorageBrokerApplicationMetadataCache implements IBrokerApplicationMetadataCache {
    private static final Gson GSON = new Gson();
    private final SharedPreferences mPreferences;

    public NameValueStorageBrokerApplicationMetadataCache(AndroidPlatformComponents components) {
        mPreferences = components.getContext().getSharedPreferences("com.microsoft.identity.app-meta-cache", 0);
    }

    private static String key(String clientId, String environment, int uid) {
        return clientId + "|" + environment + "|" + uid;
    }

    @Override
    public BrokerApplicationMetadata getMetadata(String clientId, String environment, int uid) {
        final String json = mPreferences.getString(key(clientId, environment, uid), null);
        return json == null ? null : GSON.fromJson(json, BrokerApplicationMetadata.class);
    }

    @Override
    public boolean insert(BrokerApplicationMetadata metadata) {
        return mPreferences.edit().putString(key(metadata.getClientId(), metadata.getEnvironment(), metadata.getUid()),
                GSON.toJson(metadata)).commit();
    }

    @Override
    public boolean clear() {
        return mPreferences.edit().clear().commit();
    }
}
