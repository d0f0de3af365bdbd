/*
 * Adapts a platform-neutral storage interface onto Android stores: a token cache for accounts and
 * credentials, a name-value metadata cache plus a separate additional-fields store for app
 * metadata, and an authority validation store. Credential and account calls convert their inputs
 * through a shared StorageAdapter, query or update the token cache, and convert results back. They
 * report cache failures as ErrorInternal values or error responses instead of throwing. Credential
 * reads and deletes load the whole credential list once and filter it per requested type, choosing
 * the client id, realm and username filters by type. Credential and account calls run inside a
 * DiagnosticContextGuard opened with the caller's correlation id.
 */
package com.microsoft.identity.internal.storage;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;

import com.microsoft.identity.common.AndroidPlatformComponents;
import com.microsoft.identity.common.crypto.AndroidWrappedKeyLoader;
import com.microsoft.identity.common.java.cache.AccountDeletionRecord;
import com.microsoft.identity.common.java.cache.BrokerApplicationMetadata;
import com.microsoft.identity.common.java.cache.IAccountCredentialCache;
import com.microsoft.identity.common.java.cache.IBrokerApplicationMetadataCache;
import com.microsoft.identity.common.java.cache.MsalCppOAuth2TokenCache;
import com.microsoft.identity.common.java.cache.NameValueStorageBrokerApplicationMetadataCache;
import com.microsoft.identity.common.java.dto.AccessTokenRecord;
import com.microsoft.identity.common.java.dto.AccountRecord;
import com.microsoft.identity.common.java.dto.Credential;
import com.microsoft.identity.common.java.dto.CredentialType;
import com.microsoft.identity.common.java.dto.IdTokenRecord;
import com.microsoft.identity.common.java.dto.PrimaryRefreshTokenRecord;
import com.microsoft.identity.common.java.dto.RefreshTokenRecord;
import com.microsoft.identity.common.java.exception.BaseException;
import com.microsoft.identity.common.logging.Logger;
import com.microsoft.identity.internal.AccountInternal;
import com.microsoft.identity.internal.AppMetadata;
import com.microsoft.identity.internal.AuthenticatorFactoryInternal;
import com.microsoft.identity.internal.CredentialInternal;
import com.microsoft.identity.internal.CredentialTypeInternal;
import com.microsoft.identity.internal.EnvironmentInfo;
import com.microsoft.identity.internal.EnvironmentInfoFactory;
import com.microsoft.identity.internal.ErrorInternal;
import com.microsoft.identity.internal.ReadAccountResponse;
import com.microsoft.identity.internal.ReadAccountsResponse;
import com.microsoft.identity.internal.ReadCredentialsResponse;
import com.microsoft.identity.internal.StatusInternal;
import com.microsoft.identity.internal.utils.DiagnosticContextGuard;
import com.microsoft.identity.internal.utils.ExceptionUtils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements the abstract storage manager on Android. Each instance holds four stores created from
 * one Context, while the credential adapter table and the StorageAdapter are static and shared by
 * every instance.
 */
@SuppressWarnings("FieldCanBeLocal")
public class StorageManager extends com.microsoft.identity.internal.StorageManager {
    /**
     * Logging tag; most methods append ":methodName" so log entries can be told apart by call
     * site.
     */
    private static final String TAG = StorageManager.class.getName();

    /**
     * Converter between cache records (AccessTokenRecord, AccountRecord and the rest) and the
     * internal types, used both by the adapter table and by the instance methods.
     */
    private static final StorageAdapter STORAGE_ADAPTER = new StorageAdapter();

    /**
     * Token cache holding both account records and credentials; every credential and account
     * method reads or writes through it, and credential queries go through its account credential
     * cache.
     */
    private final MsalCppOAuth2TokenCache<?, ?, ?, ?, ?> mMsalCppOAuth2TokenCache;
    /**
     * App metadata store addressed by client id, environment and uid. Every read and write in this
     * class passes mDummyUid, so the entries written by writeAppMetadata are the ones
     * readAppMetadata looks up.
     */
    private final IBrokerApplicationMetadataCache mBrokerApplicationMetadataCache;

    /**
     * Maps each supported credential type to a function that casts a cached Credential to its
     * record class and converts it. Types with no entry are handled by the fallback in
     * adaptCredential, and the EnumMap keyed by CredentialType gives constant-time lookup.
     */
    private static final EnumMap<CredentialType, Function<Credential, CredentialInternal>> ADAPTER_MAP =
            new EnumMap<>(CredentialType.class);

