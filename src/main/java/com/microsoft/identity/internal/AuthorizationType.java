/*
 * Four authorization request kinds, from interactive sign-in to interactive sign-out.
 */
package com.microsoft.identity.internal;

public enum AuthorizationType {
    INTERACTIVE,
    CACHED_REFRESH_TOKEN,
    DEVICE_INFO_REQUEST,
    SIGN_OUT_INTERACTIVE,
}
