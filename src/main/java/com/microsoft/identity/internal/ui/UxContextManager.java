/*
 * Keeps one process-wide registry of UX contexts, reached through getInstance. Added contexts get
 * handles counting up from 1 and setDefaultUxContext fills handle 0; a lookup of an unknown or
 * removed handle falls back to the default, which is null until set. Every method is synchronized
 * on the instance.
 */
package com.microsoft.identity.internal.ui;

import android.app.Activity;

import java.util.HashMap;

/**
 * Keeps the UX contexts by handle. Handle 0 is the default context.
 */
public class UxContextManager {
    private static final UxContextManager INSTANCE = new UxContextManager();
    private final HashMap<Integer, UxContext> mContexts = new HashMap<>();
    private int mNextHandle = 1;

    public static UxContextManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setDefaultUxContext(Activity activity, Object fragmentManager) {
        mContexts.put(0, new UxContext(activity));
    }

    public synchronized int addUxContext(Activity activity) {
        mContexts.put(mNextHandle, new UxContext(activity));
        // Returns the handle in use, then advances it: the first call gives 1, the second 2.
        return mNextHandle++;
    }

    public synchronized void removeUxContext(int handle) {
        mContexts.remove(handle);
    }

    public synchronized UxContext getUxContext(int handle) {
        final UxContext context = mContexts.get(handle);
        return context != null ? context : mContexts.get(0);
    }
}
