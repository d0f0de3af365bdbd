// Stand-in for the common identity library's credential types.
package com.microsoft.identity.common.java.dto;

public enum CredentialType {
    IdToken,
    AccessToken,
    AccessToken_With_AuthScheme,
    RefreshToken,
    PrimaryRefreshToken;

    /**
     * The type of the given name, ignoring case; null for an unknown name.
     */
    public static CredentialType fromString(String name) {
        for (CredentialType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
