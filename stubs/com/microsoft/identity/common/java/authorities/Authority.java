// Stand-in for the common identity library's authority: the URL that accounts sign in at.
package com.microsoft.identity.common.java.authorities;

import java.net.URI;

public class Authority {
    private final URI mAuthorityUri;

    private Authority(URI authorityUri) {
        mAuthorityUri = authorityUri;
    }

    public static Authority getAuthorityFromAuthorityUrl(String authorityUrl) {
        return new Authority(URI.create(authorityUrl));
    }

    /**
     * The host that issues the tokens, such as login.microsoftonline.com.
     */
    public String getEnvironment() {
        return mAuthorityUri.getHost();
    }

    /**
     * The tenant: the first segment of the path, "common" when there is none.
     */
    public String getRealm() {
        final String path = mAuthorityUri.getPath() == null ? "" : mAuthorityUri.getPath().replaceFirst("^/", "");
        return path.isEmpty() ? "common" : path.split("/")[0];
    }
}