    /**
     * Fills ADAPTER_MAP with five entries. Each cast assumes the record's class matches its
     * credential type string; a mismatch throws ClassCastException, which readCredentials catches
     * and turns into an error response.
     */
    private static void initializeCredentialAdapterMap() {
        final Function<Credential, CredentialInternal> accessTokenAdapter = new Function<Credential, CredentialInternal>() {
            @Override
            public CredentialInternal apply(Credential input) {
                return STORAGE_ADAPTER.credentialInternalFromAcccessToken((AccessTokenRecord) input);
            }
        };
        // Both access token variants share one adapter because both are cast to AccessTokenRecord;
        // the auth scheme difference matters only when filtering, through
        // getAuthSchemeForCredentialType.
        ADAPTER_MAP.put(CredentialType.AccessToken, accessTokenAdapter);
        ADAPTER_MAP.put(CredentialType.AccessToken_With_AuthScheme, accessTokenAdapter);
        ADAPTER_MAP.put(CredentialType.RefreshToken, new Function<Credential, CredentialInternal>() {
            @Override
            public CredentialInternal apply(Credential input) {
                return STORAGE_ADAPTER.credentialInternalFromRefreshToken((RefreshTokenRecord) input);
            }
        });
        ADAPTER_MAP.put(CredentialType.PrimaryRefreshToken, new Function<Credential, CredentialInternal>() {
            @Override
            public CredentialInternal apply(Credential input) {
                return STORAGE_ADAPTER.credentialInternalFromPrimaryRefreshToken((PrimaryRefreshTokenRecord) input);
            }
        });
        ADAPTER_MAP.put(CredentialType.IdToken, new Function<Credential, CredentialInternal>() {
            @Override
            public CredentialInternal apply(Credential input) {
                return STORAGE_ADAPTER.credentialInternalFromIdToken((IdTokenRecord) input);
            }
        });
    }

    static {
        // Static initializers run in source order, and this block follows the ADAPTER_MAP
        // initializer, so the map exists when it is filled; placed above that field declaration,
        // the put calls would hit a null map.
        initializeCredentialAdapterMap();
    }

    /**
     * Example: with clientId "A" and targetClientId "B", IdToken and both access token types get
     * "B", RefreshToken gets "A", and PrimaryRefreshToken gets null. With targetClientId "" an
     * AccessToken falls through to "A". targetClientId must be non-null for every type except PRT,
     * because isEmpty is called on it.
     */
    static private String computeClientIdForRead(@NonNull String clientId, @NonNull String targetClientId, @NonNull CredentialType credentialType) {
        //Picks the client id used to filter credentials on read
        if (credentialType == CredentialType.PrimaryRefreshToken) {
            //PRT is not tied to an appId, so send in null.
            return null;
        } else if (!targetClientId.isEmpty() && (credentialType == CredentialType.IdToken || credentialType == CredentialType.AccessToken || credentialType == CredentialType.AccessToken_With_AuthScheme)) {
            // This is for get ATs and IDTs.
            return targetClientId;
        }
        return clientId;
    }

    /**
     * Differs from the read rule: a RefreshToken with a non-empty familyId gets null, so refresh
     * tokens of all clients match, while a PRT keeps clientId. Example: familyId "1" with
     * RefreshToken gives null; familyId "" with RefreshToken gives "A"; IdToken with
     * targetClientId "B" gives "B". familyId is only inspected for RefreshToken, thanks to
     * short-circuit evaluation.
     */
    static private String computeClientIdForDelete(@NonNull String clientId, @NonNull String targetClientId, @NonNull String familyId, @NonNull CredentialType credentialType) {
        //Picks the client id used to filter credentials on delete
        if (credentialType == CredentialType.RefreshToken && !familyId.isEmpty()) {
            //Family refresh tokens are not filtered by client id
            return null;
        } else if (!targetClientId.isEmpty() && (credentialType == CredentialType.IdToken || credentialType == CredentialType.AccessToken || credentialType == CredentialType.AccessToken_With_AuthScheme)) {
            // This is for delete ATs and IDTs.
            return targetClientId;
        }
        return clientId;
    }

    /**
     * Fixed uid written into every app metadata entry and used for every lookup, so reads and
     * writes in this class always address the same uid slot.
     */
    private final int mDummyUid = -1;
    /**
     * Store for authority validation cloud info, kept as JSON strings keyed by label.
     */
    private final AuthorityValidationCache mAuthorityValidationCloudInfoCache;
    /**
     * Store for the additionalFields JSON of app metadata, keyed by environment and client id and
     * kept beside the broker metadata entry.
     */
    private final AppMetadataAdditionalFieldsCache mAppMetadataAdditionalFieldsCache;

