/*
 * Exposes the settings of one token request as a Java object whose values are held by a native
 * object. AuthParametersInternal declares the getters, setters and a few query and action methods.
 * The static getDefault obtains an instance from native code. The nested CppProxy implements every
 * declared instance method by passing its stored native handle, plus any arguments, to a matching
 * private native method. CppProxy keeps no request value on the Java side, so each read asks the
 * native object and each write changes it immediately.
 */
package com.microsoft.identity.internal;

import com.snapchat.djinni.NativeObjectManager;

import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/*
 * Parameters for an AcquireToken call, backed by a native object.
 */
public abstract class AuthParametersInternal {

    /**
     * Initialize authentication parameters with default values.
     */
    public static AuthParametersInternal getDefault() {
        return new JavaImpl();
    }

    /**
     * Returns an AuthParametersInternal produced on the native side from this object and
     * authConfig. In CppProxy the call carries this object's handle, so the result depends on the
     * native object's current values, not on any Java state.
     */
    public abstract AuthParametersInternal cloneWithConfiguration(AuthConfigurationInternal authConfig);

    /**
     * The authority is read back as a URI. The two setters below accept it either as a String or
     * as an already parsed URI.
     */
    public abstract URI getAuthority();

    public abstract void setAuthority(String authority);

    public abstract void setAuthorityUri(URI uri);

    public abstract String getClientId();

    public abstract void setClientId(String clientId);

    /**
     * The redirect URI is read and written as a plain String, unlike the authority, which is read
     * back as a URI.
     */
    public abstract String getRedirectUri();

    public abstract void setRedirectUri(String uri);

    /**
     * The authorization type travels in both directions as an AuthorizationType value, so callers
     * never handle a raw code for it.
     */
    public abstract AuthorizationType getAuthorizationType();

    public abstract void setAuthorizationType(AuthorizationType type);

    /**
     * Sets the account used for this request.
     */
    public abstract void setAccount(AccountInternal account);

    /**
     * The account is handed over and read back as an AccountInternal object rather than as
     * separate id strings.
     */
    public abstract AccountInternal getAccount();

    /**
     * No setter is declared for this value or for getLocalAccountId, so whatever they return is
     * decided on the native side.
     */
    public abstract String getHomeAccountId();

    public abstract String getLocalAccountId();

    public abstract String getLegacyMacosUserId();

    public abstract void setLegacyMacosUserId(String userId);

    /**
     * Username and password are plain String pairs. Each getter returns whatever the native object
     * currently holds for that field.
     */
    public abstract String getUsername();

    public abstract void setUsername(String username);

    public abstract String getPassword();

    public abstract void setPassword(String password);

    public abstract String getEnrollmentId();

    public abstract void setEnrollmentId(String enrollmentId);

    /**
     * No setter is declared for getRealm or hasConsumerRealm, so both are computed or stored on
     * the native side. By contrast, the original realm below can be written from Java.
     */
    public abstract String getRealm();

    public abstract boolean hasConsumerRealm();

    public abstract String getOriginalRealm();

    public abstract void setOriginalRealm(String realm);

    /**
     * Two separate boolean flags follow, each with its own getter and setter. Setting one does not
     * go through the other's methods.
     */
    public abstract boolean didRequestNewPrt();

    public abstract void setDidRequestNewPrt(boolean prt);

    public abstract boolean isPrtRequest();

    public abstract void setIsPrtRequest(boolean isPrtRequest);

    /**
     * The certificate location is exchanged as a CertificateLocation value in both directions.
     */
    public abstract CertificateLocation getCertificateLocation();

    public abstract void setCertificateLocation(CertificateLocation certLoc);

    public abstract String getImportedRefreshToken();

    public abstract void setImportedRefreshToken(String token);

    public abstract String getSsoUrl();

    public abstract void setSsoUrl(String uri);

    /**
     * The correlation id is typed as a java.util.UUID, so callers pass a parsed UUID rather than
     * its text form.
     */
    public abstract UUID getCorrelationId();

    public abstract void setCorrelationId(UUID correlationId);

    /**
     * Scopes are exposed in three ways: the whole set is read or replaced as a HashSet, one scope
     * is tested with hasRequestedScope, and one scope is added with addRequestedScope. Testing a
     * single scope costs one native call with a single String instead of bringing the whole set
     * across.
     */
    public abstract HashSet<String> getRequestedScopes();

    public abstract void setRequestedScopes(HashSet<String> scopes);

    public abstract boolean hasRequestedScope(String scopeToCheck);

    public abstract void addRequestedScope(String aNewScope);

    public abstract String getAccessTokenToRenew();

    public abstract void setAccessTokenToRenew(String token);

    /**
     * Extra decoded query parameters are read as a whole map but written one key and value at a
     * time through setExtraDecodedQueryParam.
     */
    public abstract HashMap<String, String> getExtraDecodedQueryParams();

    public abstract void setExtraDecodedQueryParam(String key, String value);

    /**
     * Additional authorization query parameters have three entry points. The map getter reads them
     * all. addOrUpdateAdditionalQueryParametersForAuthorization passes a whole HashMap in one
     * call. setAdditionalQueryParameterForAuthorization passes a single key and value.
     */
    public abstract HashMap<String, String> getAdditionalQueryParametersForAuthorization();

    public abstract void addOrUpdateAdditionalQueryParametersForAuthorization(HashMap<String, String> queryParams);

    public abstract void setAdditionalQueryParameterForAuthorization(String key, String value);

