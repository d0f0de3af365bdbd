/*
 * Lists three settings for a request option: the default, enabled or disabled.
 */
package com.microsoft.identity.internal;

public enum RequestOptionStatus {
    DEFAULT,
    ENABLED,
    DISABLED,
}
