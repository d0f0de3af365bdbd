// Stand-in for the common identity library's proof-of-possession scheme: the request that a
// token is bound to.
package com.microsoft.identity.common.java.authscheme;

import java.net.URL;

public class PopAuthenticationSchemeInternal extends AbstractAuthenticationScheme {
    private final String mHttpMethod;
    private final URL mUrl;
    private final String mNonce;

    public PopAuthenticationSchemeInternal(Object clockSkewManager, Object devicePopManager, String httpMethod, URL url,
                                           String nonce, String clientClaims) {
        super("PoP");
        mHttpMethod = httpMethod;
        mUrl = url;
        mNonce = nonce;
    }

    public String getHttpMethod() {
        return mHttpMethod;
    }

    public URL getUrl() {
        return mUrl;
    }

    public String getNonce() {
        return mNonce;
    }
}
