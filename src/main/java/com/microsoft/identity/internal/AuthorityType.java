/*
 * The kinds of authority an AccountInternal records through getAuthorityType.
 */
package com.microsoft.identity.internal;

public enum AuthorityType {
    MS_STS,
    ADFS,
    AAD_V1,
    MSA,
    OTHER,
}
