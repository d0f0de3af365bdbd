package com.microsoft.identity.internal.platform;

import android.content.Context;

/**
 * Hands the platform's asymmetric keys of the given context to the sign-in core.
 */
public class AsymmetricKeyFactoryImpl {
    private final Context mContext;

    public AsymmetricKeyFactoryImpl(Context context) {
        mContext = context;
    }
}