    /**
     * The token cache and the app metadata cache are built from one AndroidPlatformComponents
     * created from the context, so they share the same platform components; the two remaining
     * stores are built straight from the context.
     */
    public StorageManager(Context context) {
        final AndroidPlatformComponents commonComponents =
                AndroidPlatformComponents.createFromContext(context);

        mMsalCppOAuth2TokenCache = MsalCppOAuth2TokenCache.create(
                commonComponents
        );

        mBrokerApplicationMetadataCache = new NameValueStorageBrokerApplicationMetadataCache(
                commonComponents
        );

        mAuthorityValidationCloudInfoCache = new AuthorityValidationCache(context);
        mAppMetadataAdditionalFieldsCache = new AppMetadataAdditionalFieldsCache(context);
    }

    /**
     * The flag is a static field on AndroidWrappedKeyLoader, so the setting is process-wide rather
     * than per instance, and it keeps its last value until this method is called again.
     */
    public void updateFlights() {
        // Skips the wrapped key invalidation check while flight 114 is active.
        AndroidWrappedKeyLoader.sSkipKeyInvalidationCheck = AuthenticatorFactoryInternal.isFlightActive(114);
    }

    /**
     * Read credentials from the credential cache
     *
     * @param homeAccountId  account identifier - used to filter the set of credentials returned.
     * @param environment    environment/authority - used to filter the set of credentials returned.
     * @param realm          realm - used to filter the set of credentials returned.
     * @param clientId       the client id which is requesting clientId (aka value used by developer to auth to Microsoft Identity Platform).
     * @param target         target/resource/scopes - used to filter the set of credentials returned.
     * @param credentialType the type of credential to filter by.
     * @return a ReadCredentialsResponse object containing the set of matching credentials or an error.
     */
    @Override
    public ReadCredentialsResponse readCredentials(String correlationId, String homeAccountId, String environment, String realm, String clientId, String targetClientId, String familyId, String username, String target, HashSet<CredentialTypeInternal> credentialType) {
        // The guard is opened with the correlation id and closed by try-with-resources on every
        // exit path, including the error return from the catch.
        try (DiagnosticContextGuard contextGuard = new DiagnosticContextGuard(correlationId)) {
            contextGuard.initialize();
            CredentialInternal currentCred = null;
            final ArrayList<CredentialInternal> credentialInternalList = new ArrayList<>();
            final IAccountCredentialCache baseAccountCredentialCache = mMsalCppOAuth2TokenCache.getAccountCredentialCache();
            // Unknown input types are dropped with a warning, so an empty or fully unsupported set
            // gives a success response with an empty list. Because this is a HashSet, the loop
            // order over types, and so the grouping order of the result list, is not fixed.
            final Set<CredentialType> credentialTypes = adaptCredentialTypes(correlationId, credentialType);
            // Read all credentials once and filter them per type
            final List<Credential> allCredentials = baseAccountCredentialCache.getCredentials();

            for (final CredentialType credentialTypeItem : credentialTypes) {
                // Gives "Bearer" for AccessToken, "PoP" for the auth-scheme access token and null
                // for every other type.
                final String authScheme = getAuthSchemeForCredentialType(credentialTypeItem);
                // Refresh tokens and PRTs are queried with null realm and username, so those two
                // filters are not passed for them and one stored token can serve any tenant or
                // username of the account.
                final boolean isFamilySupported = credentialTypeItem == CredentialType.RefreshToken || credentialTypeItem == CredentialType.PrimaryRefreshToken;

                // Each type is filtered from the same snapshot read above, so all types see one
                // consistent list within a single call.
                final List<Credential> list = baseAccountCredentialCache.getCredentialsFilteredBy(
                        homeAccountId,
                        environment,
                        credentialTypeItem,
                        computeClientIdForRead(clientId, targetClientId, credentialTypeItem),
                        isFamilySupported ? null : realm, // tenant is not supported FRT and PRT
                        isFamilySupported ? null : username, // username is not supported FRT and PRT
                        authScheme,
                        target,
                        allCredentials
                );

                // No refresh token matched: fall back to refresh tokens of the given family.
                if (credentialTypeItem == CredentialType.RefreshToken && list.isEmpty() && !familyId.isEmpty()) {
                    // This second query also drops client id, realm and username, and only records
                    // whose family id equals familyId are appended. Example: with familyId "1" and
                    // no refresh token for client "A", a refresh token stored for client "C" with
                    // family id "1" is returned. It runs only when the first query found nothing,
                    // so an app's own token takes precedence. familyId must be non-null for
                    // refresh token reads because isEmpty is called on it.
                    List<Credential> listFRTs = baseAccountCredentialCache.getCredentialsFilteredBy(homeAccountId, environment, credentialTypeItem, null,
                            null, null, authScheme, target, allCredentials);

                    for (Credential credential : listFRTs) {
                        // The instanceof check guards the cast; matches of any other class are
                        // skipped rather than failing the read.
                        if (credential instanceof RefreshTokenRecord) {
                            if (((RefreshTokenRecord) credential).getFamilyId().equals(familyId)) {
                                Logger.info(TAG + ":readCredentials", correlationId, "Found FRT");
                                list.add(credential);
                            }
                        }
                    }
                }

                // Each match is converted through ADAPTER_MAP; null results from unknown or
                // unmapped types are dropped, so the response holds only credentials that could be
                // converted.
                for (final Credential itemCred : list) {
                    currentCred = adaptCredential(correlationId, itemCred);
                    if (currentCred != null) {
                        credentialInternalList.add(currentCred);
                    }
                }
            }
            return ReadCredentialsResponse.createSuccess(credentialInternalList);
        } catch (Exception ex) {
            Logger.warn(TAG + ":readCredentials", correlationId, "Exception thrown while reading credentials");
            return ReadCredentialsResponse.createError(ExceptionUtils.createErrorFromException(
                    559710664,
                    StatusInternal.UNEXPECTED,
                    ex,
                    "Exception thrown while reading credentials"
            ));
        }
    }


