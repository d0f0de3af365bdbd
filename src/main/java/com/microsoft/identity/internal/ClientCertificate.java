/*
 * Wraps a native client certificate. Java code can read its thumbprint bytes, issuer and
 * serialized form, and ask it to sign a string through signStringData or trySignStringData.
 * CppProxy forwards each call with its stored handle, so the certificate data never lives in Java
 * fields.
 */
package com.microsoft.identity.internal;

import com.snapchat.djinni.NativeObjectManager;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ClientCertificate {

    public abstract byte[] getSha1Thumbprint();

    public abstract String getCertIssuer();

    /**
     * signStringData and trySignStringData share parameter and return types, and how they differ
     * is decided by native code. stringData carries no nullability annotation.
     */
    public abstract SignStringDataResponse signStringData(String stringData);

    public abstract SignStringDataResponse trySignStringData(String stringData);

    public abstract String getSerializedCert();

    /**
     * Same shape as the other proxies: the handle is checked nonzero, registered with
     * NativeObjectManager, and passed first on every call.
     */
    public static final class CppProxy extends ClientCertificate {
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private final long nativeRef;

        private CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
            NativeObjectManager.register(this, nativeRef);
        }

        public static native void nativeDestroy(long nativeRef);
        @Override
        public byte[] getSha1Thumbprint()
        {
            // Returns the byte array from native code directly; the proxy neither copies it nor
            // checks its length.
            return native_getSha1Thumbprint(this.nativeRef);
        }
        private native byte[] native_getSha1Thumbprint(
            long _nativeRef);

        @Override
        public String getCertIssuer()
        {
            return native_getCertIssuer(this.nativeRef);
        }
        private native String native_getCertIssuer(
            long _nativeRef);

        @Override
        public SignStringDataResponse signStringData(String stringData)
        {
            return native_signStringData(this.nativeRef, stringData);
        }
        private native SignStringDataResponse native_signStringData(
            long _nativeRef,
            String stringData);

        @Override
        public SignStringDataResponse trySignStringData(String stringData)
        {
            return native_trySignStringData(this.nativeRef, stringData);
        }
        private native SignStringDataResponse native_trySignStringData(
            long _nativeRef,
            String stringData);

        @Override
        public String getSerializedCert()
        {
            return native_getSerializedCert(this.nativeRef);
        }
        private native String native_getSerializedCert(
            long _nativeRef);
    }
}
