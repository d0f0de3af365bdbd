package com.microsoft.identity.internal;

import java.util.TreeMap;

/**
 * A map whose string keys compare without regard to case, such as HTTP headers.
 */
public class CaseInsensitiveMap<T> extends TreeMap<String, T> {
    public CaseInsensitiveMap() {
        super(String.CASE_INSENSITIVE_ORDER);
    }
}
