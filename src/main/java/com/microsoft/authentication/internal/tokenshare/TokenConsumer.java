/*
 * Reads accounts that other apps share through the token sharing library (TSL) and turns them into
 * ExternalAccount records. getExternalAccounts drives the flow. It calls getLatestAccountList,
 * which fetches the account list asynchronously and removes duplicate account ids.
 * accountInfosToExternalAccounts then filters each account, fetches its refresh token through
 * getRefreshToken, unwraps ORGID tokens from serialized ADAL state and builds the result. Failures
 * are logged and become empty values or an empty list instead of reaching the sink as errors. Both
 * TSL calls use the context held by the instance.
 */
package com.microsoft.authentication.internal.tokenshare;

import android.content.Context;
import android.text.TextUtils;

import com.microsoft.authentication.internal.ExternalAccount;
import com.microsoft.authentication.internal.ExternalStoreDiscoverySink;
import com.microsoft.authentication.internal.Logger;
import com.microsoft.authentication.internal.OneAuthAccountType;
import com.microsoft.authentication.internal.OneAuthAssociationStatus;
import com.microsoft.identity.common.adal.internal.cache.ADALTokenCacheItem;
import com.microsoft.identity.common.adal.tokensharing.SSOStateSerializer;
import com.microsoft.identity.internal.ActivityType;
import com.microsoft.tokenshare.AccountInfo;
import com.microsoft.tokenshare.Callback;
import com.microsoft.tokenshare.RefreshToken;
import com.microsoft.tokenshare.TokenSharingManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * OneAuth wrapper for token sharing library.
 */
public class TokenConsumer {

    /**
     * Context passed to every TokenSharingManager call; it is set only in the constructor.
     */
    Context mApplicationContext;

    public TokenConsumer(Context applicationContext) {
        this.mApplicationContext = applicationContext;
    }

