/*
 * Names the kind of activity in the text of Logger's start and end messages.
 */
package com.microsoft.identity.internal;

public enum ActivityType {
    Dependency,
    Api,
    Internal,
}
