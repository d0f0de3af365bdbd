// Stand-in for the native sign-in core's authenticator and the sign-in service behind it, which
// cannot be had. It signs in the given login hint, issues access tokens computed from the
// account, the target and the time, and keeps accounts and credentials in the platform's
// StorageManager. Where the platform components hold a Broker that supports a token request, the
// request goes to the broker instead. Operations that nothing here reaches answer an error.
package com.microsoft.identity.internal;

import android.app.Activity;

import com.microsoft.authentication.internal.ExternalAccount;
import com.microsoft.authentication.internal.ExternalStoreDiscoverySink;
import com.microsoft.authentication.internal.OneAuthAccountType;
import com.microsoft.authentication.internal.tokenshare.TokenConsumer;
import com.microsoft.identity.internal.ui.UxContextManager;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;

final class AuthenticatorInternalStandIn extends AuthenticatorInternal {
    private static final long TOKEN_LIFETIME_SECONDS = 3600;
    private final AuthConfigurationInternal mConfiguration;
    private final PlatformComponents mComponents;

    AuthenticatorInternalStandIn(AuthConfigurationInternal configuration, PlatformComponents components) {
        mConfiguration = configuration;
        mComponents = components;
    }

    private static ErrorInternal error(StatusInternal status, String message) {
        return ErrorInternal.create(0, status, 0, message);
    }

    private static void unsupported(AuthenticationEventSink eventSink) {
        eventSink.onComplete(null, null, error(StatusInternal.API_CONTRACT_VIOLATION, "Not supported on this platform"));
    }

    @Override
    public AccountInternal readAccountById(String accountId) {
        for (AccountInternal account : readAllAccounts()) {
            if (account.getHomeAccountId().equals(accountId)) {
                return account;
            }
        }
        return null;
    }

    @Override
    public ArrayList<AccountInternal> readAllAccounts() {
        final ReadAccountsResponse response = getStorageManager().readAllAccounts(UUID.randomUUID().toString());
        return response.getError() == null ? response.getAccounts() : new ArrayList<AccountInternal>();
    }

    /**
     * cancelWebFlow, cancelAllTasks and shutdown have empty bodies here, since no web flow or
     * background task is ever started. The native authenticator cancels or stops its running work.
     */
    @Override
    public void cancelWebFlow() {
    }

    @Override
    public void cancelAllTasks() {
    }

    @Override
    public void shutdown() {
    }

    @Override
    public void readDeviceInfoInternal(UUID correlationId, DeviceInfoEventSink eventSink) {
        readDeviceInfo(correlationId, mComponents.getBroker(), mComponents.getThreadManager(), eventSink);
    }

    @Override
    public void signIn(AuthParametersInternal authParameters, UUID correlationId, String userName, AuthenticationEventSink eventSink) {
        signInUser(authParameters, correlationId, userName, eventSink);
    }

    @Override
    public void signInSilently(AuthParametersInternal authParameters, UUID correlationId, AuthenticationEventSink eventSink) {
        // With a null login hint, signInUser answers API_CONTRACT_VIOLATION before any broker
        // check, so silent sign-in always fails here. The native authenticator attempts a sign-in
        // without a hint.
        signInUser(authParameters, correlationId, null, eventSink);
    }

    @Override
    public void signInInteractively(AuthParametersInternal authParameters, UUID correlationId, String loginHint, AuthenticationEventSink eventSink) {
        signInUser(authParameters, correlationId, loginHint, eventSink);
    }

