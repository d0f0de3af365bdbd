/*
 * Stores authority validation environment JSON in a private shared preferences file, with the
 * label as key. Writes and deletes call commit, so the change is on disk before the method
 * returns, and a read of an unknown label returns null.
 */
package com.microsoft.identity.internal.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the JSON of each authority validation environment by its label, in the app's shared
 * preferences.
 */
public class AuthorityValidationCache {
    private final SharedPreferences mPreferences;

    public AuthorityValidationCache(Context context) {
        mPreferences = context.getSharedPreferences("com.microsoft.identity.authority_validation", Context.MODE_PRIVATE);
    }

    public String readAuthorityValidationEnvironment(String label) {
        return mPreferences.getString(label, null);
    }

    public void writeAuthorityValidationEnvironment(String label, String json) {
        mPreferences.edit().putString(label, json).commit();
    }

    public void deleteAuthorityValidationEnvironment(String label) {
        mPreferences.edit().remove(label).commit();
    }
}
