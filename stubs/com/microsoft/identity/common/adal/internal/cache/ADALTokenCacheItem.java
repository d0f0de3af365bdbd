// Stand-in for the common identity library's ADAL token cache item: a refresh token and the
// authority that issued it.
package com.microsoft.identity.common.adal.internal.cache;

public class ADALTokenCacheItem {
    private final String mAuthority;
    private final String mRefreshToken;

    public ADALTokenCacheItem(String authority, String refreshToken) {
        mAuthority = authority;
        mRefreshToken = refreshToken;
    }

    public String getAuthority() {
        return mAuthority;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }
}
