/*
 * Defines the Java side of a native authenticator. The abstract class lists every operation, and
 * the nested CppProxy implements each one by calling a private native method. That call passes the
 * stored nativeRef handle first, then the caller's arguments unchanged and in the same order.
 * Account reads and the four getters hand back a value directly. The sign-in, token, sign-out,
 * import, discovery, cookie and device-info calls return void and take an event sink, which is the
 * only channel their signatures offer for an outcome. Every sink-taking call also carries a
 * correlationId UUID, and the static readDeviceInfo needs no instance at all.
 */
package com.microsoft.identity.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.snapchat.djinni.NativeObjectManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Code holding an AuthenticatorInternal can be given any subclass. The CppProxy below adds no Java
 * logic, so the behavior of each operation lives entirely in native code.
 */
public abstract class AuthenticatorInternal {
    /**
     * Static, so it runs without an authenticator instance. The caller supplies the Broker and
     * ThreadManager that readDeviceInfoInternal does not take: the broker is asked on a thread of
     * the ThreadManager, and the outcome goes to the DeviceInfoEventSink. Without a broker the
     * sink gets an error.
     */
    public static void readDeviceInfo(
        @NonNull final UUID correlationId,
        @NonNull final Broker broker,
        @NonNull ThreadManager threadManager,
        @NonNull final DeviceInfoEventSink eventSink) {
        if (broker == null) {
            eventSink.onComplete(DeviceInfoResultInternal.create(DeviceMode.EXCLUSIVE, new HashMap<String, String>(),
                    ErrorInternal.create(0, StatusInternal.API_CONTRACT_VIOLATION, 0, "No broker to read device info from")));
            return;
        }
        threadManager.startThread(new AsyncTask() {
            @Override
            public void execute() {
                final DeviceInfoResponse response = broker.getDeviceInfo(correlationId,
                        TelemetryInternal.create("readDeviceInfo", "", correlationId.toString()));
                eventSink.onComplete(DeviceInfoResultInternal.create(response.getMode(), response.getExtraDeviceInfo(),
                        response.getError()));
            }
        });
    }

    /**
     * Synchronous lookup by account id string. What comes back for an unknown id is decided
     * natively, since the proxy just returns the native result.
     */
    public abstract AccountInternal readAccountById(
        @NonNull String accountId);

    /**
     * Returns the accounts as an ArrayList produced by native code; the proxy does no filtering or
     * sorting of its own.
     */
    public abstract ArrayList<AccountInternal> readAllAccounts();

    /**
     * Takes no arguments and returns nothing, so the caller gets no report from this call itself.
     */
    public abstract void cancelWebFlow();

    /**
     * Takes no correlation id or sink, so there is no per-task report from this call.
     */
    public abstract void cancelAllTasks();

    /**
     * The proxy keeps no Java-side record of a shutdown, so calls made afterwards still forward
     * the same handle, and their outcome depends on native code.
     */
    public abstract void shutdown();

    public abstract void readDeviceInfoInternal(
        @NonNull UUID correlationId,
        @NonNull DeviceInfoEventSink eventSink);

    /**
     * userName is nullable here, unlike loginHint in signInInteractively, which must be non-null.
     */
    public abstract void signIn(
        @NonNull AuthParametersInternal authParameters,
        @NonNull UUID correlationId,
        @Nullable String userName,
        @NonNull AuthenticationEventSink eventSink);

    /**
     * Same as signIn but without any user name; the other sign-in calls accept one as userName or
     * loginHint.
     */
    public abstract void signInSilently(
        @NonNull AuthParametersInternal authParameters,
        @NonNull UUID correlationId,
        @NonNull AuthenticationEventSink eventSink);

    public abstract void signInInteractively(
        @NonNull AuthParametersInternal authParameters,
        @NonNull UUID correlationId,
        @NonNull String loginHint,
        @NonNull AuthenticationEventSink eventSink);

