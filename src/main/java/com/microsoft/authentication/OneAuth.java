/*
 * Starts the sign-in core once an activity exists, and exposes an IAuthenticator that forwards
 * calls to it. The public startup registers lifecycle callbacks on the Application. The first
 * activity that is created, started or resumed unregisters them and runs the private startup. That
 * builds the core configuration, sets the broker flight from Globals, calls MSALInternal.startup
 * and, on success, stores the authenticator in sInstance. Authenticator calls unwrap the public
 * types and pass a sink, which sends one telemetry event and then calls the listener with an
 * AuthResult. UX contexts are added and removed through UxContextManager by an integer handle.
 */
package com.microsoft.authentication;

import android.app.Activity;
import android.app.Application;
import android.app.FragmentManager;
import android.os.Bundle;

import com.microsoft.authentication.internal.Globals;
import com.microsoft.authentication.internal.Logger;
import com.microsoft.identity.MSALInternal;
import com.microsoft.identity.internal.AccountInternal;
import com.microsoft.identity.internal.AuthConfigurationInternal;
import com.microsoft.identity.internal.AuthParametersInternal;
import com.microsoft.identity.internal.AuthenticationEventSink;
import com.microsoft.identity.internal.AuthenticatorFactoryInternal;
import com.microsoft.identity.internal.AuthenticatorInternal;
import com.microsoft.identity.internal.CredentialInternal;
import com.microsoft.identity.internal.ErrorInternal;
import com.microsoft.identity.internal.FlightStatus;
import com.microsoft.identity.internal.ui.UxContextManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * The entry point of the public sign-in API. startup converts the configuration and starts the
 * sign-in core (MSALInternal.startup) with the first activity that runs after it; getInstance
 * then gives the authenticator.
 */
public final class OneAuth {
    /**
     * signInInteractively uses this authority when the caller passes no AuthParameters.
     */
    private static final String DEFAULT_AUTHORITY = "https://login.microsoftonline.com/common";
    /**
     * Key of the broker flight in the flight map given to MSALInternal.startup.
     */
    private static final int BROKER_FLIGHT = 106;
    /**
     * Volatile, so a thread calling getInstance sees the authenticator written by the startup
     * callback. It stays null if startup never ran or the core returned an error.
     */
    private static volatile IAuthenticator sInstance;

    private OneAuth() {
    }