    @Override
    public void acquireTokenSilently(AuthParametersInternal authParameters, UUID correlationId, AccountInternal account,
                                     AuthenticationEventSink eventSink) {
        prepare(authParameters, correlationId, AuthorizationType.CACHED_REFRESH_TOKEN);
        authParameters.setAccount(account);
        final Broker broker = mComponents.getBroker();
        if (broker != null && broker.isAuthorizationTypeSupported(authParameters)) {
            completeFromBroker(authParameters, broker.getTokenSilently(authParameters, telemetry("acquireTokenSilently", authParameters)), eventSink);
            return;
        }
        final ReadAccountResponse stored = getStorageManager().readAccount(correlationId.toString(),
                account.getHomeAccountId(), account.getEnvironment(), account.getRealm());
        if (stored.getError() != null || stored.getAccount() == null) {
            eventSink.onComplete(account, null, stored.getError() != null ? stored.getError()
                    : error(StatusInternal.INTERACTION_REQUIRED, "The account is not signed in"));
            return;
        }
        final AccountInternal signedIn = stored.getAccount();
        final ReadCredentialsResponse cached = getStorageManager().readCredentials(correlationId.toString(),
                signedIn.getHomeAccountId(), signedIn.getEnvironment(), signedIn.getRealm(), mConfiguration.getClientId(),
                mConfiguration.getClientId(), "", signedIn.getUsername(), target(authParameters),
                new HashSet<>(Arrays.asList(CredentialTypeInternal.OAUTH2_ACCESS_TOKEN)));
        if (cached.getError() == null) {
            for (CredentialInternal credential : cached.getCredentials()) {
                // A cached token is reused only if it expires more than 300 seconds from now.
                // Otherwise a new token is computed locally, and no refresh token is redeemed at a
                // service as the native authenticator does.
                if (credential.getExpiresOn() > nowSeconds() + 300) {
                    eventSink.onComplete(signedIn, credential, null);
                    return;
                }
            }
        }
        issueToken(authParameters, correlationId, signedIn, eventSink);
    }

    @Override
    public void acquireTokenInteractively(AuthParametersInternal authParameters, UUID correlationId, AccountInternal account,
                                          AuthenticationEventSink eventSink) {
        // No interface is shown: the account's username goes straight to signInUser, where the
        // native authenticator would prompt the user.
        signInUser(authParameters, correlationId, account.getUsername(), eventSink);
    }

    @Override
    public void launchAccountTransferInteractively(AuthParametersInternal authParameters, UUID correlationId,
                                                   AccountInternal account, AuthenticationEventSink eventSink) {
        // Account transfer, refresh token import, username-password and SSO cookie requests all
        // answer API_CONTRACT_VIOLATION here instead of running as they do in the native
        // authenticator.
        unsupported(eventSink);
    }

    /**
     * Reports the accounts that other apps share, through the token sharing library.
     */
    @Override
    public void discoverAccounts(String clientId, UUID correlationId, final DiscoverAccountsEventSink eventSink) {
        final Activity activity = UxContextManager.getInstance().getUxContext(0).getActivity();
        new TokenConsumer(activity.getApplicationContext()).getExternalAccounts(new ExternalStoreDiscoverySink() {
            @Override
            public void onComplete(ArrayList<ExternalAccount> externalAccounts) {
                final ArrayList<AccountInternal> accounts = new ArrayList<>();
                for (ExternalAccount external : externalAccounts) {
                    accounts.add(AccountInternal.create(external.getId(), external.getEnvironment(), external.getRealm(),
                            external.getId(), external.getAccountType() == OneAuthAccountType.AAD ? AuthorityType.MS_STS
                                    : external.getAccountType() == OneAuthAccountType.MSA ? AuthorityType.MSA : AuthorityType.OTHER,
                            external.getLoginName(), external.getGivenName(), external.getFamilyName(), "",
                            external.getDisplayName(), "", "", new HashMap<String, String>(), 0L, "", "", ""));
                }
                eventSink.onComplete(accounts);
            }
        });
    }

    /**
     * Removes the account and its credentials from the storage.
     */
    @Override
    public void signOut(UUID correlationId, AccountInternal account, boolean signOutAllAccounts, String clientId,
                        SignOutEventSink eventSink) {
        // signOutAllAccounts and clientId are ignored: only this account's credentials and the
        // account itself are deleted, under the configured client id. The native authenticator can
        // sign out every account.
        final String id = correlationId.toString();
        final ErrorInternal credentialsError = getStorageManager().deleteCredentials(id, account.getHomeAccountId(),
                account.getEnvironment(), account.getRealm(), mConfiguration.getClientId(), mConfiguration.getClientId(), "",
                account.getUsername(), "", new HashSet<>(Arrays.asList(CredentialTypeInternal.values())));
        final ErrorInternal accountError = getStorageManager().deleteAccount(id, account.getHomeAccountId(),
                account.getEnvironment(), account.getRealm());
        eventSink.onComplete(credentialsError != null ? credentialsError : accountError);
    }