    /**
     * Request options are identified by plain int values. A whole set is passed as a HashSet of
     * Integer, while setRequestOptionStatus below changes one option at a time.
     */
    public abstract boolean isRequestOptionActive(int requestOption);

    public abstract void setRequestOptions(HashSet<Integer> query);

    /**
     * Sets a single request option status.
     * @param option: The RequestOption being set active/ignored.
     * @param status: The Status to change the RequestOption to.
     */
    public abstract void setRequestOptionStatus(int option, RequestOptionStatus status);

    /**
     * Takes no arguments, so it can only check the options already stored on the native object.
     * Call it after setRequestOptions or setRequestOptionStatus, or it sees the earlier state. The
     * outcome is returned as an ErrorInternal.
     */
    public abstract ErrorInternal validateRequestOptions();

    /**
     * Proof-of-possession settings are exchanged as a PopParams object in both directions.
     */
    public abstract void setPopParams(PopParams popParams);

    public abstract PopParams getPopParams();

    /**
     * One getter serves two setters: claims can be supplied encoded or decoded, and getClaims
     * returns a single String in whatever form the native object keeps.
     */
    public abstract String getClaims();

    public abstract void setEncodedClaims(String claims);

    public abstract void setDecodedClaims(String claims);

    public abstract String getUserAgentForUi();

    public abstract void setUserAgentForUi(String userAgentForUi);

    public abstract String getLanguageCode();

    public abstract void setLanguageCode(String languageCode);

    public abstract String getBrokerInstallationUrl();

    public abstract void setBrokerInstallationUrl(String brokerInstallationUrl);

    public abstract boolean isPromptLogin();

    public abstract void setPromptLogin(boolean promptLogin);

    public abstract String getTransferTokenClientId();

    public abstract void setTransferTokenClientId(String transferTokenClientId);

    public abstract boolean isRemoveAccountRequest();

    public abstract void setRemoveAccountRequest(boolean removeAccountRequest);

    /**
     * The UX context handle is a plain int on this interface, passed through unchanged in both
     * directions.
     */
    public abstract int getUxContextHandle();

    public abstract void setUxContextHandle(int uxContextHandle);

    public abstract boolean ignoreInteractiveSso();

    public abstract void setIgnoreInteractiveSso(boolean shouldIgnore);

    public abstract String getKerberosServicePrincipalName();

    public abstract void setKerberosServicePrincipalName(String kerberosSpn);

    /**
     * Paired with setUseIdTokenForKerberosTicketContainer as a boolean flag read and written
     * through the native object.
     */
    public abstract boolean useIdTokenForKerberosTicketContainer();

    public abstract void setUseIdTokenForKerberosTicketContainer(boolean useIdTokenForKerberosTicketContainer);

    /**
     * The getter is named isBrokerDisabled and the setter setDisableBroker. They are the read and
     * write sides of the same boolean as declared here.
     */
    public abstract boolean isBrokerDisabled();

    public abstract void setDisableBroker(boolean disableBroker);

    /**
     * No setter is declared for the iteration count. From Java it can only be read, or raised by
     * calling incrementIteration, which takes no argument.
     */
    public abstract int getIteration();

    public abstract void incrementIteration();

    /**
     * The nested client id and nested redirect URI are separate String fields, alongside the
     * ordinary client id and redirect URI above.
     */
    public abstract String getNestedClientId();

    public abstract void setNestedClientId(String nestedClientId);

    public abstract String getNestedRedirectUri();

    public abstract void setNestedRedirectUri(String nestedRedirectUri);

    /**
     * Implementation that holds only a handle to a native object. Each public method is a single
     * forward to a private native method named native_ plus the public name. nativeRef is always
     * passed first so the native code can find the object to act on.
     */
    public static final class CppProxy extends AuthParametersInternal
    {
        /**
         * Set once in the constructor and final afterwards. The constructor check guarantees it is
         * never zero for a constructed proxy.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Private, so no Java code outside this class can build a proxy around an arbitrary
         * handle.
         */
        private CppProxy(long nativeRef)
        {
            // Rejecting zero here means a proxy never exists without a native object behind it.
            // The failure surfaces at construction instead of at the first forwarded call.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
            // Registers this proxy together with its handle with NativeObjectManager, so cleanup
            // of the native object is tied to this Java object. It runs after nativeRef is stored,
            // so the registered handle and the field always match.
            NativeObjectManager.register(this, nativeRef);
        }

        /**
         * Static and taking the raw handle rather than an instance, so it can be called without a
         * live proxy object.
         */
        public static native void nativeDestroy(long nativeRef);
        public AuthParametersInternal cloneWithConfiguration(AuthConfigurationInternal authConfig)
        {
            // The argument authConfig is passed straight through with the handle. Any object this
            // returns comes from native code, not from Java state in this proxy.
            return native_cloneWithConfiguration(this.nativeRef, authConfig);
        }
        private native AuthParametersInternal native_cloneWithConfiguration(long _nativeRef, AuthConfigurationInternal authConfig);

        public URI getAuthority()
        {
            // Returns the URI built or stored on the native side. Nothing is cached, so two calls
            // can differ if a setter ran in between.
            return native_getAuthority(this.nativeRef);
        }
        private native URI native_getAuthority(long _nativeRef);

        public void setAuthority(String authority)
        {
            // The String is passed as is, and any parsing into the URI read back by getAuthority
            // happens on the native side.
            native_setAuthority(this.nativeRef, authority);
        }
        private native void native_setAuthority(long _nativeRef, String authority);

