// Stand-in for the native sign-in core's AuthenticatorFactoryInternal, which cannot be had: startup
// keeps the configuration, platform components and flights and creates the plain Java
// authenticator (AuthenticatorInternalStandIn) that the public API runs through.
package com.microsoft.identity.internal;

import com.microsoft.authentication.internal.tokenshare.TslEventListener;
import com.microsoft.tokenshare.TokenSharingManager;

import java.util.HashMap;

public final class AuthenticatorFactoryInternal {
    private static volatile HashMap<Integer, FlightStatus> sFlights = new HashMap<>();
    private static volatile AuthenticatorInternal sAuthenticator;
    private static final DeviceInfoAccessor DEVICE_INFO_ACCESSOR = new DeviceInfoAccessor() {
        @Override
        public void updateCurrentAccountCache(AccountInternal account, TelemetryInternal telemetry) {
            sCurrentAccount = account;
        }

        @Override
        public void updateDeviceInfoCache(DeviceInfoResponse response, TelemetryInternal telemetry) {
            sDeviceInfo = response;
        }
    };
    static volatile AccountInternal sCurrentAccount;
    static volatile DeviceInfoResponse sDeviceInfo;

    private AuthenticatorFactoryInternal() {
    }

    /**
     * Returns null on success, or the error that kept the authenticator from starting.
     */
    public static ErrorInternal startup(AuthConfigurationInternal configuration, PlatformComponents components,
                                        HashMap<Integer, FlightStatus> flights) {
        if (configuration == null || components == null) {
            return ErrorInternal.create(0, StatusInternal.API_CONTRACT_VIOLATION, 0, "Configuration and components are required");
        }
        sFlights = new HashMap<>(flights);
        TokenSharingManager.getInstance().setEventListener(new TslEventListener());
        sAuthenticator = new AuthenticatorInternalStandIn(configuration, components);
        return null;
    }

    public static boolean isFlightActive(int flight) {
        return sFlights.get(flight) == FlightStatus.ENABLED;
    }

    public static DeviceInfoAccessor getDeviceInfoAccessor() {
        return DEVICE_INFO_ACCESSOR;
    }

    /**
     * The authenticator that the last successful startup created.
     */
    public static AuthenticatorInternal getAuthenticator() {
        return sAuthenticator;
    }
}
