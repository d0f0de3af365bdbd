// Stand-in for the common identity library's in-process broadcaster: the callbacks registered by
// alias.
package com.microsoft.identity.common.java.util.ported;

import java.util.concurrent.ConcurrentHashMap;

public enum LocalBroadcaster {
    INSTANCE;

    public interface IReceiverCallback {
        void onReceive(PropertyBag propertyBag);
    }

    private final ConcurrentHashMap<String, IReceiverCallback> mCallbacks = new ConcurrentHashMap<>();

    public void registerCallback(String alias, IReceiverCallback callback) {
        mCallbacks.put(alias, callback);
    }

    public void unregisterCallback(String alias) {
        mCallbacks.remove(alias);
    }
}