    /**
     * acquireTokenSilently and acquireTokenInteractively share one parameter list, so only the
     * method chosen, not the arguments, selects silent or interactive handling.
     */
    public abstract void acquireTokenSilently(
        @NonNull AuthParametersInternal authParameters,
        @NonNull UUID correlationId,
        @NonNull AccountInternal account,
        @NonNull AuthenticationEventSink eventSink);

    public abstract void acquireTokenInteractively(
        @NonNull AuthParametersInternal authParameters,
        @NonNull UUID correlationId,
        @NonNull AccountInternal account,
        @NonNull AuthenticationEventSink eventSink);

    public abstract void launchAccountTransferInteractively(
        @NonNull AuthParametersInternal authParameters,
        @NonNull UUID correlationId,
        @Nullable AccountInternal account,
        @NonNull AuthenticationEventSink eventSink);

    /**
     * clientId may be null. Results go to a DiscoverAccountsEventSink rather than the
     * AuthenticationEventSink used by the sign-in and token calls.
     */
    public abstract void discoverAccounts(
        @Nullable String clientId,
        @NonNull UUID correlationId,
        @NonNull DiscoverAccountsEventSink eventSink);

    /**
     * Unlike signOutInteractively, this takes no AuthParametersInternal. The signOutAllAccounts
     * flag and the nullable clientId are forwarded as given, alongside one required account.
     */
    public abstract void signOut(
        @NonNull UUID correlationId,
        @NonNull AccountInternal account,
        boolean signOutAllAccounts,
        @Nullable String clientId,
        @NonNull SignOutEventSink eventSink);

    public abstract void signOutInteractively(
        @NonNull AuthParametersInternal authParameters,
        @NonNull UUID correlationId,
        @NonNull AccountInternal account,
        @NonNull SignOutEventSink eventSink);

    public abstract void importRefreshToken(
        @NonNull String refreshToken,
        @NonNull AuthParametersInternal authParameters,
        @NonNull UUID correlationId,
        @NonNull AuthenticationEventSink eventSink);

    /**
     * Same as importRefreshToken plus a required userType string, placed after correlationId.
     */
    public abstract void interactivelyImportRefreshToken(
        @NonNull String refreshToken,
        @NonNull AuthParametersInternal authParameters,
        @NonNull UUID correlationId,
        @NonNull String userType,
        @NonNull AuthenticationEventSink eventSink);

    /**
     * The only method of this class that takes an SsoTokenEventSink; it needs both an account and
     * a url string.
     */
    public abstract void acquireSsoCookies(
        @NonNull AuthParametersInternal authParameters,
        @NonNull UUID correlationId,
        @NonNull AccountInternal account,
        @NonNull String url,
        @NonNull SsoTokenEventSink eventSink);

    /**
     * username and password are passed through the proxy to native code unchanged.
     */
    public abstract void acquireTokenUsernamePassword(
        @NonNull AuthParametersInternal authParameters,
        @NonNull UUID correlationId,
        @NonNull String username,
        @NonNull String password,
        @NonNull AuthenticationEventSink eventSink);

    /**
     * Adds a provisionXml string after the password; as with the other strings, its content is not
     * examined in Java.
     */
    public abstract void testAcquireTokenInteractivelyUsernamePassword(
        @NonNull AuthParametersInternal authParameters,
        @NonNull UUID correlationId,
        @NonNull String username,
        @NonNull String password,
        @NonNull String provisionXml,
        @NonNull AuthenticationEventSink eventSink);

    public abstract StorageManager getStorageManager();

    public abstract LegacyMacosStorageManager getLegacyMacosStorageManager();

    public abstract SystemUtils getSystemUtils();

    public abstract AuthConfigurationInternal getConfiguration();

    /**
     * Final, so the forwarding cannot be overridden. Each public method is a one-line call to its
     * native_ counterpart.
     */
    public static final class CppProxy extends AuthenticatorInternal {
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        /**
         * Handle of the native authenticator this proxy stands for. It is set once in the
         * constructor and passed as the first argument to every native_ method.
         */
        private final long nativeRef;

