package com.microsoft.identity.internal;

/**
 * Updates the sign-in core's caches of the current account and of the device information.
 */
public abstract class DeviceInfoAccessor {
    public abstract void updateCurrentAccountCache(AccountInternal account, TelemetryInternal telemetry);

    public abstract void updateDeviceInfoCache(DeviceInfoResponse response, TelemetryInternal telemetry);
}
