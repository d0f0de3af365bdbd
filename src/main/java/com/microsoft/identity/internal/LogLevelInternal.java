/*
 * Ordered from most to least severe; Logging logs a level when its ordinal is not above the
 * configured one.
 */
package com.microsoft.identity.internal;

public enum LogLevelInternal {
    ERROR,
    WARNING,
    INFO,
    VERBOSE,
}
