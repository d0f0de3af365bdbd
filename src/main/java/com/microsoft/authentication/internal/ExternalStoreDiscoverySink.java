package com.microsoft.authentication.internal;

import java.util.ArrayList;

/**
 * Receives the accounts that other apps share.
 */
public abstract class ExternalStoreDiscoverySink {
    public abstract void onComplete(ArrayList<ExternalAccount> accounts);
}