    /**
     * Shared by readCredentials and deleteCredentials, so both filter access tokens by the same
     * scheme strings.
     */
    private String getAuthSchemeForCredentialType(CredentialType credentialType) {
        switch (credentialType) {
            case AccessToken:
                return "Bearer";
            case AccessToken_With_AuthScheme:
                return "PoP";
            default:
                return null;
        }
    }

    /**
     * Maps a cached credential to its CredentialInternal form.
     * @param credential - cached credential to map.
     * @return the adapted credential.
     */
    private CredentialInternal adaptCredential(final String correlationId, final Credential credential){
        // A type string with no matching CredentialType gives null, and the credential is skipped
        // without a log entry.
        final CredentialType credType = CredentialType.fromString(credential.getCredentialType());
        if (credType == null) {
            return null;
        }

        // A known type missing from ADAPTER_MAP falls back to a function that logs the type and
        // returns null; the five types added by initializeCredentialAdapterMap take the normal
        // path.
        Function<Credential, CredentialInternal> mappingFunc = ADAPTER_MAP.get(credType);
        if (mappingFunc == null) {
            mappingFunc = new Function<Credential, CredentialInternal>() {
                @Override
                public CredentialInternal apply(Credential input) {
                    Logger.warn(TAG, correlationId, "Unrecognized credential type: " + input.getCredentialType());
                    return null;
                }
            };
        }

        return mappingFunc.apply(credential);
    }

    @NonNull
    private Set<CredentialType> adaptCredentialTypes(final String correlationId, @NonNull HashSet<CredentialTypeInternal> inputCredentialTypes) {
        final Set<CredentialType> outputCredentialTypes = new HashSet<>();
        for (final CredentialTypeInternal credentialTypeItem : inputCredentialTypes) {
            switch (credentialTypeItem) {
                case OIDC_ID_TOKEN:
                    outputCredentialTypes.add(CredentialType.IdToken);
                    break;
                case OAUTH2_ACCESS_TOKEN:
                    outputCredentialTypes.add(CredentialType.AccessToken);
                    break;
                case OAUTH2_POP_ACCESS_TOKEN:
                    outputCredentialTypes.add(CredentialType.AccessToken_With_AuthScheme);
                    break;
                case OAUTH2_REFRESH_TOKEN:
                    outputCredentialTypes.add(CredentialType.RefreshToken);
                    break;
                case OAUTH2_PRIMARY_REFRESH_TOKEN:
                    outputCredentialTypes.add(CredentialType.PrimaryRefreshToken);
                    break;
                default:
                    final String errMsg = "Unrecognized input credential type, or cannot be loaded from this data store: " + credentialTypeItem;
                    Logger.warn(TAG, correlationId, errMsg);
                    break;
            }
        }
        return outputCredentialTypes;
    }

