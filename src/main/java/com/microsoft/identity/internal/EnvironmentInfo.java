package com.microsoft.identity.internal;

/**
 * The cloud environment that authority validation found, kept as its JSON text.
 */
public final class EnvironmentInfo {
    private final String mJsonString;

    EnvironmentInfo(String jsonString) {
        mJsonString = jsonString;
    }

    public String getJsonString() {
        return mJsonString;
    }
}
