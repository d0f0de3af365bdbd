package com.microsoft.identity.internal;

/**
 * A unit of work that a ThreadManager runs.
 */
public abstract class AsyncTask {
    public abstract void execute();
}
