// Stand-in for the token sharing library's RefreshToken: the token another app shares.
package com.microsoft.tokenshare;

public class RefreshToken {
    private final String mRefreshToken;

    public RefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }
}
