/*
 * Builds environment info values from outside the package, since their constructor is
 * package-private; createEmpty wraps an empty JSON string.
 */
package com.microsoft.identity.internal;

/**
 * Builds environment info values.
 */
public final class EnvironmentInfoFactory {
    private EnvironmentInfoFactory() {
    }

    public static EnvironmentInfo createEmpty() {
        return new EnvironmentInfo("");
    }

    public static EnvironmentInfo createFromJsonString(String json) {
        return new EnvironmentInfo(json);
    }
}
