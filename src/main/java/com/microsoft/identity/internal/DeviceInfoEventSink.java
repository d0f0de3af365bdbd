package com.microsoft.identity.internal;

/**
 * The completion of a device information read.
 */
public abstract class DeviceInfoEventSink {
    public abstract void onComplete(DeviceInfoResultInternal result);
}