        public void setAuthorityUri(URI uri)
        {
            // URI-typed counterpart of setAuthority, forwarded with the same handle.
            native_setAuthorityUri(this.nativeRef, uri);
        }
        private native void native_setAuthorityUri(long _nativeRef, URI uri);

        public String getClientId()
        {
            return native_getClientId(this.nativeRef);
        }
        private native String native_getClientId(long _nativeRef);

        public void setClientId(String clientId)
        {
            native_setClientId(this.nativeRef, clientId);
        }
        private native void native_setClientId(long _nativeRef, String clientId);

        public String getRedirectUri()
        {
            return native_getRedirectUri(this.nativeRef);
        }
        private native String native_getRedirectUri(long _nativeRef);

        public void setRedirectUri(String uri)
        {
            native_setRedirectUri(this.nativeRef, uri);
        }
        private native void native_setRedirectUri(long _nativeRef, String uri);

        public AuthorizationType getAuthorizationType()
        {
            return native_getAuthorizationType(this.nativeRef);
        }
        private native AuthorizationType native_getAuthorizationType(long _nativeRef);

        public void setAuthorizationType(AuthorizationType type)
        {
            native_setAuthorizationType(this.nativeRef, type);
        }
        private native void native_setAuthorizationType(long _nativeRef, AuthorizationType type);

        /**
         * Sets the account used for this request.
         */
        public void setAccount(AccountInternal account)
        {
            // The AccountInternal object is handed to native code together with this proxy's
            // handle.
            native_setAccount(this.nativeRef, account);
        }
        private native void native_setAccount(long _nativeRef, AccountInternal account);

        public AccountInternal getAccount()
        {
            return native_getAccount(this.nativeRef);
        }
        private native AccountInternal native_getAccount(long _nativeRef);

        public String getHomeAccountId()
        {
            // No Java field backs this value; it is read from the native object on each call.
            return native_getHomeAccountId(this.nativeRef);
        }
        private native String native_getHomeAccountId(long _nativeRef);

        public String getLocalAccountId()
        {
            return native_getLocalAccountId(this.nativeRef);
        }
        private native String native_getLocalAccountId(long _nativeRef);

        public String getLegacyMacosUserId()
        {
            return native_getLegacyMacosUserId(this.nativeRef);
        }
        private native String native_getLegacyMacosUserId(long _nativeRef);

        public void setLegacyMacosUserId(String userId)
        {
            native_setLegacyMacosUserId(this.nativeRef, userId);
        }
        private native void native_setLegacyMacosUserId(long _nativeRef, String userId);

        public String getUsername()
        {
            return native_getUsername(this.nativeRef);
        }
        private native String native_getUsername(long _nativeRef);

        public void setUsername(String username)
        {
            native_setUsername(this.nativeRef, username);
        }
        private native void native_setUsername(long _nativeRef, String username);

        public String getPassword()
        {
            return native_getPassword(this.nativeRef);
        }
        private native String native_getPassword(long _nativeRef);

        public void setPassword(String password)
        {
            native_setPassword(this.nativeRef, password);
        }
        private native void native_setPassword(long _nativeRef, String password);

        public String getEnrollmentId()
        {
            return native_getEnrollmentId(this.nativeRef);
        }
        private native String native_getEnrollmentId(long _nativeRef);

        public void setEnrollmentId(String enrollmentId)
        {
            native_setEnrollmentId(this.nativeRef, enrollmentId);
        }
        private native void native_setEnrollmentId(long _nativeRef, String enrollmentId);

        public String getRealm()
        {
            // Like hasConsumerRealm below, this value has no Java setter and reflects only the
            // native object's state.
            return native_getRealm(this.nativeRef);
        }
        private native String native_getRealm(long _nativeRef);

        public boolean hasConsumerRealm()
        {
            return native_hasConsumerRealm(this.nativeRef);
        }
        private native boolean native_hasConsumerRealm(long _nativeRef);

        public String getOriginalRealm()
        {
            return native_getOriginalRealm(this.nativeRef);
        }
        private native String native_getOriginalRealm(long _nativeRef);

        public void setOriginalRealm(String realm)
        {
            native_setOriginalRealm(this.nativeRef, realm);
        }
        private native void native_setOriginalRealm(long _nativeRef, String realm);

        public boolean didRequestNewPrt()
        {
            return native_didRequestNewPrt(this.nativeRef);
        }
        private native boolean native_didRequestNewPrt(long _nativeRef);

        public void setDidRequestNewPrt(boolean prt)
        {
            native_setDidRequestNewPrt(this.nativeRef, prt);
        }
        private native void native_setDidRequestNewPrt(long _nativeRef, boolean prt);

        public boolean isPrtRequest()
        {
            return native_isPrtRequest(this.nativeRef);
        }
        private native boolean native_isPrtRequest(long _nativeRef);

        public void setIsPrtRequest(boolean isPrtRequest)
        {
            native_setIsPrtRequest(this.nativeRef, isPrtRequest);
        }
        private native void native_setIsPrtRequest(long _nativeRef, boolean isPrtRequest);

        public CertificateLocation getCertificateLocation()
        {
            return native_getCertificateLocation(this.nativeRef);
        }
        private native CertificateLocation native_getCertificateLocation(long _nativeRef);

