/*
 * Entry points for starting the authenticator on Android and for reading device information.
 * startup assembles the platform components: HTTP, storage, embedded browser, system utilities,
 * threads, session and asymmetric key factories, and optionally a broker. It then sets the
 * activity as the default UX context and bridges the common library's logger into OneAuth logging.
 * Finally it hands everything to AuthenticatorFactoryInternal.startup. readDeviceInfo does not
 * depend on startup; it builds its own broker and thread manager on each call.
 */
package com.microsoft.identity;

import android.app.Activity;
import android.content.Context;

import com.microsoft.identity.common.logging.ILoggerCallback;
import com.microsoft.identity.common.logging.Logger;
import com.microsoft.identity.internal.AuthConfigurationInternal;
import com.microsoft.identity.internal.AuthenticatorFactoryInternal;
import com.microsoft.identity.internal.AuthenticatorInternal;
import com.microsoft.identity.internal.DeviceInfoEventSink;
import com.microsoft.identity.internal.DeviceInfoResultInternal;
import com.microsoft.identity.internal.ErrorInternal;
import com.microsoft.identity.internal.FlightStatus;
import com.microsoft.identity.internal.LogLevelInternal;
import com.microsoft.identity.internal.Logging;
import com.microsoft.identity.internal.PlatformComponents;
import com.microsoft.identity.internal.PlatformComponentsResponse;
import com.microsoft.identity.internal.broker.BrokerImpl;
import com.microsoft.identity.internal.http.HttpClientFactory;
import com.microsoft.identity.internal.platform.AsymmetricKeyFactoryImpl;
import com.microsoft.identity.internal.session.SessionKeyFactory;
import com.microsoft.identity.internal.storage.StorageManager;
import com.microsoft.identity.internal.threading.ThreadManager;
import com.microsoft.identity.internal.ui.EmbeddedBrowserFactory;
import com.microsoft.identity.internal.ui.UxContextManager;
import com.microsoft.identity.internal.utils.AndroidLoggingUtils;
import com.microsoft.identity.internal.utils.SystemUtils;

import java.util.HashMap;
import java.util.UUID;

/**
 * This is the main interface into the OneAuth MSAL implementation for Android.
 */
public class MSALInternal
{
    /**
     * This function is the startup routine for the MSAL library.
     * It sets up the platform components and logging, then starts the authenticator.
     * Returns an Error object on an error
     *
     * @param authConfiguration The auth configuration for the authenticator
     * @param activity The activity
     * @param flights The flight statuses
     */
    public static ErrorInternal startup(
            final AuthConfigurationInternal authConfiguration,
            final Activity activity,
            HashMap<Integer, FlightStatus> flights)
    {
        // The components receive the application context; only the UX context manager receives the
        // activity itself.
        Context applicationContext = activity.getApplicationContext();
        PlatformComponentsResponse platformComponentsResponse = PlatformComponents.create(
                new HttpClientFactory(),
                new StorageManager(applicationContext),
                new EmbeddedBrowserFactory(applicationContext),
                null,
                new SystemUtils(),
                new ThreadManager());

        // If component creation fails, its error is returned at once. None of the later setup
        // runs: no key factories, no broker, no UX context and no logging bridge.
        if (platformComponentsResponse.getError() != null)
        {
            return platformComponentsResponse.getError();
        }

        PlatformComponents platformComponents = platformComponentsResponse.getValue();
        platformComponents.setSessionKeyFactory(new SessionKeyFactory());
        platformComponents.setAsymmetricKeyFactory(new AsymmetricKeyFactoryImpl(applicationContext));

        // A broker is attached when flight 106 is present and ENABLED, or when shared device mode
        // support is on. For example, an empty flights map with shared device mode off leaves the
        // components without a broker.
        if ((flights.containsKey(106) &&
                flights.get(106) == FlightStatus.ENABLED)
                || authConfiguration.getSharedDeviceModeSupport())
        {
            platformComponents.setBroker(BrokerImpl.CreateInstance(applicationContext));
        }

        UxContextManager.getInstance().setDefaultUxContext(activity, null);

        // Logcat output and PII in common-library logs both follow the value of
        // Logging.isPiiEnabled() read here once. Later changes to that value do not update these
        // two settings.
        Logger.setAllowLogcat(Logging.isPiiEnabled());
        Logger.setAllowPii(Logging.isPiiEnabled());
        final Logger commonLogger = Logger.getInstance();
        // The common logger's level is set to INFO. Each message it forwards has its level
        // converted and is checked again against OneAuth's own level through Logging.shouldLog.
        commonLogger.setLogLevel(Logger.LogLevel.INFO);
        commonLogger.setExternalLogger(new ILoggerCallback() {
            @Override
            public void log(String tag, Logger.LogLevel logLevel, String message, boolean containsPII) {
                LogLevelInternal oaLogLevel = AndroidLoggingUtils.logLevelFromAndroidCommon(logLevel);

                if (Logging.shouldLog(oaLogLevel)) {
                    // Messages flagged as containing PII are wrapped with AndroidLoggingUtils.PII
                    // before logging; all other messages pass through unchanged.
                    if (containsPII) {
                        Logging.log(oaLogLevel, 0, tag, AndroidLoggingUtils.PII(message));
                    } else {
                        Logging.log(oaLogLevel, 0, tag, message);
                    }
                }
            }
        });
        // The value returned by the authenticator startup becomes the result of this method.
        return AuthenticatorFactoryInternal.startup(authConfiguration, platformComponents, flights);
    }

    /**
     * Interface that contains the callback to read the device info
     */
    public interface IDeviceInfoCompletion
    {
        /**
         * OnReadDeviceInfoCompleted gets called when the deviceInfo function completes with a result
         * @param deviceInfoResult The DeviceInfo result
         */
        void onReadDeviceInfoCompleted(DeviceInfoResultInternal deviceInfoResult);
    }

    /**
     * readDeviceInfo is used to get DeviceInfo
     *
     * @param context the current context
     * @param correlationId The correlation ID of the request
     * @param completion Callback on completing device info read
     */
    public static void readDeviceInfo(
            final Context context,
            final UUID correlationId,
            final IDeviceInfoCompletion completion)
    {
        // A null callback is rejected up front: it is logged at INFO and thrown as
        // IllegalArgumentException before any broker is created.
        if (completion == null)
        {
            String errorText = "Null callback provided to readDeviceInfo";
            Logging.log(LogLevelInternal.INFO, 0, "readDeviceInfo", errorText);
            throw new IllegalArgumentException(errorText);
        }

        // Each call creates a new broker from the given context and a new ThreadManager, instead
        // of reusing those built in startup. The result is passed straight to the completion
        // callback.
        AuthenticatorInternal.readDeviceInfo(correlationId, BrokerImpl.CreateInstance(context), new ThreadManager(), new DeviceInfoEventSink() {
            @Override
            public void onComplete(DeviceInfoResultInternal result) {
                completion.onReadDeviceInfoCompleted(result);
            }
        });
    }

    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public static Error addConfiguration(AuthConfigurationInternal authConfig, String configEx)
    {
        throw new UnsupportedOperationException();
    }
}
