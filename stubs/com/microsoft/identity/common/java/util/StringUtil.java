// Stand-in for the common identity library's string helpers.
package com.microsoft.identity.common.java.util;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