        public void setCertificateLocation(CertificateLocation certLoc)
        {
            native_setCertificateLocation(this.nativeRef, certLoc);
        }
        private native void native_setCertificateLocation(long _nativeRef, CertificateLocation certLoc);

        public String getImportedRefreshToken()
        {
            return native_getImportedRefreshToken(this.nativeRef);
        }
        private native String native_getImportedRefreshToken(long _nativeRef);

        public void setImportedRefreshToken(String token)
        {
            native_setImportedRefreshToken(this.nativeRef, token);
        }
        private native void native_setImportedRefreshToken(long _nativeRef, String token);

        public String getSsoUrl()
        {
            return native_getSsoUrl(this.nativeRef);
        }
        private native String native_getSsoUrl(long _nativeRef);

        public void setSsoUrl(String uri)
        {
            native_setSsoUrl(this.nativeRef, uri);
        }
        private native void native_setSsoUrl(long _nativeRef, String uri);

        public UUID getCorrelationId()
        {
            return native_getCorrelationId(this.nativeRef);
        }
        private native UUID native_getCorrelationId(long _nativeRef);

        public void setCorrelationId(UUID correlationId)
        {
            native_setCorrelationId(this.nativeRef, correlationId);
        }
        private native void native_setCorrelationId(long _nativeRef, UUID correlationId);

        public HashSet<String> getRequestedScopes()
        {
            // Each call fetches the scope set from the native object anew.
            return native_getRequestedScopes(this.nativeRef);
        }
        private native HashSet<String> native_getRequestedScopes(long _nativeRef);

        public void setRequestedScopes(HashSet<String> scopes)
        {
            // Passes the whole HashSet across in one call, whereas addRequestedScope below sends
            // one String per call.
            native_setRequestedScopes(this.nativeRef, scopes);
        }
        private native void native_setRequestedScopes(long _nativeRef, HashSet<String> scopes);

        public boolean hasRequestedScope(String scopeToCheck)
        {
            // Sends only the one scope String, and the membership test is done on the native side.
            return native_hasRequestedScope(this.nativeRef, scopeToCheck);
        }
        private native boolean native_hasRequestedScope(long _nativeRef, String scopeToCheck);

        public void addRequestedScope(String aNewScope)
        {
            native_addRequestedScope(this.nativeRef, aNewScope);
        }
        private native void native_addRequestedScope(long _nativeRef, String aNewScope);

        public String getAccessTokenToRenew()
        {
            return native_getAccessTokenToRenew(this.nativeRef);
        }
        private native String native_getAccessTokenToRenew(long _nativeRef);

        public void setAccessTokenToRenew(String token)
        {
            native_setAccessTokenToRenew(this.nativeRef, token);
        }
        private native void native_setAccessTokenToRenew(long _nativeRef, String token);

        public HashMap<String, String> getExtraDecodedQueryParams()
        {
            return native_getExtraDecodedQueryParams(this.nativeRef);
        }
        private native HashMap<String, String> native_getExtraDecodedQueryParams(long _nativeRef);

        public void setExtraDecodedQueryParam(String key, String value)
        {
            native_setExtraDecodedQueryParam(this.nativeRef, key, value);
        }
        private native void native_setExtraDecodedQueryParam(long _nativeRef, String key, String value);

        public HashMap<String, String> getAdditionalQueryParametersForAuthorization()
        {
            return native_getAdditionalQueryParametersForAuthorization(this.nativeRef);
        }
        private native HashMap<String, String> native_getAdditionalQueryParametersForAuthorization(long _nativeRef);

        public void addOrUpdateAdditionalQueryParametersForAuthorization(HashMap<String, String> queryParams)
        {
            // Sends the whole map in one native call. setAdditionalQueryParameterForAuthorization
            // below sends one pair per call.
            native_addOrUpdateAdditionalQueryParametersForAuthorization(this.nativeRef, queryParams);
        }
        private native void native_addOrUpdateAdditionalQueryParametersForAuthorization(long _nativeRef, HashMap<String, String> queryParams);

        public void setAdditionalQueryParameterForAuthorization(String key, String value)
        {
            native_setAdditionalQueryParameterForAuthorization(this.nativeRef, key, value);
        }
        private native void native_setAdditionalQueryParameterForAuthorization(long _nativeRef, String key, String value);

        public boolean isRequestOptionActive(int requestOption)
        {
            // The option is passed as a raw int. The result reflects whatever setRequestOptions or
            // setRequestOptionStatus last stored.
            return native_isRequestOptionActive(this.nativeRef, requestOption);
        }
        private native boolean native_isRequestOptionActive(long _nativeRef, int requestOption);

        public void setRequestOptions(HashSet<Integer> query)
        {
            native_setRequestOptions(this.nativeRef, query);
        }
        private native void native_setRequestOptions(long _nativeRef, HashSet<Integer> query);

        /**
         * Sets a single request option status.
         * @param option: The RequestOption being set active/ignored.
         * @param status: The Status to change the RequestOption to.
         */
        public void setRequestOptionStatus(int option, RequestOptionStatus status)
        {
            // Changes a single option, sending the int id and its new RequestOptionStatus together
            // with the handle.
            native_setRequestOptionStatus(this.nativeRef, option, status);
        }
        private native void native_setRequestOptionStatus(long _nativeRef, int option, RequestOptionStatus status);

        public ErrorInternal validateRequestOptions()
        {
            // Only the handle is passed, so the native check works on stored state alone.
            return native_validateRequestOptions(this.nativeRef);
        }
        private native ErrorInternal native_validateRequestOptions(long _nativeRef);

