// Stand-in for the common identity library's token cache: a small working cache that saves,
// reads, filters and deletes accounts and credentials, kept as JSON in the context's
// SharedPreferences. The type parameters stand for the record types of the library's cache and
// are not used here.
package com.microsoft.identity.common.java.cache;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.microsoft.identity.common.AndroidPlatformComponents;
import com.microsoft.identity.common.java.dto.AccessTokenRecord;
import com.microsoft.identity.common.java.dto.AccountRecord;
import com.microsoft.identity.common.java.dto.Credential;
import com.microsoft.identity.common.java.dto.CredentialType;
import com.microsoft.identity.common.java.dto.IdTokenRecord;
import com.microsoft.identity.common.java.dto.PrimaryRefreshTokenRecord;
import com.microsoft.identity.common.java.dto.RefreshTokenRecord;
import com.microsoft.identity.common.java.exception.BaseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MsalCppOAuth2TokenCache<T, A, R, C, S> {
    private static final Gson GSON = new Gson();
    private static final String ACCOUNT = "account|";
    private static final String CREDENTIAL = "credential|";
    private final SharedPreferences mPreferences;
    private final IAccountCredentialCache mCredentialCache = new CredentialCache();

    private MsalCppOAuth2TokenCache(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public static MsalCppOAuth2TokenCache<?, ?, ?, ?, ?> create(AndroidPlatformComponents components) {
        return new MsalCppOAuth2TokenCache<Object, Object, Object, Object, Object>(
                components.getContext().getSharedPreferences("com.microsoft.identity.client.account_credential_cache", 0));
    }

    private static String key(String... parts) {
        final StringBuilder key = new StringBuilder();
        for (String part : parts) {
            key.append(part == null ? "" : part.toLowerCase(Locale.ROOT)).append('|');
        }
        return key.toString();
    }

    private static String realmOf(Credential credential) {
        if (credential instanceof AccessTokenRecord) {
            return ((AccessTokenRecord) credential).getRealm();
        }
        return credential instanceof IdTokenRecord ? ((IdTokenRecord) credential).getRealm() : null;
    }

    private static String targetOf(Credential credential) {
        if (credential instanceof AccessTokenRecord) {
            return ((AccessTokenRecord) credential).getTarget();
        }
        return credential instanceof RefreshTokenRecord ? ((RefreshTokenRecord) credential).getTarget() : null;
    }

    private static String credentialKey(Credential credential) {
        String familyId = null;
        if (credential instanceof RefreshTokenRecord) {
            familyId = ((RefreshTokenRecord) credential).getFamilyId();
        } else if (credential instanceof PrimaryRefreshTokenRecord) {
            familyId = ((PrimaryRefreshTokenRecord) credential).getFamilyId();
        }
        return CREDENTIAL + key(credential.getCredentialType(), credential.getHomeAccountId(), credential.getEnvironment(),
                credential.getClientId(), realmOf(credential), targetOf(credential), familyId);
    }

    private static Class<? extends Credential> recordClass(CredentialType type) {
        switch (type) {
            case AccessToken:
            case AccessToken_With_AuthScheme:
                return AccessTokenRecord.class;
            case RefreshToken:
                return RefreshTokenRecord.class;
            case PrimaryRefreshToken:
                return PrimaryRefreshTokenRecord.class;
            default:
                return IdTokenRecord.class;
        }
    }

    public IAccountCredentialCache getAccountCredentialCache() {
        return mCredentialCache;
    }

    /**
     * Saves each credential, replacing the one stored under the same type, account, environment,
     * client, realm, target and family; a credential of unknown type is refused.
     */
    public void saveCredentials(Credential... credentials) {
        final SharedPreferences.Editor editor = mPreferences.edit();
        for (Credential credential : credentials) {
            if (CredentialType.fromString(credential.getCredentialType()) == null) {
                throw new IllegalArgumentException("Unknown credential type: " + credential.getCredentialType());
            }
            editor.putString(credentialKey(credential), GSON.toJson(credential));
        }
        editor.commit();
    }

    public void saveAccountRecord(AccountRecord account) {
        mPreferences.edit().putString(ACCOUNT + key(account.getHomeAccountId(), account.getEnvironment(), account.getRealm()),
                GSON.toJson(account)).commit();
    }

    public List<AccountRecord> getAllAccounts() {
        final List<AccountRecord> accounts = new ArrayList<>();
        for (Map.Entry<String, ?> entry : mPreferences.getAll().entrySet()) {
            if (entry.getKey().startsWith(ACCOUNT)) {
                accounts.add(GSON.fromJson((String) entry.getValue(), AccountRecord.class));
            }
        }
        return accounts;
    }

    /**
     * The account stored for these ids, or null.
     */
    public AccountRecord getAccount(String homeAccountId, String environment, String realm) throws BaseException {
        final String json = mPreferences.getString(ACCOUNT + key(homeAccountId, environment, realm), null);
        return json == null ? null : GSON.fromJson(json, AccountRecord.class);
    }

    /**
     * Removes the account with these ids and its credentials; a null realm removes the account in
     * every realm.
     */
    public AccountDeletionRecord removeAccount(String homeAccountId, String environment, String realm) {
        final AccountDeletionRecord deleted = new AccountDeletionRecord();
        for (AccountRecord account : getAllAccounts()) {
            if (matches(homeAccountId, account.getHomeAccountId()) && matches(environment, account.getEnvironment())
                    && matches(realm, account.getRealm())) {
                mPreferences.edit().remove(ACCOUNT + key(account.getHomeAccountId(), account.getEnvironment(),
                        account.getRealm())).commit();
                deleted.add(account);
            }
        }
        if (!deleted.isEmpty()) {
            for (Credential credential : mCredentialCache.getCredentialsFilteredBy(homeAccountId, environment, null,
                    null, realm, null, null, null, mCredentialCache.getCredentials())) {
                mCredentialCache.removeCredential(credential);
            }
        }
        return deleted;
    }

    public void clearCache() {
        mPreferences.edit().clear().commit();
    }

    private static boolean matches(String filter, String value) {
        return filter == null || filter.isEmpty() || filter.equalsIgnoreCase(value);
    }

    private static boolean hasScopes(String target, String recordTarget) {
        if (target == null || target.trim().isEmpty() || recordTarget == null || recordTarget.isEmpty()) {
            return true;
        }
        final HashSet<String> scopes = new HashSet<>(Arrays.asList(recordTarget.toLowerCase(Locale.ROOT).split("\\s+")));
        return scopes.containsAll(Arrays.asList(target.trim().toLowerCase(Locale.ROOT).split("\\s+")));
    }

    private final class CredentialCache implements IAccountCredentialCache {
        @Override
        public List<Credential> getCredentials() {
            final List<Credential> credentials = new ArrayList<>();
            for (Map.Entry<String, ?> entry : mPreferences.getAll().entrySet()) {
                if (entry.getKey().startsWith(CREDENTIAL)) {
                    final JsonObject json = JsonParser.parseString((String) entry.getValue()).getAsJsonObject();
                    final CredentialType type = CredentialType.fromString(json.get("mCredentialType").getAsString());
                    credentials.add(GSON.fromJson(json, recordClass(type)));
                }
            }
            return credentials;
        }

        /**
         * Credentials hold no username, so the username filter is not applied.
         */
        @Override
        public List<Credential> getCredentialsFilteredBy(String homeAccountId, String environment, CredentialType credentialType,
                                                         String clientId, String realm, String username, String authScheme,
                                                         String target, List<Credential> inputCredentials) {
            final List<Credential> result = new ArrayList<>();
            for (Credential credential : inputCredentials) {
                final String recordRealm = realmOf(credential);
                final String recordScheme = credential instanceof AccessTokenRecord
                        ? ((AccessTokenRecord) credential).getAccessTokenType() : null;
                if (matches(homeAccountId, credential.getHomeAccountId())
                        && matches(environment, credential.getEnvironment())
                        && (credentialType == null || credentialType.name().equalsIgnoreCase(credential.getCredentialType()))
                        && matches(clientId, credential.getClientId())
                        && (realm == null || realm.isEmpty() || recordRealm == null || realm.equalsIgnoreCase(recordRealm))
                        && (authScheme == null || recordScheme == null || authScheme.equalsIgnoreCase(recordScheme))
                        && hasScopes(target, targetOf(credential))) {
                    result.add(credential);
                }
            }
            return result;
        }

        @Override
        public boolean removeCredential(Credential credential) {
            final String key = credentialKey(credential);
            final boolean present = mPreferences.contains(key);
            mPreferences.edit().remove(key).commit();
            return present;
        }
    }
}
