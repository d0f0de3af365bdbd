/*
 * Bundles the app, directory and telemetry settings that OneAuth.startup reads: the directory part
 * becomes the core's start configuration, the app context supplies the Application whose activity
 * events trigger startup, and the telemetry part receives one event per completed request.
 */
package com.microsoft.authentication;

/**
 * Everything OneAuth starts with. The MSA configuration is not used on this platform and may be
 * null.
 */
public class AuthenticatorConfiguration {
    private final AppConfiguration mAppConfiguration;
    private final AadConfiguration mAadConfiguration;
    private final TelemetryConfiguration mTelemetryConfiguration;

    /**
     * The msaConfiguration argument is accepted but not stored, so no getter returns it.
     */
    public AuthenticatorConfiguration(AppConfiguration appConfiguration, AadConfiguration aadConfiguration,
                                      Object msaConfiguration, TelemetryConfiguration telemetryConfiguration) {
        mAppConfiguration = appConfiguration;
        mAadConfiguration = aadConfiguration;
        mTelemetryConfiguration = telemetryConfiguration;
    }

    public AppConfiguration getAppConfiguration() {
        return mAppConfiguration;
    }

    public AadConfiguration getAadConfiguration() {
        return mAadConfiguration;
    }

    public TelemetryConfiguration getTelemetryConfiguration() {
        return mTelemetryConfiguration;
    }
}
