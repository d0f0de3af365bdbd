/*
 * Lists the two modes a device can report: shared or exclusive.
 */
package com.microsoft.identity.internal;

public enum DeviceMode {
    SHARED,
    EXCLUSIVE,
}
