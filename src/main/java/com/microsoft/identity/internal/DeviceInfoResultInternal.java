/*
 * Carries the device mode and extra device details handed back to a caller, or the error that came
 * instead. The static create method and the public constructor build the same value, and all three
 * fields are fixed once built.
 */
package com.microsoft.identity.internal;

import java.util.HashMap;

/**
 * The device information handed to a caller, or its error.
 */
public final class DeviceInfoResultInternal {
    private final DeviceMode mDeviceMode;
    /**
     * Stored and returned as the very map passed in, not a copy, so later changes to it show
     * through getExtraDeviceInfo.
     */
    private final HashMap<String, String> mExtraDeviceInfo;
    private final ErrorInternal mError;

    public DeviceInfoResultInternal(DeviceMode deviceMode, HashMap<String, String> extraDeviceInfo, ErrorInternal error) {
        mDeviceMode = deviceMode;
        mExtraDeviceInfo = extraDeviceInfo;
        mError = error;
    }

    public static DeviceInfoResultInternal create(DeviceMode deviceMode, HashMap<String, String> extraDeviceInfo, ErrorInternal error) {
        return new DeviceInfoResultInternal(deviceMode, extraDeviceInfo, error);
    }

    public DeviceMode getDeviceMode() {
        return mDeviceMode;
    }

    public HashMap<String, String> getExtraDeviceInfo() {
        return mExtraDeviceInfo;
    }

    public ErrorInternal getError() {
        return mError;
    }
}
