// Stand-in for the common identity library's property bag: named values of any type.
package com.microsoft.identity.common.java.util.ported;

import java.util.HashMap;

public class PropertyBag {
    private final HashMap<String, Object> mValues = new HashMap<>();

    public void put(String key, Object value) {
        mValues.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(String key, T defaultValue) {
        final Object value = mValues.get(key);
        return value == null ? defaultValue : (T) value;
    }
}
