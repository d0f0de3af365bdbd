package com.microsoft.authentication;

import android.content.Context;

/**
 * The application that signs in: its identity and the context the library runs in.
 */
public class AppConfiguration {
    private final String mAppId;
    private final String mAppName;
    private final String mAppVersion;
    private final String mLanguageCode;
    private final Context mApplicationContext;

    public AppConfiguration(String appId, String appName, String appVersion, String languageCode, Context applicationContext) {
        mAppId = appId;
        mAppName = appName;
        mAppVersion = appVersion;
        mLanguageCode = languageCode;
        mApplicationContext = applicationContext;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getLanguageCode() {
        return mLanguageCode;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }
}