    /**
     * Write a credential into credential cache.
     *
     * @param list the array list of credentials to write.
     * @return error result (null if successful).
     */
    @Override
    public ErrorInternal writeCredentials(String correlationId, ArrayList<CredentialInternal> list) {

        // The guard wraps both the input check and the save; the inner try turns save failures
        // into an error, so this outer try needs no catch of its own.
        try (DiagnosticContextGuard contextGuard = new DiagnosticContextGuard(correlationId)) {
            contextGuard.initialize();
            // Null or empty input is reported as an error rather than treated as a no-op.
            if (list == null || list.isEmpty()) {
                Logger.warn(TAG + ":writeCredentials", correlationId, "Input credentials is null or empty");
                return ErrorInternal.create(590874077, StatusInternal.UNEXPECTED, 0L, "Input credentials is null or empty");
            }

            try {
                // All inputs are converted before anything is saved, so a conversion failure in
                // any element leaves the cache untouched; saveCredentials then receives the whole
                // batch in one call.
                List<Credential> credentials = new ArrayList<>();
                for (CredentialInternal credentialInternal : list) {
                    credentials.add(STORAGE_ADAPTER.credentialFromCredentialInternal(credentialInternal));
                }
                mMsalCppOAuth2TokenCache.saveCredentials(credentials.toArray(new Credential[0]));
            } catch (Exception ex) {
                return ExceptionUtils.createErrorFromException(
                        590874078,
                        StatusInternal.UNEXPECTED,
                        ex,
                        "Exception thrown while saving credentials"
                );
            }
            // Null signals success to the caller.
            return null;
        }
    }

    /**
     * Delete credentials from credential cache.
     *
     * @param correlationId - correlationID used to trace a group of calls
     * @param homeAccountId - account id used by the client - used to filter credentials to be deleted
     * @param environment - environment used by the host - used to filter credentials to be deleted
     * @param realm - realm used by the host - used to filter credentials to be deleted
     * @param clientId - current clientId used by the client - used to filter credentials to be deleted
     * @param targetClientId  target client id - used to filter access and id tokens to be deleted
     * @param familyId Used to decide whether refresh tokens are filtered by client id.
     * @param username Used to filter credentials to be deleted.
     * @param target - target used by the client - used to filter credentials to be deleted
     * @param credentialType - credential type used by the client - used to filter credentials to be deleted
     * @return error result (null if successful)
     */
    @Override
    public ErrorInternal deleteCredentials(
            String correlationId,
            String homeAccountId,
            String environment,
            String realm,
            String clientId,
            String targetClientId,
            String familyId,
            String username,
            String target,
            HashSet<CredentialTypeInternal> credentialType
    ) {
        try (DiagnosticContextGuard contextGuard = new DiagnosticContextGuard(correlationId)) {
            contextGuard.initialize();
            // Uses the same type translation as reads, so unknown types are ignored and an empty
            // set deletes nothing and returns success.
            final Set<CredentialType> credentialTypes = adaptCredentialTypes(correlationId, credentialType);
            // Matches from all types are gathered in a set before removal, so a credential matched
            // more than once (by equals) is removed once, and no removal happens while the
            // snapshot is still being filtered.
            final Set<Credential> credentialsToDelete = new HashSet<>();
            final IAccountCredentialCache baseAccountCredentialCache = mMsalCppOAuth2TokenCache.getAccountCredentialCache();
            final List<Credential> allCredentials = baseAccountCredentialCache.getCredentials();

            for (final CredentialType credentialTypeItem : credentialTypes) {
                // Only RefreshToken drops realm and username here; unlike readCredentials, a PRT
                // delete still filters on realm, username and the clientId chosen by
                // computeClientIdForDelete.
                final boolean isFamilySupported = credentialTypeItem == CredentialType.RefreshToken;

                final List<Credential> credentialsToDeleteList = baseAccountCredentialCache.getCredentialsFilteredBy(
                        homeAccountId,
                        environment,
                        credentialTypeItem,
                        computeClientIdForDelete(clientId, targetClientId, familyId, credentialTypeItem), // target client id for ATs and IDTs, none for FRTs
                        isFamilySupported ? null : realm, // tenant is not used for RTs
                        isFamilySupported ? null : username, // username is not used for RTs
                        getAuthSchemeForCredentialType(credentialTypeItem),
                        target,
                        allCredentials
                );

                credentialsToDelete.addAll(credentialsToDeleteList);
            }

            // Removal runs one credential at a time after all filtering; an exception midway
            // leaves earlier removals in place and the method returns an error.
            for (Credential credential : credentialsToDelete) {
                baseAccountCredentialCache.removeCredential(credential);
            }

        } catch (Exception ex) {
            Logger.warn(TAG + ":deleteCredentials", correlationId, "Exception thrown while deleting credentials");
            return ExceptionUtils.createErrorFromException(
                    559710665,
                    StatusInternal.UNEXPECTED,
                    ex,
                    "Exception thrown while deleting credentials"
            );
        }
        return null;
    }

