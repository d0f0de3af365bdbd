package com.microsoft.identity.internal;

/**
 * The storage of a desktop platform; Android has none.
 */
public abstract class LegacyMacosStorageManager {
}