        public void setPopParams(PopParams popParams)
        {
            native_setPopParams(this.nativeRef, popParams);
        }
        private native void native_setPopParams(long _nativeRef, PopParams popParams);

        public PopParams getPopParams()
        {
            return native_getPopParams(this.nativeRef);
        }
        private native PopParams native_getPopParams(long _nativeRef);

        public String getClaims()
        {
            return native_getClaims(this.nativeRef);
        }
        private native String native_getClaims(long _nativeRef);

        public void setEncodedClaims(String claims)
        {
            // Encoded and decoded claims go through different native methods, but both are read
            // back through getClaims.
            native_setEncodedClaims(this.nativeRef, claims);
        }
        private native void native_setEncodedClaims(long _nativeRef, String claims);

        public void setDecodedClaims(String claims)
        {
            native_setDecodedClaims(this.nativeRef, claims);
        }
        private native void native_setDecodedClaims(long _nativeRef, String claims);

        public String getUserAgentForUi()
        {
            return native_getUserAgentForUi(this.nativeRef);
        }
        private native String native_getUserAgentForUi(long _nativeRef);

        public void setUserAgentForUi(String userAgentForUi)
        {
            native_setUserAgentForUi(this.nativeRef, userAgentForUi);
        }
        private native void native_setUserAgentForUi(long _nativeRef, String userAgentForUi);

        public String getLanguageCode()
        {
            return native_getLanguageCode(this.nativeRef);
        }
        private native String native_getLanguageCode(long _nativeRef);

        public void setLanguageCode(String languageCode)
        {
            native_setLanguageCode(this.nativeRef, languageCode);
        }
        private native void native_setLanguageCode(long _nativeRef, String languageCode);

        public String getBrokerInstallationUrl()
        {
            return native_getBrokerInstallationUrl(this.nativeRef);
        }
        private native String native_getBrokerInstallationUrl(long _nativeRef);

        public void setBrokerInstallationUrl(String brokerInstallationUrl)
        {
            native_setBrokerInstallationUrl(this.nativeRef, brokerInstallationUrl);
        }
        private native void native_setBrokerInstallationUrl(long _nativeRef, String brokerInstallationUrl);

        public boolean isPromptLogin()
        {
            return native_isPromptLogin(this.nativeRef);
        }
        private native boolean native_isPromptLogin(long _nativeRef);

        public void setPromptLogin(boolean promptLogin)
        {
            native_setPromptLogin(this.nativeRef, promptLogin);
        }
        private native void native_setPromptLogin(long _nativeRef, boolean promptLogin);

        public String getTransferTokenClientId()
        {
            return native_getTransferTokenClientId(this.nativeRef);
        }
        private native String native_getTransferTokenClientId(long _nativeRef);

        public void setTransferTokenClientId(String transferTokenClientId)
        {
            native_setTransferTokenClientId(this.nativeRef, transferTokenClientId);
        }
        private native void native_setTransferTokenClientId(long _nativeRef, String transferTokenClientId);

        public boolean isRemoveAccountRequest()
        {
            return native_isRemoveAccountRequest(this.nativeRef);
        }
        private native boolean native_isRemoveAccountRequest(long _nativeRef);

        public void setRemoveAccountRequest(boolean removeAccountRequest)
        {
            native_setRemoveAccountRequest(this.nativeRef, removeAccountRequest);
        }
        private native void native_setRemoveAccountRequest(long _nativeRef, boolean removeAccountRequest);

        public int getUxContextHandle()
        {
            return native_getUxContextHandle(this.nativeRef);
        }
        private native int native_getUxContextHandle(long _nativeRef);

        public void setUxContextHandle(int uxContextHandle)
        {
            native_setUxContextHandle(this.nativeRef, uxContextHandle);
        }
        private native void native_setUxContextHandle(long _nativeRef, int uxContextHandle);

        public boolean ignoreInteractiveSso()
        {
            return native_ignoreInteractiveSso(this.nativeRef);
        }
        private native boolean native_ignoreInteractiveSso(long _nativeRef);

        public void setIgnoreInteractiveSso(boolean shouldIgnore)
        {
            native_setIgnoreInteractiveSso(this.nativeRef, shouldIgnore);
        }
        private native void native_setIgnoreInteractiveSso(long _nativeRef, boolean shouldIgnore);

        public String getKerberosServicePrincipalName()
        {
            return native_getKerberosServicePrincipalName(this.nativeRef);
        }
        private native String native_getKerberosServicePrincipalName(long _nativeRef);

        public void setKerberosServicePrincipalName(String kerberosSpn)
        {
            native_setKerberosServicePrincipalName(this.nativeRef, kerberosSpn);
        }
        private native void native_setKerberosServicePrincipalName(long _nativeRef, String kerberosSpn);

        public boolean useIdTokenForKerberosTicketContainer()
        {
            return native_useIdTokenForKerberosTicketContainer(this.nativeRef);
        }
        private native boolean native_useIdTokenForKerberosTicketContainer(long _nativeRef);

        public void setUseIdTokenForKerberosTicketContainer(boolean useIdTokenForKerberosTicketContainer)
        {
            native_setUseIdTokenForKerberosTicketContainer(this.nativeRef, useIdTokenForKerberosTicketContainer);
        }
        private native void native_setUseIdTokenForKerberosTicketContainer(long _nativeRef, boolean useIdTokenForKerberosTicketContainer);

