/*
 * Holds the outcome of a broker token request as a native object seen from Java. Three static
 * native factories build either a success, carrying tokens, expiry dates, scopes and related
 * strings, or an error with a description and optionally an account. The abstract getters read
 * those values back. CppProxy implements each getter as a native call on its stored handle, so no
 * Java field holds the data.
 */
package com.microsoft.identity.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.snapchat.djinni.NativeObjectManager;

import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BrokerTokenResponse {
    /**
     * Thirteen parameters, several of them nullable strings; each is read back by the getter of
     * the same name.
     */
    public static BrokerTokenResponse createSuccess(
        @NonNull String accessToken,
        @NonNull Date expiresOn,
        @NonNull Date extendedExpiresOn,
        @Nullable String idToken,
        @Nullable String clientInfo,
        @NonNull HashMap<String, String> responseProperties,
        @NonNull String accountId,
        @NonNull String grantedScopes,
        @Nullable String refreshToken,
        @Nullable String popKeyThumbprint,
        @Nullable String popKeyName,
        @Nullable String signedHttpRequest,
        boolean accessTokenSigned) {
        return new JavaImpl(accessToken, expiresOn, extendedExpiresOn, idToken, clientInfo, responseProperties,
                accountId, grantedScopes, refreshToken, popKeyThumbprint, popKeyName, signedHttpRequest,
                accessTokenSigned, null, null, null);
    }

    /**
     * This factory requires a description, unlike createErrorWithAccount, where both description
     * and account may be null.
     */
    public static BrokerTokenResponse createErrorAndSubError(
        @NonNull ErrorInternal error,
        @NonNull String errorDescription) {
        return createErrorWithAccount(error, errorDescription, null);
    }

    public static BrokerTokenResponse createErrorWithAccount(
        @NonNull ErrorInternal error,
        @Nullable String errorDescription,
        @Nullable AccountInternal account) {
        return new JavaImpl(null, null, null, null, null, new HashMap<String, String>(), null, null, null, null,
                null, null, false, error, errorDescription, account);
    }

    /**
     * Whether a getter yields null on an error response, such as getAccessToken after an error
     * factory, is decided natively. Nothing in Java records which factory built the object.
     */
    public abstract String getAccessToken();

    public abstract Date getExpiresOn();

    public abstract Date getExtendedExpiresOn();

    public abstract String getIdToken();

    public abstract String getClientInfo();

    public abstract HashMap<String, String> getResponseProperties();

    public abstract String getAccountId();

    public abstract String getGrantedScopes();

    public abstract String getRefreshToken();

    public abstract ErrorInternal getError();

    public abstract String getSubError();

    public abstract AccountInternal getAccount();

    public abstract String getSignedHttpRequest();

    public abstract String getPopKeyName();

    public abstract String getPopKeyThumbprint();

    /**
     * The only getter returning a primitive, so it cannot signal absence with null.
     */
    public abstract boolean isAccessTokenSigned();

    /**
     * Same proxy shape as the authenticator's: a validated nonzero handle registered with
     * NativeObjectManager, and one forwarding call per getter.
     */
    public static final class CppProxy extends BrokerTokenResponse {
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private final long nativeRef;

        private CppProxy(long nativeRef) {
            // Zero is refused before registration, so no proxy is ever registered under a zero
            // handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
            NativeObjectManager.register(this, nativeRef);
        }

        /**
         * Static, so it takes the handle directly rather than a proxy instance.
         */
        public static native void nativeDestroy(long nativeRef);
        @Override
        public String getAccessToken()
        {
            return native_getAccessToken(this.nativeRef);
        }
        private native String native_getAccessToken(
            long _nativeRef);

        @Override
        public Date getExpiresOn()
        {
            // Each call asks native code again; no value is cached in this proxy.
            return native_getExpiresOn(this.nativeRef);
        }
        private native Date native_getExpiresOn(
            long _nativeRef);

        @Override
        public Date getExtendedExpiresOn()
        {
            return native_getExtendedExpiresOn(this.nativeRef);
        }
        private native Date native_getExtendedExpiresOn(
            long _nativeRef);

        @Override
        public String getIdToken()
        {
            return native_getIdToken(this.nativeRef);
        }
        private native String native_getIdToken(
            long _nativeRef);

        @Override
        public String getClientInfo()
        {
            return native_getClientInfo(this.nativeRef);
        }
        private native String native_getClientInfo(
            long _nativeRef);

        @Override
        public HashMap<String, String> getResponseProperties()
        {
            // The map returned is whatever native code builds for this call; the proxy makes no
            // copy of its own.
            return native_getResponseProperties(this.nativeRef);
        }
        private native HashMap<String, String> native_getResponseProperties(
            long _nativeRef);

        @Override
        public String getAccountId()
        {
            return native_getAccountId(this.nativeRef);
        }
        private native String native_getAccountId(
            long _nativeRef);

        @Override
        public String getGrantedScopes()
        {
            return native_getGrantedScopes(this.nativeRef);
        }
        private native String native_getGrantedScopes(
            long _nativeRef);

        @Override
        public String getRefreshToken()
        {
            return native_getRefreshToken(this.nativeRef);
        }
        private native String native_getRefreshToken(
            long _nativeRef);

        @Override
        public ErrorInternal getError()
        {
            return native_getError(this.nativeRef);
        }
        private native ErrorInternal native_getError(
            long _nativeRef);

        @Override
        public String getSubError()
        {
            return native_getSubError(this.nativeRef);
        }
        private native String native_getSubError(
            long _nativeRef);

        @Override
        public AccountInternal getAccount()
        {
            return native_getAccount(this.nativeRef);
        }
        private native AccountInternal native_getAccount(
            long _nativeRef);

        @Override
        public String getSignedHttpRequest()
        {
            return native_getSignedHttpRequest(this.nativeRef);
        }
        private native String native_getSignedHttpRequest(
            long _nativeRef);

        @Override
        public String getPopKeyName()
        {
            return native_getPopKeyName(this.nativeRef);
        }
        private native String native_getPopKeyName(
            long _nativeRef);

        @Override
        public String getPopKeyThumbprint()
        {
            return native_getPopKeyThumbprint(this.nativeRef);
        }
        private native String native_getPopKeyThumbprint(
            long _nativeRef);

        @Override
        public boolean isAccessTokenSigned()
        {
            // Forwarded as a primitive boolean, so the result is always true or false.
            return native_isAccessTokenSigned(this.nativeRef);
        }
        private native boolean native_isAccessTokenSigned(
            long _nativeRef);
    }

    /**
     * The Java implementation behind the static factories, as there is no native library.
     */
    static final class JavaImpl extends BrokerTokenResponse {
        private final String mAccessToken;
        private final Date mExpiresOn;
        private final Date mExtendedExpiresOn;
        private final String mIdToken;
        private final String mClientInfo;
        private final HashMap<String, String> mResponseProperties;
        private final String mAccountId;
        private final String mGrantedScopes;
        private final String mRefreshToken;
        private final String mPopKeyThumbprint;
        private final String mPopKeyName;
        private final String mSignedHttpRequest;
        private final boolean mAccessTokenSigned;
        private final ErrorInternal mError;
        private final String mSubError;
        private final AccountInternal mAccount;

        JavaImpl(String accessToken, Date expiresOn, Date extendedExpiresOn, String idToken, String clientInfo,
                 HashMap<String, String> responseProperties, String accountId, String grantedScopes,
                 String refreshToken, String popKeyThumbprint, String popKeyName, String signedHttpRequest,
                 boolean accessTokenSigned, ErrorInternal error, String subError, AccountInternal account) {
            mAccessToken = accessToken;
            mExpiresOn = expiresOn;
            mExtendedExpiresOn = extendedExpiresOn;
            mIdToken = idToken;
            mClientInfo = clientInfo;
            mResponseProperties = responseProperties;
            mAccountId = accountId;
            mGrantedScopes = grantedScopes;
            mRefreshToken = refreshToken;
            mPopKeyThumbprint = popKeyThumbprint;
            mPopKeyName = popKeyName;
            mSignedHttpRequest = signedHttpRequest;
            mAccessTokenSigned = accessTokenSigned;
            mError = error;
            mSubError = subError;
            mAccount = account;
        }

        @Override
        public String getAccessToken() {
            return mAccessToken;
        }

        @Override
        public Date getExpiresOn() {
            return mExpiresOn;
        }

        @Override
        public Date getExtendedExpiresOn() {
            return mExtendedExpiresOn;
        }

        @Override
        public String getIdToken() {
            return mIdToken;
        }

        @Override
        public String getClientInfo() {
            return mClientInfo;
        }

        @Override
        public HashMap<String, String> getResponseProperties() {
            return mResponseProperties;
        }

        @Override
        public String getAccountId() {
            return mAccountId;
        }

        @Override
        public String getGrantedScopes() {
            return mGrantedScopes;
        }

        @Override
        public String getRefreshToken() {
            return mRefreshToken;
        }

        @Override
        public ErrorInternal getError() {
            return mError;
        }

        @Override
        public String getSubError() {
            return mSubError;
        }

        @Override
        public AccountInternal getAccount() {
            return mAccount;
        }

        @Override
        public String getSignedHttpRequest() {
            return mSignedHttpRequest;
        }

        @Override
        public String getPopKeyName() {
            return mPopKeyName;
        }

        @Override
        public String getPopKeyThumbprint() {
            return mPopKeyThumbprint;
        }

        @Override
        public boolean isAccessTokenSigned() {
            return mAccessTokenSigned;
        }
    }
}
