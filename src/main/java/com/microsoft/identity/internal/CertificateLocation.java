/*
 * Lists the places a certificate may come from: none, a file or a keychain.
 */
package com.microsoft.identity.internal;

public enum CertificateLocation {
    NONE,
    FILE,
    KEYCHAIN,
}
