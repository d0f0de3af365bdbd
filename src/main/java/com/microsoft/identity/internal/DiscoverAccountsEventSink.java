package com.microsoft.identity.internal;

import java.util.ArrayList;

/**
 * The completion of an account discovery.
 */
public abstract class DiscoverAccountsEventSink {
    public abstract void onComplete(ArrayList<AccountInternal> accounts);
}
