package com.microsoft.identity.internal.threading;

import com.microsoft.identity.internal.AsyncTask;

/**
 * Runs each task on a new thread.
 */
public class ThreadManager extends com.microsoft.identity.internal.ThreadManager {
    @Override
    public void startThread(final AsyncTask task) {
        new Thread(task::execute).start();
    }
}
