// Stand-in for the common identity library's SSO state serializer: the SSO state is a JSON object
// with a version and the list of token cache items; deserialize gives the first item.
package com.microsoft.identity.common.adal.tokensharing;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.microsoft.identity.common.adal.internal.cache.ADALTokenCacheItem;

public final class SSOStateSerializer {
    private static final int VERSION = 1;

    private SSOStateSerializer() {
    }

    public static String serialize(ADALTokenCacheItem item) {
        final JsonObject token = new JsonObject();
        token.addProperty("authority", item.getAuthority());
        token.addProperty("refresh_token", item.getRefreshToken());
        final JsonArray items = new JsonArray();
        items.add(token);
        final JsonObject state = new JsonObject();
        state.addProperty("version", VERSION);
        state.add("tokenCacheItems", items);
        return state.toString();
    }

    /**
     * Reads the SSO state; a state of another version or with no items is refused.
     */
    public static ADALTokenCacheItem deserialize(String serializedState) {
        final JsonObject state = JsonParser.parseString(serializedState).getAsJsonObject();
        if (!state.has("version") || state.get("version").getAsInt() != VERSION) {
            throw new IllegalArgumentException("Unsupported SSO state version");
        }
        final JsonArray items = state.getAsJsonArray("tokenCacheItems");
        if (items == null || items.size() == 0) {
            throw new IllegalArgumentException("SSO state holds no token");
        }
        final JsonObject token = items.get(0).getAsJsonObject();
        return new ADALTokenCacheItem(token.get("authority").getAsString(), token.get("refresh_token").getAsString());
    }
}
