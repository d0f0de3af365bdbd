/*
 * Holds the HTTP method, host, path and nonce of the request a proof-of-possession token is bound
 * to, as immutable strings; create and the constructor build the same value.
 */
package com.microsoft.identity.internal;

/**
 * The request that a proof-of-possession token is bound to.
 */
public final class PopParams {
    private final String mHttpMethod;
    private final String mUriHost;
    private final String mUriPath;
    /**
     * Each of the four values is stored exactly as given, with no check on null or format.
     */
    private final String mNonce;

    public PopParams(String httpMethod, String uriHost, String uriPath, String nonce) {
        mHttpMethod = httpMethod;
        mUriHost = uriHost;
        mUriPath = uriPath;
        mNonce = nonce;
    }

    public static PopParams create(String httpMethod, String uriHost, String uriPath, String nonce) {
        return new PopParams(httpMethod, uriHost, uriPath, nonce);
    }

    public String getHttpMethod() {
        return mHttpMethod;
    }

    public String getUriHost() {
        return mUriHost;
    }

    public String getUriPath() {
        return mUriPath;
    }

    public String getNonce() {
        return mNonce;
    }
}
