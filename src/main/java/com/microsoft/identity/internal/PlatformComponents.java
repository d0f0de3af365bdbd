/*
 * Bundles the storage manager, system utilities and thread manager that the core works with, plus
 * a broker that can be set afterwards. Callers go through create, which returns a
 * PlatformComponentsResponse holding either an error or the built components. The three services
 * are final once built; only the broker can change.
 */
package com.microsoft.identity.internal;

/**
 * The services that the platform hands in to the sign-in core: storage, system utilities,
 * threads, and optionally a broker.
 */
public final class PlatformComponents {
    private final StorageManager mStorageManager;
    private final SystemUtils mSystemUtils;
    private final ThreadManager mThreadManager;
    /**
     * Not final and null until setBroker is called, so getBroker returns null before that.
     */
    private Broker mBroker;

    /**
     * Private so that an instance only comes out of create, after its null check.
     */
    private PlatformComponents(StorageManager storageManager, SystemUtils systemUtils, ThreadManager threadManager) {
        mStorageManager = storageManager;
        mSystemUtils = systemUtils;
        mThreadManager = threadManager;
    }

    public static PlatformComponentsResponse create(Object httpClientFactory, StorageManager storageManager,
                                                    Object embeddedBrowserFactory, Object legacyMacosStorageManager,
                                                    SystemUtils systemUtils, ThreadManager threadManager) {
        // Only storage and thread manager are checked; a null systemUtils is stored as given.
        if (storageManager == null || threadManager == null) {
            // Example: a null storage manager gives a response with a null value and an
            // API_CONTRACT_VIOLATION error with tag 0 and system code 0.
            return new PlatformComponentsResponse(null, ErrorInternal.create(0, StatusInternal.API_CONTRACT_VIOLATION, 0,
                    "Storage and thread manager are required"));
        }
        return new PlatformComponentsResponse(new PlatformComponents(storageManager, systemUtils, threadManager), null);
    }

    public void setSessionKeyFactory(Object sessionKeyFactory) {
    }

    public void setAsymmetricKeyFactory(Object asymmetricKeyFactory) {
    }

    public void setBroker(Broker broker) {
        mBroker = broker;
    }

    public StorageManager getStorageManager() {
        return mStorageManager;
    }

    public SystemUtils getSystemUtils() {
        return mSystemUtils;
    }

    public ThreadManager getThreadManager() {
        return mThreadManager;
    }

    public Broker getBroker() {
        return mBroker;
    }
}