    /**
     * The core needs a running activity, so it starts as soon as one is created, started or
     * resumed.
     */
    public static void startup(final AuthenticatorConfiguration configuration) {
        // Only an Application can register activity lifecycle callbacks. Calling
        // getApplicationContext again lets an Activity context passed in the configuration also
        // resolve to the Application.
        final Application application = (Application) configuration.getAppConfiguration().getApplicationContext().getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private void start(Activity activity) {
                // Unregistering before starting means the core is started once: later lifecycle
                // events of this or any other activity no longer reach this callback.
                application.unregisterActivityLifecycleCallbacks(this);
                startup(configuration, activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                start(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                start(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                start(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void startup(AuthenticatorConfiguration configuration, Activity activity) {
        final AadConfiguration aad = configuration.getAadConfiguration();
        final AuthConfigurationInternal authConfiguration = new AuthConfigurationInternal(
                aad.getClientId().toString(), aad.getRedirectUri(), aad.getSharedDeviceModeSupport());
        final HashMap<Integer, FlightStatus> flights = new HashMap<>();
        // The flight is DISABLED only if Globals.disableBroker(true) was called before the first
        // activity event, otherwise ENABLED. Later changes to Globals do not reach a core that has
        // already started.
        flights.put(BROKER_FLIGHT, Globals.isBrokerDisabled() ? FlightStatus.DISABLED : FlightStatus.ENABLED);

        final ErrorInternal error = MSALInternal.startup(authConfiguration, activity, flights);
        // A non-null error means the core did not start. The error is logged with tag 0 and
        // sInstance stays null, so getInstance keeps returning null.
        if (error != null) {
            Logger.logError(0, "OneAuth startup failed: " + error);
            return;
        }
        sInstance = new Authenticator(AuthenticatorFactoryInternal.getAuthenticator(), configuration);
    }

    /**
     * The started authenticator, or null before startup has completed.
     */
    public static IAuthenticator getInstance() {
        return sInstance;
    }

    public static int createEmbeddedFragmentUxContext(Activity activity, FragmentManager fragmentManager) {
        // The fragment manager is not used. The handle comes from registering the activity alone,
        // and the same handle is later passed to signInInteractively and to releaseUxContext.
        return UxContextManager.getInstance().addUxContext(activity);
    }

    public static void releaseUxContext(int uxContextHandle) {
        UxContextManager.getInstance().removeUxContext(uxContextHandle);
    }

    private static final class Authenticator implements IAuthenticator {
        private final AuthenticatorInternal mAuthenticator;
        private final AuthenticatorConfiguration mConfiguration;

        Authenticator(AuthenticatorInternal authenticator, AuthenticatorConfiguration configuration) {
            mAuthenticator = authenticator;
            mConfiguration = configuration;
        }

        @Override
        public List<Account> readAllAccounts(UUID correlationId) {
            final List<Account> accounts = new ArrayList<>();
            // The correlation id is not passed to the core. Each core account gets a new Account
            // wrapper, in the order the core returns them.
            for (AccountInternal account : mAuthenticator.readAllAccounts()) {
                accounts.add(new Account(account));
            }
            return accounts;
        }

        @Override
        public void acquireCredentialSilently(Account account, AuthParameters authParameters, UUID correlationId,
                                              IOnCredentialObtainedListener listener) {
            // getInternal is called on both account and authParameters, so a null for either
            // throws NullPointerException before the core is reached.
            mAuthenticator.acquireTokenSilently(authParameters.getInternal(), correlationId, account.getInternal(),
                    sink("acquireCredentialSilently", correlationId, listener));
        }

        @Override
        public void signInInteractively(Integer uxContextHandle, String accountHint, AuthParameters authParameters,
                                        HashMap<String, String> signInBehaviorParameters, UUID correlationId,
                                        IOnCredentialObtainedListener listener) {
            // Without caller parameters, a bearer request is built for the configured default
            // sign-in resource at DEFAULT_AUTHORITY.
            final AuthParametersInternal parameters = authParameters != null ? authParameters.getInternal()
                    : AuthParameters.CreateForBearer(DEFAULT_AUTHORITY,
                    mConfiguration.getAadConfiguration().getDefaultSignInResource()).getInternal();
            // A caller's AuthParameters shares its internal object with this call, so the handle
            // set here stays on that object if the caller reuses it.
            if (uxContextHandle != null) {
                parameters.setUxContextHandle(uxContextHandle);
            }
            mAuthenticator.signInInteractively(parameters, correlationId, accountHint,
                    sink("signInInteractively", correlationId, listener));
        }

        /**
         * Turns the core's outcome into an AuthResult for the listener, and reports it to telemetry.
         */
        private AuthenticationEventSink sink(final String api, final UUID correlationId,
                                             final IOnCredentialObtainedListener listener) {
            return new AuthenticationEventSink() {
                @Override
                public void onComplete(AccountInternal account, CredentialInternal credential, ErrorInternal error) {
                    // The event is dispatched before the listener runs.
                    // TelemetryConfiguration.dispatch adds audience and session entries to this
                    // same map.
                    final HashMap<String, String> event = new HashMap<>();
                    event.put("api", api);
                    event.put("correlationId", String.valueOf(correlationId));
                    // Reads "SUCCEEDED" when there is no error, otherwise the core status name.
                    // For example, a core error with status NO_NETWORK gives "NO_NETWORK".
                    event.put("status", error == null ? "SUCCEEDED" : error.getStatus().name());
                    if (mConfiguration.getTelemetryConfiguration() != null) {
                        mConfiguration.getTelemetryConfiguration().dispatch(event);
                    }
                    // On error the credential is always null and the account is wrapped only if
                    // the core passed one. On success the account and credential are wrapped
                    // without null checks.
                    listener.onObtainedCredential(error != null
                            ? new AuthResult(account == null ? null : new Account(account), null, Error.fromInternal(error))
                            : new AuthResult(new Account(account), new Credential(credential), null));
                }
            };
        }
    }
}
