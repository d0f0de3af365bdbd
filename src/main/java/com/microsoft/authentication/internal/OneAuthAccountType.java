/*
 * The three account kinds an ExternalAccount reports through getAccountType.
 */
package com.microsoft.authentication.internal;

public enum OneAuthAccountType {
    AAD,
    MSA,
    GENERIC,
}