        /**
         * The constructor is private, so no Java code outside this class can create proxies.
         * Instances come from native code, which JNI allows to call a private constructor.
         */
        private CppProxy(long nativeRef) {
            // Rejecting zero before storing means every proxy that exists holds a nonzero handle,
            // so the forwarding methods never need to check it again.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
            // Registration with NativeObjectManager happens only after the handle is validated and
            // stored, pairing this proxy object with that handle.
            NativeObjectManager.register(this, nativeRef);
        }

        /**
         * Static and taking the raw handle, so it can release the native object without a live
         * proxy instance.
         */
        public static native void nativeDestroy(long nativeRef);
        @Override
        public AccountInternal readAccountById(
            @NonNull String accountId)
        {
            // Pattern shared by every method below: pass nativeRef first, then the arguments in
            // declaration order, and return whatever native code returns.
            return native_readAccountById(this.nativeRef, accountId);
        }
        /**
         * The explicit _nativeRef parameter lets native code locate its object from the handle
         * alone.
         */
        private native AccountInternal native_readAccountById(
            long _nativeRef,
            @NonNull String accountId);

        @Override
        public ArrayList<AccountInternal> readAllAccounts()
        {
            return native_readAllAccounts(this.nativeRef);
        }
        private native ArrayList<AccountInternal> native_readAllAccounts(
            long _nativeRef);

        @Override
        public void cancelWebFlow()
        {
            // Like cancelAllTasks and shutdown, this takes only the handle and returns nothing.
            native_cancelWebFlow(this.nativeRef);
        }
        private native void native_cancelWebFlow(
            long _nativeRef);

        @Override
        public void cancelAllTasks()
        {
            native_cancelAllTasks(this.nativeRef);
        }
        private native void native_cancelAllTasks(
            long _nativeRef);

        @Override
        public void shutdown()
        {
            native_shutdown(this.nativeRef);
        }
        private native void native_shutdown(
            long _nativeRef);

        @Override
        public void readDeviceInfoInternal(
            @NonNull UUID correlationId,
            @NonNull DeviceInfoEventSink eventSink)
        {
            // The instance form of readDeviceInfo; no Broker or ThreadManager is passed from Java
            // here.
            native_readDeviceInfoInternal(this.nativeRef, correlationId, eventSink);
        }
        private native void native_readDeviceInfoInternal(
            long _nativeRef,
            @NonNull UUID correlationId,
            @NonNull DeviceInfoEventSink eventSink);

        @Override
        public void signIn(
            @NonNull AuthParametersInternal authParameters,
            @NonNull UUID correlationId,
            @Nullable String userName,
            @NonNull AuthenticationEventSink eventSink)
        {
            // A null userName is passed through unchanged. The androidx @Nullable and @NonNull
            // annotations are not checked at runtime, so nothing in the proxy rejects a null on
            // any argument.
            native_signIn(this.nativeRef, authParameters, correlationId, userName, eventSink);
        }
        private native void native_signIn(
            long _nativeRef,
            @NonNull AuthParametersInternal authParameters,
            @NonNull UUID correlationId,
            @Nullable String userName,
            @NonNull AuthenticationEventSink eventSink);

        @Override
        public void signInSilently(
            @NonNull AuthParametersInternal authParameters,
            @NonNull UUID correlationId,
            @NonNull AuthenticationEventSink eventSink)
        {
            native_signInSilently(this.nativeRef, authParameters, correlationId, eventSink);
        }
        private native void native_signInSilently(
            long _nativeRef,
            @NonNull AuthParametersInternal authParameters,
            @NonNull UUID correlationId,
            @NonNull AuthenticationEventSink eventSink);

        @Override
        public void signInInteractively(
            @NonNull AuthParametersInternal authParameters,
            @NonNull UUID correlationId,
            @NonNull String loginHint,
            @NonNull AuthenticationEventSink eventSink)
        {
            native_signInInteractively(this.nativeRef, authParameters, correlationId, loginHint, eventSink);
        }
        private native void native_signInInteractively(
            long _nativeRef,
            @NonNull AuthParametersInternal authParameters,
            @NonNull UUID correlationId,
            @NonNull String loginHint,
            @NonNull AuthenticationEventSink eventSink);

