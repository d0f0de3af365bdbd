package com.microsoft.identity.internal;

/**
 * Builds error values with a sub-status and no system error code.
 */
public final class TempErrorFactory {
    private TempErrorFactory() {
    }

    public static ErrorInternal create(int tag, StatusInternal status, SubStatusInternal subStatus, String message) {
        return ErrorInternal.createWithSubStatus(tag, status, subStatus, 0, message);
    }
}
