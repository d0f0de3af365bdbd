package com.microsoft.authentication;

import android.content.Context;

/**
 * The application that signs in: its identity and the context the library runs in.
 */
public class AppConfiguration {
    private final Context mApplicationContext;

    public AppConfiguration(String appId, String appName, String appVersion, String languageCode, Context applicationContext) {
        mApplicationContext = applicationContext;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }
}
