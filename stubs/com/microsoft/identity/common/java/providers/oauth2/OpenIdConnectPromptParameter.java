// Stand-in for the common identity library's prompt parameter.
package com.microsoft.identity.common.java.providers.oauth2;

public enum OpenIdConnectPromptParameter {
    UNSET,
    LOGIN
}