    @Override
    public void signOutInteractively(AuthParametersInternal authParameters, UUID correlationId, AccountInternal account,
                                     SignOutEventSink eventSink) {
        // This signs out with no interface, the same as signOut, unlike the native interactive
        // sign-out.
        signOut(correlationId, account, false, mConfiguration.getClientId(), eventSink);
    }

    @Override
    public void importRefreshToken(String refreshToken, AuthParametersInternal authParameters, UUID correlationId,
                                   AuthenticationEventSink eventSink) {
        unsupported(eventSink);
    }

    @Override
    public void interactivelyImportRefreshToken(String refreshToken, AuthParametersInternal authParameters, UUID correlationId,
                                                String userType, AuthenticationEventSink eventSink) {
        unsupported(eventSink);
    }

    @Override
    public void acquireSsoCookies(AuthParametersInternal authParameters, UUID correlationId, AccountInternal account, String url,
                                  SsoTokenEventSink eventSink) {
        eventSink.onComplete(SsoTokenResultInternal.createError(error(StatusInternal.API_CONTRACT_VIOLATION, "Not supported on this platform")));
    }

    @Override
    public void acquireTokenUsernamePassword(AuthParametersInternal authParameters, UUID correlationId, String username,
                                             String password, AuthenticationEventSink eventSink) {
        unsupported(eventSink);
    }

    @Override
    public void testAcquireTokenInteractivelyUsernamePassword(AuthParametersInternal authParameters, UUID correlationId,
                                                              String username, String password, String provisionXml,
                                                              AuthenticationEventSink eventSink) {
        unsupported(eventSink);
    }

    @Override
    public StorageManager getStorageManager() {
        return mComponents.getStorageManager();
    }

    @Override
    public LegacyMacosStorageManager getLegacyMacosStorageManager() {
        return null;
    }

    @Override
    public SystemUtils getSystemUtils() {
        return mComponents.getSystemUtils();
    }

    @Override
    public AuthConfigurationInternal getConfiguration() {
        return mConfiguration;
    }

    private void prepare(AuthParametersInternal authParameters, UUID correlationId, AuthorizationType type) {
        authParameters.setCorrelationId(correlationId);
        authParameters.setAuthorizationType(type);
        if (authParameters.getClientId().isEmpty()) {
            authParameters.setClientId(mConfiguration.getClientId());
            authParameters.setRedirectUri(mConfiguration.getRedirectUri());
        }
    }

    private TelemetryInternal telemetry(String api, AuthParametersInternal authParameters) {
        return TelemetryInternal.create(api, authParameters.getClientId(), authParameters.getCorrelationId().toString());
    }

    /**
     * Signs in loginHint: the service knows every login name, and the account's ids are derived
     * from it, so the same name (in any case) is always the same account.
     */
    private void signInUser(final AuthParametersInternal authParameters, UUID correlationId, String loginHint,
                            final AuthenticationEventSink eventSink) {
        if (loginHint == null || loginHint.isEmpty()) {
            eventSink.onComplete(null, null, error(StatusInternal.API_CONTRACT_VIOLATION, "A login hint is required to sign in"));
            return;
        }
        prepare(authParameters, correlationId, AuthorizationType.INTERACTIVE);
        authParameters.setUsername(loginHint);
        final Broker broker = mComponents.getBroker();
        if (broker != null && broker.isAuthorizationTypeSupported(authParameters)) {
            broker.getTokenInteractively(authParameters, telemetry("signInInteractively", authParameters), new BrokerEventSink() {
                @Override
                public void onComplete(BrokerTokenResponse response) {
                    completeFromBroker(authParameters, response, eventSink);
                }
            });
            return;
        }
        final URI authority = authParameters.getAuthority();
        final String realm = authParameters.getRealm().isEmpty() ? "common" : authParameters.getRealm();
        // No service is contacted. The account's id is a name-based UUID of the lower-cased login
        // hint, so "ABC" and "abc" give the same account. Its home account id is that UUID plus
        // "." plus the realm, which is "common" when the realm is empty.
        final String uid = UUID.nameUUIDFromBytes(loginHint.toLowerCase().getBytes(StandardCharsets.UTF_8)).toString();
        final AccountInternal account = AccountInternal.create(uid + "." + realm, authority.getHost(), realm, uid,
                AuthorityType.MS_STS, loginHint, "", "", "", loginHint, "", "", new HashMap<String, String>(), 0L, "", "", "");
        final ErrorInternal writeError = getStorageManager().writeAccount(correlationId.toString(), account);
        if (writeError != null) {
            eventSink.onComplete(account, null, writeError);
            return;
        }
        issueToken(authParameters, correlationId, account, eventSink);
    }