    /**
     * Delivers the deduplicated account list to the callback. Exceptions thrown synchronously
     * while getting the manager or starting the read go to onError instead of escaping the method.
     */
    public void getLatestAccountList(final Callback<List<AccountInfo>> returnDiscoveredAccounts) {
        try {
            TokenSharingManager tokenSharingManager = TokenSharingManager.getInstance();
            Logger.logVerboseStart(523567776, ActivityType.Dependency, "Start reading accounts from TSL");
            tokenSharingManager.getAccounts(mApplicationContext, new Callback<List<AccountInfo>>() {
                @Override
                public void onSuccess(List<AccountInfo> accounts) {
                    // Duplicates are removed before the result is handed on, so the callback sees
                    // one entry per account id.
                    List<AccountInfo> deduplicatedAccounts = removeDuplicateAccounts(accounts);
                    Logger.logVerboseEnd(523567777, ActivityType.Dependency, "End reading accounts from TSL");
                    if (returnDiscoveredAccounts != null) {
                        returnDiscoveredAccounts.onSuccess(deduplicatedAccounts);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    Logger.logErrorEnd(523567778, ActivityType.Dependency, "Failed to read accounts from TSL");
                    returnDiscoveredAccounts.onError(throwable);
                }
            });
        } catch(Exception ex) {
            returnDiscoveredAccounts.onError(ex);
        }
    }

    /**
     * Adapts the callback-based account read to the discovery sink. On success the converted list
     * is reported; on error an empty list is reported, so a TSL failure looks the same as having
     * no shared accounts. An exception thrown by the conversion or by the sink itself is logged
     * and not rethrown into the TSL callback.
     */
    public void getExternalAccounts(final ExternalStoreDiscoverySink sink) {
        getLatestAccountList(new Callback<List<AccountInfo>>() {
            @Override
            public void onSuccess(List<AccountInfo> accounts) {
                try {
                    sink.onComplete(accountInfosToExternalAccounts(accounts));
                } catch (Exception e) {
                    Logger.logException(540141598, "Exception while calling ExternalStoreDiscoverySink onComplete", e);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.logError(573093522, String.format("Error when getting accounts from token sharing library: %s", Logger.pii(throwable.getMessage())));
                // Send back empty list.
                try {
                    sink.onComplete(new ArrayList<ExternalAccount>());
                } catch (Exception e) {
                    Logger.logException(540141599, "Exception while calling ExternalStoreDiscoverySink onComplete", e);
                }
            }
        });
    }

    /**
     * Builds one ExternalAccount per usable account. An account is skipped when isIntOrPpe() is
     * true, when its account id is empty, or when it has neither an email nor a phone number. A
     * missing or unreadable refresh token does not skip the account; the token is left empty.
     */
    public ArrayList<ExternalAccount> accountInfosToExternalAccounts(List<AccountInfo> accounts) {
        ArrayList<ExternalAccount> externalAccounts = new ArrayList<>();
        for (AccountInfo account : accounts) {
            if (account.isIntOrPpe()){
                continue;
            }

            String refreshTokenString = "";
            String authority = "";
            // getRefreshToken returns null on any failure, which leaves both the token and the
            // authority as empty strings.
            RefreshToken refreshToken = getRefreshToken(account);
            if (refreshToken != null) {
                refreshTokenString = refreshToken.getRefreshToken();
                // For ORGID accounts the shared value is serialized ADAL SSO state, and
                // deserializing it yields the actual refresh token and its authority. If
                // deserialization returns null or throws, the token is cleared but the account is
                // still exported. Other account types use the string as is and keep an empty
                // authority.
                if (account.getAccountType() == AccountInfo.AccountType.ORGID) {
                    try {
                        final ADALTokenCacheItem adalItem = SSOStateSerializer.deserialize(refreshTokenString);
                        if (adalItem != null) {
                            refreshTokenString = adalItem.getRefreshToken();
                            authority = adalItem.getAuthority();
                        } else {
                            refreshTokenString = "";
                        }
                    } catch (Exception ex) {
                        refreshTokenString = "";
                        Logger.logError(570721923, String.format("failed to deserialize refresh token. %s", Logger.pii(ex.getMessage())));
                    }
                }
            }
            // Association status keyed by provider package id
            HashMap<String, OneAuthAssociationStatus> associationStatus = new HashMap<>();
            String packageId = account.getProviderPackageId();
            // With no package id the association map stays empty, so the account carries no
            // association entry.
            if (TextUtils.isEmpty(packageId)) {
                Logger.logError(537921044, "Obtained empty providerPackageId");
            } else {
                associationStatus.put(packageId, OneAuthAssociationStatus.ASSOCIATED);
            }

            if (TextUtils.isEmpty(account.getAccountId())) {
                // packageId may be null here, in which case the log names "unknown app"; an empty
                // string is logged as is.
                Logger.logError(573093523, "Obtained empty accountId from " + (packageId == null ? "unknown app" : packageId));
                continue;
            } else {
                // The id is lowercased here, after deduplication, which compared ids in their
                // original case. The lowercased value fills both the first and the fourth
                // constructor arguments.
                String aadId = account.getAccountId().toLowerCase();
                String primaryEmail = account.getPrimaryEmail();
                String phoneNumber = account.getPhoneNumber();
                // Both null and empty values are treated as missing.
                if (TextUtils.isEmpty(primaryEmail) && TextUtils.isEmpty(phoneNumber)) {
                    Logger.logWarning(573093524, "Both email and phone number are empty from " + (packageId == null ? "unknown app" : packageId));
                    continue;
                }

                Date refreshTokenAcquireTime = account.getRefreshTokenAcquireTime();
                // The token can be null here when the RefreshToken or the ADAL item held a null
                // value. It is normalised to empty so a null never reaches ExternalAccount.
                if (refreshTokenString == null) {
                    refreshTokenString = "";
                    Logger.logError(537921045, "RefreshToken is null");
                }
                // A null authority can only come from the ADAL item; it is normalised to empty in
                // the same way as the token.
                if (authority == null) {
                    authority = "";
                    Logger.logError(537921046, "Authority is null");
                }

                // The email is used when present; otherwise the phone number stands in. For
                // example, an empty email with a phone number yields the phone number here. The
                // raw email and phone are still passed separately, with null turned into empty.
                String effectivePrimaryEmail = !TextUtils.isEmpty(primaryEmail) ? primaryEmail : (!TextUtils.isEmpty(phoneNumber) ? phoneNumber : null);
                if (effectivePrimaryEmail == null) {
                    Logger.logError(523346713, "Skipping account as no phone number or email address was found");
                    continue;
                }

                // A missing acquire time defaults to one year ago. 365 * 86400 = 31,536,000 still
                // fits in an int, and the 1000L factor then widens the product to a long, so
                // 31,536,000,000 ms is subtracted from now.
                ExternalAccount externalAccount = new ExternalAccount(aadId, getOneAuthAccountType(account.getAccountType()), "", aadId, effectivePrimaryEmail,
                        "", "", "", primaryEmail == null ? "" : primaryEmail,
                        phoneNumber == null ? "" : phoneNumber, refreshTokenString, (refreshTokenAcquireTime == null ?
                        new Date(System.currentTimeMillis() - 365 * 86400 * 1000L): refreshTokenAcquireTime),
                        "", "", authority,associationStatus);
                externalAccounts.add(externalAccount);
            }
        }
        return externalAccounts;
    }

    /**
     * Maps TSL account types to OneAuth types: MSA to MSA, ORGID to AAD, and any other value to
     * GENERIC.
     */
    private OneAuthAccountType getOneAuthAccountType(AccountInfo.AccountType accountType) {
        switch (accountType) {
            case MSA:
                return OneAuthAccountType.MSA;
            case ORGID:
                return OneAuthAccountType.AAD;
            default:
                return OneAuthAccountType.GENERIC;
        }
    }

    /**
     * Keeps the first account seen for each account id. The result comes from HashMap.values(), so
     * its order does not follow the input order. Accounts with a null id collapse into one entry,
     * since HashMap accepts a null key.
     */
    private List<AccountInfo> removeDuplicateAccounts(List<AccountInfo> accounts) {
        HashMap<String, AccountInfo> accountsById = new HashMap<>();
        for (AccountInfo acct: accounts) {
            if (accountsById.get(acct.getAccountId()) == null) {
                accountsById.put(acct.getAccountId(), acct);
            }
        }
        return new ArrayList<>(accountsById.values());
    }

    /**
     * Reads one account's refresh token synchronously. Any exception is logged, with its message
     * marked as PII, and turned into a null return, which the caller treats as having no token.
     */
    public RefreshToken getRefreshToken(AccountInfo accountInfo) {
        try {
            Logger.logVerboseStart(523567779, ActivityType.Dependency, "Start to read refresh token from TSL");
            RefreshToken refreshToken = TokenSharingManager.getInstance().getRefreshToken(mApplicationContext, accountInfo);
            Logger.logVerboseEnd(523567808, ActivityType.Dependency, "End reading refresh token from TSL");
            return refreshToken;
        } catch(Exception e) {
            Logger.logErrorEnd(573093525, ActivityType.Dependency, String.format("Error getting refresh token for account: %s", Logger.pii(e.getMessage())));
            return null;
        }
    }
}
