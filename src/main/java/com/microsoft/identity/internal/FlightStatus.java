/*
 * Lists the two states a flight can take: enabled or disabled.
 */
package com.microsoft.identity.internal;

public enum FlightStatus {
    ENABLED,
    DISABLED,
}