    /**
     * Get all accounts from account cache.
     *
     * @return Returns error result if reading fails
     * Returns empty list if there is no account
     */
    @Override
    public ReadAccountsResponse readAllAccounts(String correlationId) {
        try (DiagnosticContextGuard contextGuard = new DiagnosticContextGuard(correlationId)) {
            contextGuard.initialize();
            ArrayList<AccountInternal> accountInternalList = new ArrayList<>();

            // Reads every account record from the token cache in one call; no filtering is
            // applied.
            final List<AccountRecord> allAccountRecords = mMsalCppOAuth2TokenCache.getAllAccounts();

            for (AccountRecord accountRecord : allAccountRecords) {
                final AccountInternal accountInternal = STORAGE_ADAPTER.accountInternalFromAccountRecord(accountRecord);

                // Records the adapter turns into null are logged and left out, so one
                // unconvertible record does not fail the whole read.
                if (accountInternal == null) {
                    Logger.warn(TAG + ":readAllAccounts", correlationId, "Invalid account found");
                } else {
                    accountInternalList.add(accountInternal);
                }
            }

            return ReadAccountsResponse.createSuccess(accountInternalList);
        } catch (Exception ex) {
            Logger.warn(TAG + ":readAllAccounts", correlationId, "Exception thrown while reading all accounts");
            return ReadAccountsResponse.createError(ExceptionUtils.createErrorFromException(
                        524874114,
                    StatusInternal.UNEXPECTED,
                    ex,
                        "Exception thrown while reading all accounts"
                ));
        }
    }

    @Override
    public ReadAccountsResponse readAllAdalAccounts(String correlationId) {
        // Thrown directly rather than wrapped in an error response, so any caller reaching this
        // method sees the exception.
        throw new UnsupportedOperationException("readAllAdalAccounts should never be called in Android platform");
    }

    /**
     * Get account for filled properties of the account object.
     *
     * @param homeAccountId account identifier.
     * @param environment   environment/authority.
     * @param realm         realm.
     * @return a ReadAccountResponse object containing the matching account or an error.
     */
    @Override
    public ReadAccountResponse readAccount(String correlationId, String homeAccountId, String environment, String realm) {
        // Read accounts.
        try (DiagnosticContextGuard contextGuard = new DiagnosticContextGuard(correlationId)) {
            contextGuard.initialize();
            // Looks up a single account by home account id, environment and realm.
            final AccountRecord accountRecord = mMsalCppOAuth2TokenCache.getAccount(homeAccountId, environment, realm);

            // A missing account is a success carrying null, not an error; the lookup keys appear
            // only through the PII logger.
            if (accountRecord == null) {
                Logger.infoPII(TAG + ":readAccount", correlationId, "No account found for passed input parameters environment: " + environment + " homeAccountId: " + homeAccountId + " realm: " + realm);
                return ReadAccountResponse.createSuccess(null);
            }

            final AccountInternal accountInternal = STORAGE_ADAPTER.accountInternalFromAccountRecord(accountRecord);

            // An account that fails conversion is also returned as a success carrying null after a
            // warning, so the response alone looks the same as for a missing account.
            if (accountInternal == null) {
                Logger.warn(TAG + ":readAccount", correlationId, "Invalid Account");
            }
            return ReadAccountResponse.createSuccess(accountInternal);

        } catch (BaseException bex) {
            Logger.warn(TAG + ":readAccount", correlationId, "BaseException thrown while getting account");
            return ReadAccountResponse.createError(ExceptionUtils.createErrorFromException(
                        590874080,
                        StatusInternal.UNEXPECTED,
                        bex,
                        "BaseException thrown while getting account"
                ));
        } catch (Exception ex) {
            Logger.warn(TAG + ":readAccount", correlationId, "Exception thrown while getting account");
            return ReadAccountResponse.createError(ExceptionUtils.createErrorFromException(
                    521204293,
                    StatusInternal.UNEXPECTED,
                    ex,
                    "Exception thrown while getting account"
            ));
        }
    }