        @Override
        public void acquireTokenSilently(
            @NonNull AuthParametersInternal authParameters,
            @NonNull UUID correlationId,
            @NonNull AccountInternal account,
            @NonNull AuthenticationEventSink eventSink)
        {
            native_acquireTokenSilently(this.nativeRef, authParameters, correlationId, account, eventSink);
        }
        private native void native_acquireTokenSilently(
            long _nativeRef,
            @NonNull AuthParametersInternal authParameters,
            @NonNull UUID correlationId,
            @NonNull AccountInternal account,
            @NonNull AuthenticationEventSink eventSink);

        @Override
        public void acquireTokenInteractively(
            @NonNull AuthParametersInternal authParameters,
            @NonNull UUID correlationId,
            @NonNull AccountInternal account,
            @NonNull AuthenticationEventSink eventSink)
        {
            native_acquireTokenInteractively(this.nativeRef, authParameters, correlationId, account, eventSink);
        }
        private native void native_acquireTokenInteractively(
            long _nativeRef,
            @NonNull AuthParametersInternal authParameters,
            @NonNull UUID correlationId,
            @NonNull AccountInternal account,
            @NonNull AuthenticationEventSink eventSink);

        @Override
        public void launchAccountTransferInteractively(
            @NonNull AuthParametersInternal authParameters,
            @NonNull UUID correlationId,
            @Nullable AccountInternal account,
            @NonNull AuthenticationEventSink eventSink)
        {
            // A null account reaches native code as null.
            native_launchAccountTransferInteractively(this.nativeRef, authParameters, correlationId, account, eventSink);
        }
        private native void native_launchAccountTransferInteractively(
            long _nativeRef,
            @NonNull AuthParametersInternal authParameters,
            @NonNull UUID correlationId,
            @Nullable AccountInternal account,
            @NonNull AuthenticationEventSink eventSink);

        @Override
        public void discoverAccounts(
            @Nullable String clientId,
            @NonNull UUID correlationId,
            @NonNull DiscoverAccountsEventSink eventSink)
        {
            native_discoverAccounts(this.nativeRef, clientId, correlationId, eventSink);
        }
        private native void native_discoverAccounts(
            long _nativeRef,
            @Nullable String clientId,
            @NonNull UUID correlationId,
            @NonNull DiscoverAccountsEventSink eventSink);

        @Override
        public void signOut(
            @NonNull UUID correlationId,
            @NonNull AccountInternal account,
            boolean signOutAllAccounts,
            @Nullable String clientId,
            @NonNull SignOutEventSink eventSink)
        {
            // The flag is forwarded as a primitive boolean, so it can never be null.
            native_signOut(this.nativeRef, correlationId, account, signOutAllAccounts, clientId, eventSink);
        }
        private native void native_signOut(
            long _nativeRef,
            @NonNull UUID correlationId,
            @NonNull AccountInternal account,
            boolean signOutAllAccounts,
            @Nullable String clientId,
            @NonNull SignOutEventSink eventSink);

        @Override
        public void signOutInteractively(
            @NonNull AuthParametersInternal authParameters,
            @NonNull UUID correlationId,
            @NonNull AccountInternal account,
            @NonNull SignOutEventSink eventSink)
        {
            native_signOutInteractively(this.nativeRef, authParameters, correlationId, account, eventSink);
        }
        private native void native_signOutInteractively(
            long _nativeRef,
            @NonNull AuthParametersInternal authParameters,
            @NonNull UUID correlationId,
            @NonNull AccountInternal account,
            @NonNull SignOutEventSink eventSink);

        @Override
        public void importRefreshToken(
            @NonNull String refreshToken,
            @NonNull AuthParametersInternal authParameters,
            @NonNull UUID correlationId,
            @NonNull AuthenticationEventSink eventSink)
        {
            // The refresh token string comes first here, ahead of authParameters, matching the
            // abstract declaration's order.
            native_importRefreshToken(this.nativeRef, refreshToken, authParameters, correlationId, eventSink);
        }
        private native void native_importRefreshToken(
            long _nativeRef,
            @NonNull String refreshToken,
            @NonNull AuthParametersInternal authParameters,
            @NonNull UUID correlationId,
            @NonNull AuthenticationEventSink eventSink);

