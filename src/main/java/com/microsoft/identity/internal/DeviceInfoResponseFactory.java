/*
 * Builds device info error responses: the error comes with EXCLUSIVE mode, an empty device id and
 * a new empty map.
 */
package com.microsoft.identity.internal;

import java.util.HashMap;

/**
 * Builds device info responses.
 */
public final class DeviceInfoResponseFactory {
    private DeviceInfoResponseFactory() {
    }

    public static DeviceInfoResponse createFromError(ErrorInternal error) {
        return new DeviceInfoResponse(DeviceMode.EXCLUSIVE, "", new HashMap<>(), error);
    }
}