    /**
     * Write an account into account cache.
     *
     * @param account Account to write to the cache.
     * @return error result (null if successful).
     */
    @Override
    public ErrorInternal writeAccount(String correlationId, AccountInternal account) {
        try (DiagnosticContextGuard contextGuard = new DiagnosticContextGuard(correlationId)) {
            contextGuard.initialize();
            // A null account is reported as an error with its own code rather than reaching the
            // adapter.
            if (account == null) {
                Logger.warn(TAG + ":writeAccount", correlationId, "Account passed in is null");
                return ErrorInternal.create(590874081, StatusInternal.UNEXPECTED, 0L, "Account passed in is null");
            }

            try {
                // Conversion runs before the save, so a conversion failure throws before anything
                // is written.
                AccountRecord accountRecord = STORAGE_ADAPTER.accountRecordFromAccountInternal(account);
                mMsalCppOAuth2TokenCache.saveAccountRecord(accountRecord);
                Logger.verbose(TAG + "Successfully save Account to the cache", "Successfully save Account to the cache");

            } catch (Exception ex) {
                Logger.warn(TAG + ":writeAccount", correlationId, "Exception thrown while writing account");
                return ExceptionUtils.createErrorFromException(
                        559710666,
                        StatusInternal.UNEXPECTED,
                        ex,
                        "Exception thrown while writing account"
                );
            }

            return null;
        }
    }

    /**
     * Delete an account from the cache.
     *
     * @param homeAccountId Account identifier used to delete the specific account.
     * @param environment   Environment/authority used to delete the specific account.
     * @param realm         Realm used to delete the specific account.
     * @return error result (null if successful).
     */
    @Override
    public ErrorInternal deleteAccount(String correlationId, String homeAccountId, String environment, String realm) {
        try (DiagnosticContextGuard contextGuard = new DiagnosticContextGuard(correlationId)) {
            contextGuard.initialize();
            // Delete accounts.

            AccountDeletionRecord accountDeletionRecord = mMsalCppOAuth2TokenCache.removeAccount(homeAccountId, environment, realm);
            // The deletion record's size is the number of accounts removed by this call.
            Logger.info(TAG + ":deleteAccount", "Accounts deleted: " + accountDeletionRecord.size());

            // Zero deletions is only a warning; the method still returns null, so deleting an
            // absent account reports success.
            if (accountDeletionRecord.size() == 0) {
                Logger.warn(TAG + ":deleteAccount", correlationId, "Account with input parameters not found to delete");
            }

        } catch (Exception ex) {
            Logger.warn(TAG + ":deleteAccount", correlationId, "Exception thrown while deleting account");
            return ExceptionUtils.createErrorFromException(
                    590874082,
                    StatusInternal.UNEXPECTED,
                    ex,
                    "Exception thrown while deleting account"
            );
        }
        return null;
    }


    /**
     * Returns an empty string.
     */
    @Override
    public String getTelemetryPrefix() {
        return "";
    }

    /**
     * Not implemented; returns empty string
     */
    @Override
    public String readEnrollmentIdForUsername(String username, String correlationId) {
        return "";
    }

    /**
     * No-op on this platform.
     *
     */
    @Override
    public void updateAccountSignInState(String correlationId, String username) {
    }


    /************************
     * App metadata related
     ***********************/
    @Override
    public AppMetadata readAppMetadata(String environment, String clientId) {
        // Stays null, and is returned as null, when no metadata entry exists or any step throws.
        AppMetadata appMetadata = null;
        try {
            // Looks up with mDummyUid, the same uid writeAppMetadata stores.
            BrokerApplicationMetadata brokerApplicationMetadata =
                    mBrokerApplicationMetadataCache.getMetadata(clientId, environment, mDummyUid);

            if (brokerApplicationMetadata != null) {
                // Additional fields live in a separate store keyed by environment and client id
                // and are read only once a metadata entry has been found.
                String additionalFields = mAppMetadataAdditionalFieldsCache
                        .readAppMetadataAdditionalFields(
                                environment,
                                clientId);

                //Ensure the stored additionalFields is not null
                String storedAdditionalFieldsOrEmpty = additionalFields == null ? "" : additionalFields;

                // Environment, client id and family id come from the stored entry rather than from
                // the arguments.
                appMetadata = AppMetadata.create(
                        brokerApplicationMetadata.getEnvironment(),
                        brokerApplicationMetadata.getClientId(),
                        brokerApplicationMetadata.getFoci(),
                        storedAdditionalFieldsOrEmpty
                );
            }

        }catch (Exception ex){
                // Failures are logged and the method returns null, the same result as a missing
                // entry.
                final String errorMessage = "Exception thrown while reading appMetadata";
                Logger.warn(TAG + ":readAppMetadata", errorMessage);
                ErrorInternal.create(
                        522303713,
                        StatusInternal.UNEXPECTED,
                        0L,
                        errorMessage
                );
        }
        return appMetadata;
    }