    private void issueToken(AuthParametersInternal authParameters, UUID correlationId, AccountInternal account,
                            AuthenticationEventSink eventSink) {
        final long now = nowSeconds();
        final String target = target(authParameters);
        // The access token is a base64url SHA-256 of homeAccountId|target|issue time, valid for
        // 3600 seconds, in place of a token from the service. No ID or refresh token is issued.
        final CredentialInternal credential = CredentialInternal.createAccessToken(account.getHomeAccountId(),
                account.getEnvironment(), account.getRealm(), mConfiguration.getClientId(), target, now,
                now + TOKEN_LIFETIME_SECONDS, 0L, 0L, tokenFor(account.getHomeAccountId() + "|" + target + "|" + now),
                false, "", "", "", "Bearer", "");
        store(correlationId, account, credential, eventSink);
    }

    /**
     * Keeps what the broker issued in the storage too, so that the account can be found again.
     */
    private void completeFromBroker(AuthParametersInternal authParameters, BrokerTokenResponse response,
                                    AuthenticationEventSink eventSink) {
        if (response.getError() != null) {
            eventSink.onComplete(response.getAccount(), null, response.getError());
            return;
        }
        AccountInternal account = authParameters.getAccount();
        final ReadAccountsResponse brokerAccounts = mComponents.getBroker().getAllAccounts(authParameters.getClientId(),
                authParameters.getCorrelationId(), false, telemetry("getAllAccounts", authParameters));
        if (brokerAccounts.getError() == null) {
            for (AccountInternal candidate : brokerAccounts.getAccounts()) {
                if (candidate.getLocalAccountId().equals(response.getAccountId())) {
                    account = candidate;
                }
            }
        }
        if (account == null) {
            eventSink.onComplete(null, null, error(StatusInternal.UNEXPECTED, "The broker's account was not found"));
            return;
        }
        final CredentialInternal credential = CredentialInternal.createAccessToken(account.getHomeAccountId(),
                account.getEnvironment(), account.getRealm(), authParameters.getClientId(), response.getGrantedScopes(),
                nowSeconds(), response.getExpiresOn().getTime() / 1000, 0L, 0L, response.getAccessToken(), false, "", "",
                "", "Bearer", "");
        final ErrorInternal writeError = getStorageManager().writeAccount(authParameters.getCorrelationId().toString(), account);
        if (writeError != null) {
            eventSink.onComplete(account, null, writeError);
            return;
        }
        store(authParameters.getCorrelationId(), account, credential, eventSink);
    }

    private void store(UUID correlationId, AccountInternal account, CredentialInternal credential, AuthenticationEventSink eventSink) {
        final ErrorInternal writeError = getStorageManager().writeCredentials(correlationId.toString(),
                new ArrayList<>(Arrays.asList(credential)));
        eventSink.onComplete(account, writeError == null ? credential : null, writeError);
    }

    private static String target(AuthParametersInternal authParameters) {
        return String.join(" ", authParameters.getRequestedScopes());
    }

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    private static String tokenFor(String input) {
        try {
            final byte[] digest = MessageDigest.getInstance("SHA-256").digest(input.getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
