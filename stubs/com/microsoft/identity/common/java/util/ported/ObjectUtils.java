// Stand-in for the common identity library's object helpers.
package com.microsoft.identity.common.java.util.ported;

public final class ObjectUtils {
    private ObjectUtils() {
    }

    public static boolean equals(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