        public boolean isBrokerDisabled()
        {
            return native_isBrokerDisabled(this.nativeRef);
        }
        private native boolean native_isBrokerDisabled(long _nativeRef);

        public void setDisableBroker(boolean disableBroker)
        {
            native_setDisableBroker(this.nativeRef, disableBroker);
        }
        private native void native_setDisableBroker(long _nativeRef, boolean disableBroker);

        public int getIteration()
        {
            // Reads the count kept by the native object. It changes from Java only through
            // incrementIteration.
            return native_getIteration(this.nativeRef);
        }
        private native int native_getIteration(long _nativeRef);

        public void incrementIteration()
        {
            // Passes nothing but the handle, so each call advances the count by whatever step the
            // native side applies.
            native_incrementIteration(this.nativeRef);
        }
        private native void native_incrementIteration(long _nativeRef);

        public String getNestedClientId()
        {
            return native_getNestedClientId(this.nativeRef);
        }
        private native String native_getNestedClientId(long _nativeRef);

        public void setNestedClientId(String nestedClientId)
        {
            // Writes only the nested client id and leaves the one set through setClientId as it
            // was.
            native_setNestedClientId(this.nativeRef, nestedClientId);
        }
        private native void native_setNestedClientId(long _nativeRef, String nestedClientId);

        public String getNestedRedirectUri()
        {
            return native_getNestedRedirectUri(this.nativeRef);
        }
        private native String native_getNestedRedirectUri(long _nativeRef);

        public void setNestedRedirectUri(String nestedRedirectUri)
        {
            // Last forwarder of the proxy. Like every other, it relies on nativeRef being the
            // nonzero handle checked in the constructor.
            native_setNestedRedirectUri(this.nativeRef, nestedRedirectUri);
        }
        private native void native_setNestedRedirectUri(long _nativeRef, String nestedRedirectUri);
    }

    /**
     * The Java implementation behind getDefault, as there is no native library: every value is a
     * field, with the defaults of an interactive bearer request.
     */
    static final class JavaImpl extends AuthParametersInternal {
        private URI mAuthority;
        private HashSet<String> mRequestedScopes = new HashSet<>();
        private HashMap<String, String> mExtraDecodedQueryParams = new HashMap<>();
        private HashMap<String, String> mAdditionalQueryParametersForAuthorization = new HashMap<>();
        private HashSet<Integer> mRequestOptions = new HashSet<>();
        private HashMap<Integer, RequestOptionStatus> mRequestOptionStatuses = new HashMap<>();
        private String mClaims = "";
        private int mIteration;
        private boolean mDisableBroker;
        private boolean mIgnoreInteractiveSso;
        private boolean mDidRequestNewPrt;
        private boolean mIsPrtRequest;
        private String mClientId = "";
        private String mRedirectUri = "";
        private AuthorizationType mAuthorizationType = AuthorizationType.INTERACTIVE;
        private AccountInternal mAccount;
        private String mLegacyMacosUserId = "";
        private String mUsername = "";
        private String mPassword = "";
        private String mEnrollmentId = "";
        private String mOriginalRealm = "";
        private CertificateLocation mCertificateLocation = CertificateLocation.NONE;
        private String mImportedRefreshToken = "";
        private String mSsoUrl = "";
        private UUID mCorrelationId;
        private String mAccessTokenToRenew = "";
        private PopParams mPopParams;
        private String mUserAgentForUi = "";
        private String mLanguageCode = "";
        private String mBrokerInstallationUrl = "";
        private boolean mPromptLogin;
        private String mTransferTokenClientId = "";
        private boolean mRemoveAccountRequest;
        private int mUxContextHandle;
        private String mKerberosServicePrincipalName = "";
        private boolean mUseIdTokenForKerberosTicketContainer;
        private String mNestedClientId = "";
        private String mNestedRedirectUri = "";

        JavaImpl() {
        }

        private JavaImpl(JavaImpl other) {
            mAuthority = other.mAuthority;
            mRequestedScopes = new HashSet<>(other.mRequestedScopes);
            mExtraDecodedQueryParams = new HashMap<>(other.mExtraDecodedQueryParams);
            mAdditionalQueryParametersForAuthorization = new HashMap<>(other.mAdditionalQueryParametersForAuthorization);
            mRequestOptions = new HashSet<>(other.mRequestOptions);
            mRequestOptionStatuses = new HashMap<>(other.mRequestOptionStatuses);
            mClaims = other.mClaims;
            mIteration = other.mIteration;
            mDisableBroker = other.mDisableBroker;
            mIgnoreInteractiveSso = other.mIgnoreInteractiveSso;
            mDidRequestNewPrt = other.mDidRequestNewPrt;
            mIsPrtRequest = other.mIsPrtRequest;
            mClientId = other.mClientId;
            mRedirectUri = other.mRedirectUri;
            mAuthorizationType = other.mAuthorizationType;
            mAccount = other.mAccount;
            mLegacyMacosUserId = other.mLegacyMacosUserId;
            mUsername = other.mUsername;
            mPassword = other.mPassword;
            mEnrollmentId = other.mEnrollmentId;
            mOriginalRealm = other.mOriginalRealm;
            mCertificateLocation = other.mCertificateLocation;
            mImportedRefreshToken = other.mImportedRefreshToken;
            mSsoUrl = other.mSsoUrl;
            mCorrelationId = other.mCorrelationId;
            mAccessTokenToRenew = other.mAccessTokenToRenew;
            mPopParams = other.mPopParams;
            mUserAgentForUi = other.mUserAgentForUi;
            mLanguageCode = other.mLanguageCode;
            mBrokerInstallationUrl = other.mBrokerInstallationUrl;
            mPromptLogin = other.mPromptLogin;
            mTransferTokenClientId = other.mTransferTokenClientId;
            mRemoveAccountRequest = other.mRemoveAccountRequest;
            mUxContextHandle = other.mUxContextHandle;
            mKerberosServicePrincipalName = other.mKerberosServicePrincipalName;
            mUseIdTokenForKerberosTicketContainer = other.mUseIdTokenForKerberosTicketContainer;
            mNestedClientId = other.mNestedClientId;
            mNestedRedirectUri = other.mNestedRedirectUri;
        }

