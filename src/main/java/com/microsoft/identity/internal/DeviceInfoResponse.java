/*
 * Carries the device mode, device id and extra device details reported for a device info request,
 * together with its error; all four are fixed at construction.
 */
package com.microsoft.identity.internal;

import java.util.HashMap;

/**
 * The device mode and device details that the broker reports, or its error.
 */
public final class DeviceInfoResponse {
    private final DeviceMode mMode;
    private final String mDeviceId;
    /**
     * The getter returns the same map object the constructor received, so a change made through
     * either reference shows in the other.
     */
    private final HashMap<String, String> mExtraDeviceInfo;
    private final ErrorInternal mError;

    public DeviceInfoResponse(DeviceMode mode, String deviceId, HashMap<String, String> extraDeviceInfo, ErrorInternal error) {
        mMode = mode;
        mDeviceId = deviceId;
        mExtraDeviceInfo = extraDeviceInfo;
        mError = error;
    }

    public DeviceMode getMode() {
        return mMode;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public HashMap<String, String> getExtraDeviceInfo() {
        return mExtraDeviceInfo;
    }

    public ErrorInternal getError() {
        return mError;
    }
}
