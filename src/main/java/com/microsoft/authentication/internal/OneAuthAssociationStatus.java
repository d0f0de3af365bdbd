/*
 * Values in ExternalAccount's association map: unknown, associated or disassociated.
 */
package com.microsoft.authentication.internal;

public enum OneAuthAssociationStatus {
    UNKNOWN,
    ASSOCIATED,
    DISASSOCIATED,
}