    @Override
    public void writeAppMetadata(AppMetadata appMetadata){
        try{
            // Builds a broker entry from the app metadata, storing its family id as the foci
            // field.
            BrokerApplicationMetadata brokerApplicationMetadata = new BrokerApplicationMetadata();
            brokerApplicationMetadata.setClientId(appMetadata.getClientId());
            brokerApplicationMetadata.setFoci(appMetadata.getFamilyId());
            brokerApplicationMetadata.setEnvironment(appMetadata.getEnvironment());
            //Set dummy uid
            brokerApplicationMetadata.setUid(mDummyUid);
            // The metadata entry is inserted before the additional fields are written; if the
            // second write throws, the entry stays in place and the failure is only logged.
            mBrokerApplicationMetadataCache.insert(brokerApplicationMetadata);

            mAppMetadataAdditionalFieldsCache.writeAppMetadataAdditionalFields(
                    appMetadata.getEnvironment(),
                    appMetadata.getClientId(),
                    appMetadata.getAdditionalFieldsJson()
            );
        }catch (Exception ex){
            // Exceptions, including a null appMetadata failing on its first getter, are logged and
            // not rethrown; the void return gives callers no failure signal.
            final String errorMessage = "Exception thrown while writing appMetadata";
            Logger.warn(TAG + ":writeAppMetadata", errorMessage);
            ErrorInternal.create(
                    522303714,
                    StatusInternal.UNEXPECTED,
                    0L,
                    errorMessage
            );
        }
    }

    /**
     * Clears the token cache and the app metadata cache.
     */
    @Override
    public void clearStorageForTest() {
        // Leaves the authority validation store and the additional-fields store as they are.
        mMsalCppOAuth2TokenCache.clearCache();
        mBrokerApplicationMetadataCache.clear();
    }

    @Override
    public EnvironmentInfo readAuthorityValidationEnvironment(final String label) {
        // A missing or empty entry yields createEmpty() instead of being parsed, so callers get an
        // EnvironmentInfo object either way.
        String json = mAuthorityValidationCloudInfoCache.readAuthorityValidationEnvironment(label);
        if (json == null || json.isEmpty()) {
            return EnvironmentInfoFactory.createEmpty();
        }
        // Parsing is not wrapped in a try, so any exception from createFromJsonString reaches the
        // caller.
        return EnvironmentInfoFactory.createFromJsonString(json);
    }

    /**
     * Writes a value to a specified authority validation cache
     *
     * @param label - String for correlation ID or telemetry
     * @param environmentInfo - populated environment info entry
     *
     * @return error result (null if successful).
     */
    @Override
    public ErrorInternal writeAuthorityValidationEnvironment(final String label, final EnvironmentInfo environmentInfo) {
        try {
            // Stores the JSON string form; a null environmentInfo throws inside the try and comes
            // back as an error.
            mAuthorityValidationCloudInfoCache.writeAuthorityValidationEnvironment(label, environmentInfo.getJsonString());
        } catch (final Exception ex) {
            return ExceptionUtils.createErrorFromException(
                    544289185,
                    StatusInternal.UNEXPECTED,
                    ex,
                    "Write authority validation cache failed"
            );
        }
        return null;
    }

    /**
     * Delete a single cached entry from the authority validation cache
     *
     * @param label - String for correlation ID or telemetry
     *
     * @return error result (null if successful).
     */
    @Override
    public ErrorInternal deleteAuthorityValidationEnvironment(final String label) {
        try {
            // Any exception from the delete is returned as an error with its own code; null means
            // the delete call completed.
            mAuthorityValidationCloudInfoCache.deleteAuthorityValidationEnvironment(label);
        } catch (final Exception ex) {
            return ExceptionUtils.createErrorFromException(
                    544289186,
                    StatusInternal.UNEXPECTED,
                    ex,
                    "Delete authority validation cache failed"
            );
        }
        return null;
    }

}
