// Stand-in for the common identity library's in-process broadcaster: callbacks by alias, and
// broadcast hands a property bag to the callback of an alias.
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

    public void broadcast(String alias, PropertyBag propertyBag) {
        final IReceiverCallback callback = mCallbacks.get(alias);
        if (callback != null) {
            callback.onReceive(propertyBag);
        }
    }
}
