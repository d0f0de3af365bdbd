/*
 * Drives BrokerImpl against the BrokerAppStandIn singleton: interactive and silent tokens, account
 * lists, device info, signed HTTP requests, sign-out, and which requests it accepts, along with
 * how BrokerResultConverter maps exceptions to statuses. setUp resets the singleton to installed,
 * not shared and without accounts, registers a new activity as the default UX context, and creates
 * a new BrokerImpl from the application. Interactive calls answer through sinks and are waited on
 * for up to 10 seconds, while silent ones return their response. signOutSilently and
 * acquireSsoCookies results are read as soon as the call returns, so those sinks must be completed
 * synchronously.
 */
package com.microsoft.identity.internal.broker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.microsoft.identity.common.exception.BrokerCommunicationException;
import com.microsoft.identity.common.internal.broker.BrokerAppStandIn;
import com.microsoft.identity.common.java.dto.AccountRecord;
import com.microsoft.identity.common.java.exception.UserCancelException;
import com.microsoft.identity.common.java.exception.ClientException;
import com.microsoft.identity.internal.AccountInternal;
import com.microsoft.identity.internal.AuthParametersInternal;
import com.microsoft.identity.internal.AuthorizationType;
import com.microsoft.identity.internal.BrokerEventSink;
import com.microsoft.identity.internal.BrokerSignOutEventSink;
import com.microsoft.identity.internal.BrokerSignOutResponse;
import com.microsoft.identity.internal.BrokerTokenResponse;
import com.microsoft.identity.internal.DeviceMode;
import com.microsoft.identity.internal.PopParams;
import com.microsoft.identity.internal.ReadAccountsResponse;
import com.microsoft.identity.internal.ShrResultInternal;
import com.microsoft.identity.internal.SsoTokenEventSink;
import com.microsoft.identity.internal.SsoTokenResultInternal;
import com.microsoft.identity.internal.StatusInternal;
import com.microsoft.identity.internal.SubStatusInternal;
import com.microsoft.identity.internal.TelemetryInternal;
import com.microsoft.identity.internal.ui.UxContextManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class BrokerImplTest {
    /**
     * One correlation id per test, set into every parameter set and passed to the account and
     * device calls.
     */
    private final UUID mCorrelationId = UUID.randomUUID();
    private final TelemetryInternal mTelemetry = TelemetryInternal.create("test", "app", "c");
    private BrokerImpl mBroker;

    @Before
    public void setUp() {
        final BrokerAppStandIn app = BrokerAppStandIn.getInstance();
        app.setInstalled(true);
        app.setSharedDevice(false);
        for (AccountRecord account : app.getAccounts()) {
            app.removeAccount(account.getHomeAccountId());
        }
        UxContextManager.getInstance().setDefaultUxContext(Robolectric.buildActivity(Activity.class).setup().get(), null);
        // A new broker for each test, built from the application context.
        mBroker = BrokerImpl.CreateInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Every request uses the same tenant authority, client id "app" and scope "scope.read"; only
     * the authorization type and username differ.
     */
    private AuthParametersInternal parameters(AuthorizationType type, String user) {
        final AuthParametersInternal parameters = AuthParametersInternal.getDefault();
        parameters.setAuthority("https://login.example.com/tenant");
        parameters.setClientId("app");
        parameters.addRequestedScope("scope.read");
        parameters.setCorrelationId(mCorrelationId);
        parameters.setAuthorizationType(type);
        parameters.setUsername(user);
        return parameters;
    }

    private BrokerTokenResponse interactive(String user) throws InterruptedException {
        final AtomicReference<BrokerTokenResponse> result = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        mBroker.getTokenInteractively(parameters(AuthorizationType.INTERACTIVE, user), mTelemetry, new BrokerEventSink() {
            @Override
            public void onComplete(BrokerTokenResponse response) {
                result.set(response);
                done.countDown();
            }
        });
        // Fails if the sink is not called within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result.get();
    }

    private AccountInternal onlyAccount(boolean checkDeviceMode) {
        // checkDeviceMode is passed through unchanged; the shared-device test shows that with it
        // set, a shared device lists only the current account.
        final ReadAccountsResponse accounts = mBroker.getAllAccounts("app", mCorrelationId, checkDeviceMode, mTelemetry);
        assertNull(accounts.getError());
        assertEquals(1, accounts.getAccounts().size());
        return accounts.getAccounts().get(0);
    }

    @Test
    public void signsInAndGivesTokensAccountsDeviceInfoAndSignedRequests() throws Exception {
        // Supported here because the broker is installed, the device is not shared and the
        // authority names a tenant.
        assertTrue(mBroker.isAuthorizationTypeSupported(parameters(AuthorizationType.INTERACTIVE, "user@example.com")));
        final BrokerTokenResponse signedIn = interactive("user@example.com");
        assertNull(signedIn.getError());
        assertFalse(signedIn.getAccessToken().isEmpty());
        // The granted scopes come back as one string that equals the single requested scope.
        assertEquals("scope.read", signedIn.getGrantedScopes());

        final AccountInternal account = onlyAccount(true);
        assertEquals("user@example.com", account.getUsername());
        // The token response's account id is the account's local id, not its home id.
        assertEquals(signedIn.getAccountId(), account.getLocalAccountId());

        // A silent request names its account through setAccount, so its username is left empty.
        final AuthParametersInternal silent = parameters(AuthorizationType.CACHED_REFRESH_TOKEN, "");
        silent.setAccount(account);
        final BrokerTokenResponse token = mBroker.getTokenSilently(silent, mTelemetry);
        assertNull(token.getError());
        assertTrue(token.getExpiresOn().getTime() > System.currentTimeMillis());

        assertEquals(DeviceMode.EXCLUSIVE, mBroker.getDeviceInfo(mCorrelationId, mTelemetry).getMode());

        final ShrResultInternal shr = mBroker.generateSignedHttpRequest("GET", "api.example.com", "/items", "nonce", "app",
                mCorrelationId.toString(), "", account.getHomeAccountId());
        assertTrue(shr.getResponse().getHeader().startsWith("pop "));
        // An unknown account id gives a response that carries an error instead of throwing.
        assertNotNull(mBroker.generateSignedHttpRequest("GET", "api.example.com", "/items", "nonce", "app",
                mCorrelationId.toString(), "", "unknown").getResponse().getError());
    }

    @Test
    public void sharedDeviceShowsTheCurrentAccountAndSignsItOut() throws Exception {
        BrokerAppStandIn.getInstance().setSharedDevice(true);
        interactive("first@example.com");
        // Two sign-ins on a shared device; only the second account is listed as current.
        interactive("second@example.com");
        assertEquals(DeviceMode.SHARED, mBroker.getDeviceInfo(mCorrelationId, mTelemetry).getMode());
        final AccountInternal current = onlyAccount(true);
        assertEquals("second@example.com", current.getUsername());

        final AuthParametersInternal signOut = parameters(AuthorizationType.SIGN_OUT_INTERACTIVE, "");
        signOut.setAccount(current);
        final AtomicReference<BrokerSignOutResponse> result = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        mBroker.signOutInteractively(signOut, mTelemetry, new BrokerSignOutEventSink() {
            @Override
            public void onComplete(BrokerSignOutResponse response) {
                result.set(response);
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // After an interactive sign-out the broker reports the account as signed out with no
        // error, and the account list is empty.
        assertTrue(result.get().isSignedOut());
        assertNull(result.get().getError());
        assertTrue(mBroker.getAllAccounts("app", mCorrelationId, true, mTelemetry).getAccounts().isEmpty());
    }

    @Test
    public void silentSignOutAndSsoCookiesAnswerAnError() {
        final AuthParametersInternal parameters = parameters(AuthorizationType.CACHED_REFRESH_TOKEN, "");
        final AtomicReference<BrokerSignOutResponse> signOut = new AtomicReference<>();
        // The sink is read right after this call, so silent sign-out must answer synchronously;
        // its answer is an UNEXPECTED error.
        mBroker.signOutSilently(parameters, mTelemetry, new BrokerSignOutEventSink() {
            @Override
            public void onComplete(BrokerSignOutResponse response) {
                signOut.set(response);
            }
        });
        assertEquals(StatusInternal.UNEXPECTED, signOut.get().getError().getStatus());
        final AtomicReference<SsoTokenResultInternal> cookies = new AtomicReference<>();
        // SSO cookies are refused the same way, with an UNEXPECTED error delivered synchronously.
        mBroker.acquireSsoCookies(parameters, mCorrelationId, null, "https://example.com", new SsoTokenEventSink() {
            @Override
            public void onComplete(SsoTokenResultInternal result) {
                cookies.set(result);
            }
        }, mTelemetry);
        assertEquals(StatusInternal.UNEXPECTED, cookies.get().getError().getStatus());
    }

    @Test
    public void supportsOnlyRequestsThatTheValidBrokerCanServe() {
        final AuthParametersInternal consumers = parameters(AuthorizationType.INTERACTIVE, "u");
        consumers.setAuthority("https://login.example.com/consumers");
        // A consumers authority is not supported.
        assertFalse(mBroker.isAuthorizationTypeSupported(consumers));
        final AuthParametersInternal nested = parameters(AuthorizationType.INTERACTIVE, "u");
        nested.setNestedClientId("nested");
        // A request that carries a nested client id is not supported.
        assertFalse(mBroker.isAuthorizationTypeSupported(nested));
        final AuthParametersInternal reqCnf = parameters(AuthorizationType.INTERACTIVE, "u");
        reqCnf.setAdditionalQueryParameterForAuthorization("req_cnf", "{\"kid\":\"k\"}");
        // A req_cnf query parameter is accepted on a device that is not shared, but refused once
        // the device is shared.
        assertTrue(mBroker.isAuthorizationTypeSupported(reqCnf));
        BrokerAppStandIn.getInstance().setSharedDevice(true);
        assertFalse(mBroker.isAuthorizationTypeSupported(reqCnf));
        BrokerAppStandIn.getInstance().setInstalled(false);
        // Once the broker is not installed, even a plain request is refused and device info
        // carries an error.
        assertFalse(mBroker.isAuthorizationTypeSupported(parameters(AuthorizationType.INTERACTIVE, "u")));
        assertNotNull(mBroker.getDeviceInfo(mCorrelationId, mTelemetry).getError());
    }

    @Test
    public void refusalsOfTheBrokerBecomeErrorResponses() throws Exception {
        final AuthParametersInternal unknown = parameters(AuthorizationType.CACHED_REFRESH_TOKEN, "");
        unknown.setAccount(AccountInternal.create("nobody.tenant", "login.example.com", "tenant", "nobody", null, "n",
                "", "", "", "", "", "", new java.util.HashMap<String, String>(), 0L, "", "", ""));
        // A silent request for an account the broker does not know asks for interaction.
        assertEquals(StatusInternal.INTERACTION_REQUIRED, mBroker.getTokenSilently(unknown, mTelemetry).getError().getStatus());

        interactive("user@example.com");
        final AuthParametersInternal unboundPop = parameters(AuthorizationType.CACHED_REFRESH_TOKEN, "");
        // Signs in first so that the broker knows the account; onlyAccount(false) reads it without
        // the device-mode check.
        unboundPop.setAccount(onlyAccount(false));
        unboundPop.setPopParams(PopParams.create("GET", "", "/items", "nonce"));
        // With these PoP parameters the silent call fails as UNEXPECTED and carries no access
        // token.
        final BrokerTokenResponse noPop = mBroker.getTokenSilently(unboundPop, mTelemetry);
        assertEquals(StatusInternal.UNEXPECTED, noPop.getError().getStatus());
        assertNull(noPop.getAccessToken());

        final AuthParametersInternal noScope = parameters(AuthorizationType.INTERACTIVE, "user@example.com");
        // With an empty scope set the interactive call still completes its sink, with an error and
        // no token, instead of throwing.
        noScope.setRequestedScopes(new java.util.HashSet<String>());
        final AtomicReference<BrokerTokenResponse> result = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        mBroker.getTokenInteractively(noScope, mTelemetry, new BrokerEventSink() {
            @Override
            public void onComplete(BrokerTokenResponse response) {
                result.set(response);
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNotNull(result.get().getError());
        assertNull(result.get().getAccessToken());
    }

    @Test
    public void exceptionsMapToStatuses() {
        final BrokerResultConverter converter = new BrokerResultConverter();
        // A user cancel becomes USER_CANCELED, and a connection error becomes UNEXPECTED.
        assertEquals(StatusInternal.USER_CANCELED,
                converter.brokerTokenResponseFromBaseException(new UserCancelException(), mTelemetry).getError().getStatus());
        assertEquals(StatusInternal.UNEXPECTED, converter.brokerTokenResponseFromBaseException(new BrokerCommunicationException(
                BrokerCommunicationException.Category.CONNECTION_ERROR, "down"), mTelemetry).getError().getStatus());
        final BrokerTokenResponse unsupported = converter.brokerTokenResponseFromBaseException(new BrokerCommunicationException(
                BrokerCommunicationException.Category.OPERATION_NOT_SUPPORTED_ON_SERVER_SIDE, "no"), mTelemetry);
        // An operation that the server side does not support becomes API_CONTRACT_VIOLATION, and
        // the category's name is kept as the sub error.
        assertEquals(StatusInternal.API_CONTRACT_VIOLATION, unsupported.getError().getStatus());
        assertEquals("OPERATION_NOT_SUPPORTED_ON_SERVER_SIDE", unsupported.getSubError());
        // A ClientException with the code "unsupported_broker_version" maps to the
        // INCOMPATIBLE_BROKER_VERSION sub status.
        assertEquals(SubStatusInternal.INCOMPATIBLE_BROKER_VERSION, converter.errorInternalFromException(1,
                new ClientException("unsupported_broker_version", "old")).getSubStatus());
    }
}