        @Override
        public void interactivelyImportRefreshToken(
            @NonNull String refreshToken,
            @NonNull AuthParametersInternal authParameters,
            @NonNull UUID correlationId,
            @NonNull String userType,
            @NonNull AuthenticationEventSink eventSink)
        {
            native_interactivelyImportRefreshToken(this.nativeRef, refreshToken, authParameters, correlationId, userType, eventSink);
        }
        private native void native_interactivelyImportRefreshToken(
            long _nativeRef,
            @NonNull String refreshToken,
            @NonNull AuthParametersInternal authParameters,
            @NonNull UUID correlationId,
            @NonNull String userType,
            @NonNull AuthenticationEventSink eventSink);

        @Override
        public void acquireSsoCookies(
            @NonNull AuthParametersInternal authParameters,
            @NonNull UUID correlationId,
            @NonNull AccountInternal account,
            @NonNull String url,
            @NonNull SsoTokenEventSink eventSink)
        {
            // url is forwarded as given, with no parsing or validation in Java.
            native_acquireSsoCookies(this.nativeRef, authParameters, correlationId, account, url, eventSink);
        }
        private native void native_acquireSsoCookies(
            long _nativeRef,
            @NonNull AuthParametersInternal authParameters,
            @NonNull UUID correlationId,
            @NonNull AccountInternal account,
            @NonNull String url,
            @NonNull SsoTokenEventSink eventSink);

        @Override
        public void acquireTokenUsernamePassword(
            @NonNull AuthParametersInternal authParameters,
            @NonNull UUID correlationId,
            @NonNull String username,
            @NonNull String password,
            @NonNull AuthenticationEventSink eventSink)
        {
            native_acquireTokenUsernamePassword(this.nativeRef, authParameters, correlationId, username, password, eventSink);
        }
        private native void native_acquireTokenUsernamePassword(
            long _nativeRef,
            @NonNull AuthParametersInternal authParameters,
            @NonNull UUID correlationId,
            @NonNull String username,
            @NonNull String password,
            @NonNull AuthenticationEventSink eventSink);

        @Override
        public void testAcquireTokenInteractivelyUsernamePassword(
            @NonNull AuthParametersInternal authParameters,
            @NonNull UUID correlationId,
            @NonNull String username,
            @NonNull String password,
            @NonNull String provisionXml,
            @NonNull AuthenticationEventSink eventSink)
        {
            // The longest forwarding call, with six arguments after the handle, all passed in
            // their declared order.
            native_testAcquireTokenInteractivelyUsernamePassword(this.nativeRef, authParameters, correlationId, username, password, provisionXml, eventSink);
        }
        private native void native_testAcquireTokenInteractivelyUsernamePassword(
            long _nativeRef,
            @NonNull AuthParametersInternal authParameters,
            @NonNull UUID correlationId,
            @NonNull String username,
            @NonNull String password,
            @NonNull String provisionXml,
            @NonNull AuthenticationEventSink eventSink);

        /**
         * Each getter crosses into native code on every call and stores nothing in a field, so
         * repeated calls return whatever native code gives each time.
         */
        @Override
        public StorageManager getStorageManager()
        {
            return native_getStorageManager(this.nativeRef);
        }
        private native StorageManager native_getStorageManager(
            long _nativeRef);

        @Override
        public LegacyMacosStorageManager getLegacyMacosStorageManager()
        {
            return native_getLegacyMacosStorageManager(this.nativeRef);
        }
        private native LegacyMacosStorageManager native_getLegacyMacosStorageManager(
            long _nativeRef);

        @Override
        public SystemUtils getSystemUtils()
        {
            return native_getSystemUtils(this.nativeRef);
        }
        private native SystemUtils native_getSystemUtils(
            long _nativeRef);

        @Override
        public AuthConfigurationInternal getConfiguration()
        {
            return native_getConfiguration(this.nativeRef);
        }
        private native AuthConfigurationInternal native_getConfiguration(
            long _nativeRef);
    }
}
