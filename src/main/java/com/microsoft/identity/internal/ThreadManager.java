package com.microsoft.identity.internal;

/**
 * Runs tasks for the sign-in core. The platform hands in its implementation.
 */
public abstract class ThreadManager {
    public abstract void startThread(AsyncTask task);
}