        @Override
        public AuthParametersInternal cloneWithConfiguration(AuthConfigurationInternal authConfig) {
            final JavaImpl copy = new JavaImpl(this);
            copy.mClientId = authConfig.getClientId();
            copy.mRedirectUri = authConfig.getRedirectUri();
            return copy;
        }

        @Override
        public URI getAuthority() {
            return mAuthority;
        }

        @Override
        public void setAuthority(String authority) {
            mAuthority = URI.create(authority);
        }

        @Override
        public void setAuthorityUri(URI uri) {
            mAuthority = uri;
        }

        @Override
        public String getClientId() {
            return mClientId;
        }

        @Override
        public void setClientId(String clientId) {
            mClientId = clientId;
        }

        @Override
        public String getRedirectUri() {
            return mRedirectUri;
        }

        @Override
        public void setRedirectUri(String uri) {
            mRedirectUri = uri;
        }

        @Override
        public AuthorizationType getAuthorizationType() {
            return mAuthorizationType;
        }

        @Override
        public void setAuthorizationType(AuthorizationType type) {
            mAuthorizationType = type;
        }

        @Override
        public void setAccount(AccountInternal account) {
            mAccount = account;
        }

        @Override
        public AccountInternal getAccount() {
            return mAccount;
        }

        @Override
        public String getHomeAccountId() {
            return mAccount != null ? mAccount.getHomeAccountId() : "";
        }

        @Override
        public String getLocalAccountId() {
            return mAccount != null ? mAccount.getLocalAccountId() : "";
        }

        @Override
        public String getLegacyMacosUserId() {
            return mLegacyMacosUserId;
        }

        @Override
        public void setLegacyMacosUserId(String userId) {
            mLegacyMacosUserId = userId;
        }

        @Override
        public String getUsername() {
            return mUsername;
        }

        @Override
        public void setUsername(String username) {
            mUsername = username;
        }

        @Override
        public String getPassword() {
            return mPassword;
        }

        @Override
        public void setPassword(String password) {
            mPassword = password;
        }

        @Override
        public String getEnrollmentId() {
            return mEnrollmentId;
        }

        @Override
        public void setEnrollmentId(String enrollmentId) {
            mEnrollmentId = enrollmentId;
        }

        @Override
        public String getRealm() {
            // The tenant is the first segment of the authority's path.
            final String path = mAuthority != null && mAuthority.getPath() != null ? mAuthority.getPath() : "";
            final String[] segments = path.replaceFirst("^/", "").split("/");
            return segments[0];
        }

        @Override
        public boolean hasConsumerRealm() {
            return "consumers".equalsIgnoreCase(getRealm()) || "9188040d-6c67-4c5b-b112-36a304b66dad".equalsIgnoreCase(getRealm());
        }

        @Override
        public String getOriginalRealm() {
            return mOriginalRealm;
        }

        @Override
        public void setOriginalRealm(String realm) {
            mOriginalRealm = realm;
        }

        @Override
        public boolean didRequestNewPrt() {
            return mDidRequestNewPrt;
        }

        @Override
        public void setDidRequestNewPrt(boolean prt) {
            mDidRequestNewPrt = prt;
        }

        @Override
        public boolean isPrtRequest() {
            return mIsPrtRequest;
        }

        @Override
        public void setIsPrtRequest(boolean isPrtRequest) {
            mIsPrtRequest = isPrtRequest;
        }

        @Override
        public CertificateLocation getCertificateLocation() {
            return mCertificateLocation;
        }

        @Override
        public void setCertificateLocation(CertificateLocation certLoc) {
            mCertificateLocation = certLoc;
        }

        @Override
        public String getImportedRefreshToken() {
            return mImportedRefreshToken;
        }

        @Override
        public void setImportedRefreshToken(String token) {
            mImportedRefreshToken = token;
        }

        @Override
        public String getSsoUrl() {
            return mSsoUrl;
        }

        @Override
        public void setSsoUrl(String uri) {
            mSsoUrl = uri;
        }

        @Override
        public UUID getCorrelationId() {
            return mCorrelationId;
        }

        @Override
        public void setCorrelationId(UUID correlationId) {
            mCorrelationId = correlationId;
        }

        @Override
        public HashSet<String> getRequestedScopes() {
            return new HashSet<>(mRequestedScopes);
        }

        @Override
        public void setRequestedScopes(HashSet<String> scopes) {
            mRequestedScopes = new HashSet<>(scopes);
        }

        @Override
        public boolean hasRequestedScope(String scopeToCheck) {
            return mRequestedScopes.contains(scopeToCheck);
        }

