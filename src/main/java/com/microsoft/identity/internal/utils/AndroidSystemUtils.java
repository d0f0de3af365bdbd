package com.microsoft.identity.internal.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

/**
 * Facts about the running app that requests to the broker carry.
 */
public final class AndroidSystemUtils {
    private AndroidSystemUtils() {
    }

    /**
     * The redirect URI that the broker expects of this app: its package name and the Base64 SHA-1
     * hash of its signature.
     */
    public static String getRedirectUriForBroker(Context context) {
        final String packageName = context.getPackageName();
        try {
            final Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null && signatures.length > 0) {
                final MessageDigest digest = MessageDigest.getInstance("SHA");
                digest.update(signatures[0].toByteArray());
                return "msauth://" + packageName + "/" + Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
            }
        } catch (Exception e) {
            // no signature can be read; the URI keeps the package name alone
        }
        return "msauth://" + packageName;
    }

    public static String getApplicationVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
