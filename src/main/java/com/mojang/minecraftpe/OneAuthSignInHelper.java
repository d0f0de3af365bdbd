/*
 * Starts the OneAuth library through a single shared instance. initOneAuth builds app, AAD and
 * telemetry configurations from the running MainActivity and passes them to OneAuth.startup. The
 * isOneAuthInitialized flag is set only after startup returns, so a failed attempt leaves later
 * calls free to try again. MainActivity.mInstance must be set before initOneAuth is called.
 */
package com.mojang.minecraftpe;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.microsoft.authentication.AadConfiguration;
import com.microsoft.authentication.AppConfiguration;
import com.microsoft.authentication.AuthenticatorConfiguration;
import com.microsoft.authentication.OneAuth;
import com.microsoft.authentication.TelemetryConfiguration;
import com.microsoft.authentication.internal.Globals;
import com.microsoft.authentication.telemetry.AudienceType;

import java.util.HashSet;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.UUID;

public class OneAuthSignInHelper
{
    public static OneAuthSignInHelper getInstance() {
        return instance;
    }
    private static OneAuthSignInHelper instance = new OneAuthSignInHelper();

    private OneAuthSignInHelper() {}

    public void initOneAuth() {
        // Once startup has succeeded, repeated calls return immediately.
        if ( isOneAuthInitialized ) return;

        try {
            Context applicationContext = MainActivity.mInstance.getApplicationContext();

            String packageName = MainActivity.mInstance.getPackageName();
            PackageInfo packageInfo = MainActivity.mInstance.getPackageManager().getPackageInfo( packageName, 0 );
            AppConfiguration appInfo = new AppConfiguration(
                    packageName,
                    "MinecraftEDU",
                    packageInfo.versionName,
                    Locale.getDefault().getLanguage(),
                    applicationContext
            );

            // This runs before OneAuth.startup, so the setting is already in place when the
            // library starts.
            Globals.disableBroker( true );

            AadConfiguration aadInfo = new AadConfiguration(
                    UUID.fromString( "00000000-0000-0000-0000-000000000000" ),
                    "https://login.microsoftonline.com/common/oauth2/nativeclient",
                    "https://auth-target.example",
                    null
            );

            // Publish builds send telemetry to the Production audience and all other builds to
            // Preproduction.
            AudienceType audienceType = MainActivity.mInstance.isPublishBuild() ? AudienceType.Production : AudienceType.Preproduction;
            TelemetryConfiguration telemetryConfiguration = new TelemetryConfiguration(
                    audienceType,
                    UUID.randomUUID().toString(),
                    new MatsTelemetryDispatcher(),
                    new HashSet<>(),
                    true,
                    false
            );

            OneAuth.startup( new AuthenticatorConfiguration( appInfo, aadInfo, null /*MsaInfo*/, telemetryConfiguration ) );
            isOneAuthInitialized = true;
        } catch ( PackageManager.NameNotFoundException | MissingResourceException ex ) {
            // If the package info or a resource is missing, startup is skipped and the flag stays
            // false.
            Log.d( "oneauth", ex.getMessage() );
        }
    }

    private boolean isOneAuthInitialized = false;
}