        @Override
        public void addRequestedScope(String aNewScope) {
            mRequestedScopes.add(aNewScope);
        }

        @Override
        public String getAccessTokenToRenew() {
            return mAccessTokenToRenew;
        }

        @Override
        public void setAccessTokenToRenew(String token) {
            mAccessTokenToRenew = token;
        }

        @Override
        public HashMap<String, String> getExtraDecodedQueryParams() {
            return mExtraDecodedQueryParams;
        }

        @Override
        public void setExtraDecodedQueryParam(String key, String value) {
            mExtraDecodedQueryParams.put(key, value);
        }

        @Override
        public HashMap<String, String> getAdditionalQueryParametersForAuthorization() {
            return mAdditionalQueryParametersForAuthorization;
        }

        @Override
        public void addOrUpdateAdditionalQueryParametersForAuthorization(HashMap<String, String> queryParams) {
            mAdditionalQueryParametersForAuthorization.putAll(queryParams);
        }

        @Override
        public void setAdditionalQueryParameterForAuthorization(String key, String value) {
            mAdditionalQueryParametersForAuthorization.put(key, value);
        }

        @Override
        public boolean isRequestOptionActive(int requestOption) {
            final RequestOptionStatus status = mRequestOptionStatuses.get(requestOption);
            return status == null ? mRequestOptions.contains(requestOption) : status == RequestOptionStatus.ENABLED;
        }

        @Override
        public void setRequestOptions(HashSet<Integer> query) {
            mRequestOptions = new HashSet<>(query);
        }

        @Override
        public void setRequestOptionStatus(int option, RequestOptionStatus status) {
            mRequestOptionStatuses.put(option, status);
        }

        @Override
        public ErrorInternal validateRequestOptions() {
            return null;
        }

        @Override
        public void setPopParams(PopParams popParams) {
            mPopParams = popParams;
        }

        @Override
        public PopParams getPopParams() {
            return mPopParams;
        }

        @Override
        public String getClaims() {
            return mClaims;
        }

        @Override
        public void setEncodedClaims(String claims) {
            try {
                mClaims = java.net.URLDecoder.decode(claims, "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void setDecodedClaims(String claims) {
            mClaims = claims;
        }

        @Override
        public String getUserAgentForUi() {
            return mUserAgentForUi;
        }

        @Override
        public void setUserAgentForUi(String userAgentForUi) {
            mUserAgentForUi = userAgentForUi;
        }

        @Override
        public String getLanguageCode() {
            return mLanguageCode;
        }

        @Override
        public void setLanguageCode(String languageCode) {
            mLanguageCode = languageCode;
        }

        @Override
        public String getBrokerInstallationUrl() {
            return mBrokerInstallationUrl;
        }

        @Override
        public void setBrokerInstallationUrl(String brokerInstallationUrl) {
            mBrokerInstallationUrl = brokerInstallationUrl;
        }

        @Override
        public boolean isPromptLogin() {
            return mPromptLogin;
        }

        @Override
        public void setPromptLogin(boolean promptLogin) {
            mPromptLogin = promptLogin;
        }

        @Override
        public String getTransferTokenClientId() {
            return mTransferTokenClientId;
        }

        @Override
        public void setTransferTokenClientId(String transferTokenClientId) {
            mTransferTokenClientId = transferTokenClientId;
        }

        @Override
        public boolean isRemoveAccountRequest() {
            return mRemoveAccountRequest;
        }

        @Override
        public void setRemoveAccountRequest(boolean removeAccountRequest) {
            mRemoveAccountRequest = removeAccountRequest;
        }

        @Override
        public int getUxContextHandle() {
            return mUxContextHandle;
        }

        @Override
        public void setUxContextHandle(int uxContextHandle) {
            mUxContextHandle = uxContextHandle;
        }

        @Override
        public boolean ignoreInteractiveSso() {
            return mIgnoreInteractiveSso;
        }

        @Override
        public void setIgnoreInteractiveSso(boolean shouldIgnore) {
            mIgnoreInteractiveSso = shouldIgnore;
        }

        @Override
        public String getKerberosServicePrincipalName() {
            return mKerberosServicePrincipalName;
        }

        @Override
        public void setKerberosServicePrincipalName(String kerberosSpn) {
            mKerberosServicePrincipalName = kerberosSpn;
        }

        @Override
        public boolean useIdTokenForKerberosTicketContainer() {
            return mUseIdTokenForKerberosTicketContainer;
        }

        @Override
        public void setUseIdTokenForKerberosTicketContainer(boolean useIdTokenForKerberosTicketContainer) {
            mUseIdTokenForKerberosTicketContainer = useIdTokenForKerberosTicketContainer;
        }

        @Override
        public boolean isBrokerDisabled() {
            return mDisableBroker;
        }

        @Override
        public void setDisableBroker(boolean disableBroker) {
            mDisableBroker = disableBroker;
        }

        @Override
        public int getIteration() {
            return mIteration;
        }

        @Override
        public void incrementIteration() {
            mIteration++;
        }

        @Override
        public String getNestedClientId() {
            return mNestedClientId;
        }

        @Override
        public void setNestedClientId(String nestedClientId) {
            mNestedClientId = nestedClientId;
        }

        @Override
        public String getNestedRedirectUri() {
            return mNestedRedirectUri;
        }

        @Override
        public void setNestedRedirectUri(String nestedRedirectUri) {
            mNestedRedirectUri = nestedRedirectUri;
        }
    }
}
