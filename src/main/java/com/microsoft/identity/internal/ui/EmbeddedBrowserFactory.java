package com.microsoft.identity.internal.ui;

import android.content.Context;

/**
 * Makes the embedded browsers of the given context for the sign-in core.
 */
public class EmbeddedBrowserFactory {
    private final Context mContext;

    public EmbeddedBrowserFactory(Context context) {
        mContext = context;
    }
}
