/*
 * Connects the Broker contract to the Android broker controller. Each operation turns its input
 * into a command parameter object through mRequestAdapter and runs it on mController. It then
 * converts the result, or the thrown exception, into a response object through mResultAdapter or
 * an error factory, so most failures reach callers as values. Interactive token and sign-out
 * requests run on a thread from mThreadManager and report through an event sink; the other calls
 * run on the caller's thread. Token, sign-out, account, device-info and signed-request operations
 * flush shared telemetry for their correlation id in a finally block. The IPC strategy for version
 * checks is picked once and kept in mStrategy.
 */
package com.microsoft.identity.internal.broker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microsoft.identity.common.AndroidPlatformComponents;
import com.microsoft.identity.common.internal.broker.BrokerValidator;
import com.microsoft.identity.common.internal.broker.MicrosoftAuthClient;
import com.microsoft.identity.common.internal.broker.ipc.AccountManagerAddAccountStrategy;
import com.microsoft.identity.common.internal.broker.ipc.BoundServiceStrategy;
import com.microsoft.identity.common.internal.broker.ipc.ContentProviderStrategy;
import com.microsoft.identity.common.internal.broker.ipc.IIpcStrategy;
import com.microsoft.identity.common.internal.controllers.BrokerMsalController;
import com.microsoft.identity.common.internal.util.AccountManagerUtil;
import com.microsoft.identity.common.java.authscheme.PopAuthenticationSchemeInternal;
import com.microsoft.identity.common.java.cache.ICacheRecord;
import com.microsoft.identity.common.java.commands.parameters.GenerateShrCommandParameters;
import com.microsoft.identity.common.java.commands.parameters.InteractiveTokenCommandParameters;
import com.microsoft.identity.common.java.commands.parameters.SilentTokenCommandParameters;
import com.microsoft.identity.common.java.dto.AccountRecord;
import com.microsoft.identity.common.java.exception.BaseException;
import com.microsoft.identity.common.java.exception.IntuneAppProtectionPolicyRequiredException;
import com.microsoft.identity.common.java.interfaces.IPlatformComponents;
import com.microsoft.identity.common.java.result.AcquireTokenResult;
import com.microsoft.identity.common.java.result.GenerateShrResult;
import com.microsoft.identity.common.java.telemetry.Telemetry;
import com.microsoft.identity.common.java.util.ported.LocalBroadcaster;
import com.microsoft.identity.common.java.util.ported.ObjectUtils;
import com.microsoft.identity.common.java.util.ported.PropertyBag;
import com.microsoft.identity.common.logging.Logger;
import com.microsoft.identity.internal.AccountInternal;
import com.microsoft.identity.internal.AsyncTask;
import com.microsoft.identity.internal.AuthParametersInternal;
import com.microsoft.identity.internal.AuthenticatorFactoryInternal;
import com.microsoft.identity.internal.AuthorityType;
import com.microsoft.identity.internal.AuthorizationHeaderResponse;
import com.microsoft.identity.internal.AuthorizationType;
import com.microsoft.identity.internal.Broker;
import com.microsoft.identity.internal.BrokerEventSink;
import com.microsoft.identity.internal.BrokerSignOutEventSink;
import com.microsoft.identity.internal.BrokerSignOutResponse;
import com.microsoft.identity.internal.BrokerTokenResponse;
import com.microsoft.identity.internal.DeviceInfoAccessor;
import com.microsoft.identity.internal.DeviceInfoResponse;
import com.microsoft.identity.internal.DeviceInfoResponseFactory;
import com.microsoft.identity.internal.DeviceMode;
import com.microsoft.identity.internal.ErrorInternal;
import com.microsoft.identity.internal.ReadAccountsResponse;
import com.microsoft.identity.internal.ShrResultInternal;
import com.microsoft.identity.internal.SsoTokenEventSink;
import com.microsoft.identity.internal.SsoTokenResultInternal;
import com.microsoft.identity.internal.StatusInternal;
import com.microsoft.identity.internal.SubStatusInternal;
import com.microsoft.identity.internal.TelemetryInternal;
import com.microsoft.identity.internal.TempErrorFactory;
import com.microsoft.identity.internal.storage.StorageAdapter;
import com.microsoft.identity.internal.threading.ThreadManager;
import com.microsoft.identity.internal.ui.UxContext;
import com.microsoft.identity.internal.ui.UxContextManager;
import com.microsoft.identity.internal.utils.AndroidLoggingUtils;
import com.microsoft.identity.internal.utils.AndroidSystemUtils;
import com.microsoft.identity.internal.utils.ExceptionUtils;
import com.microsoft.identity.internal.utils.TempErrorFactoryImpl;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class BrokerImpl extends Broker {

    /**
     * Prefix for log tags; methods append ":methodName" to it.
     */
    private static final String CLASS_NAME = BrokerImpl.class.getName();

    /**
     * Protocol version handed to the request converter when the one-argument constructor is used.
     */
    private static final String DEFAULT_MINIMUM_BROKER_PROTOCOL_VERSION = "5.0";

    /**
     * Public message text for requests that fail because the installed broker is incompatible.
     */
    public static final String ERR_INCOMPATIBLE_BROKER = "Request cannot be processed due to incompatible broker.";

    /**
     * Protocol version the broker must confirm through hello before requests carrying req_cnf are
     * reported as supported.
     */
    private static final String MINIMUM_BROKER_PROTOCOL_VERSION_FOR_REQ_CNF = "11.0";

    /**
     * Runs every broker command issued here (token, accounts, device mode, sign-out, signed
     * request, hello).
     */
    private final BrokerMsalController mController;
    private final BrokerRequestConverter mRequestAdapter;
    private final BrokerResultConverter mResultAdapter;
    private final ThreadManager mThreadManager;
    private final Context mContext;
    private BroadcastReceiver mResultReceiver;
    /**
     * Kept alongside the same value given to mRequestAdapter in the constructor.
     */
    private final String mMinimumReqdBrokerProtocolVersion;
    /**
     * Used only by isValidBrokerPresent to check the active broker package's signature.
     */
    private BrokerValidator mBrokerValidator;
    /**
     * Shared telemetry singleton; flushCommonTelemetry checks it for null before use.
     */
    private Telemetry mCommonTelemetry;

    /**
     * Chosen lazily by isMinimumBrokerVersionInstalled and reused afterward; it stays null while
     * no transport is available, so selection is retried on the next call.
     */
    private IIpcStrategy mStrategy;

    /**
     * Returns null instead of throwing when construction fails, so callers must check the result
     * before use.
     */
    public static BrokerImpl CreateInstance(@NonNull Context context) {
        try {
            return new BrokerImpl(context);
        } catch (Exception exc) {
        }

        return null;
    }

    /**
     * Delegates with the default minimum protocol version "5.0".
     */
    public BrokerImpl(@NonNull Context context) {
        this(context, DEFAULT_MINIMUM_BROKER_PROTOCOL_VERSION);
    }

    /**
     * All collaborators are built eagerly here; an exception from any of them propagates, and
     * CreateInstance turns it into null.
     */
    public BrokerImpl(@NonNull Context context, @NonNull String minimumRequiredProtocolVersion) {
        this.mContext = context;
        this.mMinimumReqdBrokerProtocolVersion = minimumRequiredProtocolVersion;
        this.mController = new BrokerMsalController(context);
        this.mRequestAdapter = new BrokerRequestConverter(context, minimumRequiredProtocolVersion);
        this.mResultAdapter = new BrokerResultConverter();
        this.mThreadManager = new ThreadManager();
        this.mBrokerValidator = new BrokerValidator(context);
        this.mCommonTelemetry = Telemetry.getInstance();
    }

    /**
     * True only when the package reported as the active broker passes signature verification.
     */
    private boolean isValidBrokerPresent() {
        final String brokerPackageName = mBrokerValidator.getCurrentActiveBrokerPackageName();
        return mBrokerValidator.verifySignature(brokerPackageName);
    }

    /**
     * Rejects in order: no valid broker, consumer realm, nested client id, proof-of-possession
     * limits, then unsupported authorization type. Example: an INTERACTIVE request with req_cnf on
     * an exclusive device whose broker answers hello at "11.0" returns true; the same request on a
     * shared device returns false.
     */
    @Override
    public boolean isAuthorizationTypeSupported(@NonNull AuthParametersInternal authParameters) {
        if(!isValidBrokerPresent()) {
            return false;
        }

        // Consumer accounts are not supported
        if (authParameters.hasConsumerRealm()) {
            return false;
        }
        // NAA is not supported
        if (!authParameters.getNestedClientId().isEmpty()) {
            return false;
        }

        // Proof of possession is not supported in broker before the version 11.0
        final HashMap<String,String> queryParameters = authParameters.getAdditionalQueryParametersForAuthorization();
        // A null parameter map is treated as a request without req_cnf, skipping the device and
        // version checks.
        if (queryParameters != null && queryParameters.containsKey("req_cnf")) {
            // The device-info probe gets its own telemetry object, built from the request's client
            // id and correlation id.
            final TelemetryInternal telemetry = TelemetryInternal.create("getDeviceInfo", authParameters.getClientId(), authParameters.getCorrelationId().toString());
            DeviceInfoResponse brokerDeviceModeResponse = getDeviceInfo(authParameters.getCorrelationId(), telemetry);
            // A failed device-info query is not treated as shared, so the check falls through to
            // the version test; only a successful SHARED answer rejects here.
            if (brokerDeviceModeResponse.getError() == null && brokerDeviceModeResponse.getMode() == DeviceMode.SHARED) {
                // Proof of possession requests are not handled by the broker on shared devices
                return false;
            }
            // This performs a hello round trip to the broker, so a req_cnf request costs a
            // device-mode query plus this call.
            if (!isMinimumBrokerVersionInstalled(MINIMUM_BROKER_PROTOCOL_VERSION_FOR_REQ_CNF)) {
                return false;
            }
        }

        // Only these authorization types are supported
        final AuthorizationType authorizationType = authParameters.getAuthorizationType();
        // Any other type, including null, falls through to false.
        if (authorizationType == AuthorizationType.INTERACTIVE
                || authorizationType == AuthorizationType.CACHED_REFRESH_TOKEN
                || authorizationType == AuthorizationType.DEVICE_INFO_REQUEST
                || authorizationType == AuthorizationType.SIGN_OUT_INTERACTIVE) {
            return true;
        }

        // Anything else is not supported
        return false;
    }

    /**
     * Runs synchronously on the caller's thread. The app-protection-policy exception is listed
     * before BaseException so it gets account-aware handling, and RuntimeException gets its own
     * conversion and message before the general Exception branch.
     */
    @Override
    public BrokerTokenResponse getTokenSilently(@NonNull AuthParametersInternal authParameters, @NonNull TelemetryInternal telemetry) {
        // Assigned only when the try block completes; every catch branch returns directly instead.
        final BrokerTokenResponse brokerAcquireTokenSilentFlowResponse;
        try {
            final SilentTokenCommandParameters silentTokenCommandParams = mRequestAdapter.silentParametersFromAuthParameters(authParameters, telemetry);
            final AcquireTokenResult acquireTokenWithoutInteractionResult = mController.acquireTokenSilent(silentTokenCommandParams);

            brokerAcquireTokenSilentFlowResponse = mResultAdapter.brokerTokenResponseFromAcquireTokenResult(acquireTokenWithoutInteractionResult, silentTokenCommandParams, telemetry);
        } catch (final IntuneAppProtectionPolicyRequiredException exception) {
            return brokerTokenResponseFromIntuneException(exception, authParameters);
        } catch (final BaseException baseException) {
            return mResultAdapter.brokerTokenResponseFromBaseException(baseException, telemetry);
        } catch (final RuntimeException runtimeException) {
            return BrokerTokenResponse.createErrorAndSubError(
                    mResultAdapter.UnexpectedErrorFromRuntimeException(545077267, runtimeException),
                    "Unexpected runtime exception thrown while obtaining token silently");
        } catch (final Exception exc) {
            return BrokerTokenResponse.createErrorAndSubError(
                    mResultAdapter.errorInternalFromException(576582549, exc),
                    "Unexpected exception thrown while obtaining token silently");
        } finally {
            // The finally block runs on the early returns from the catch branches too, so
            // telemetry is flushed on every exit.
            flushCommonTelemetry(authParameters.getCorrelationId());
        }

        return brokerAcquireTokenSilentFlowResponse;
    }

    @Override
    public void getTokenInteractively(@NonNull AuthParametersInternal authParameters, @NonNull TelemetryInternal telemetry, @NonNull BrokerEventSink eventSink) {
        // The activity is resolved on the caller's thread; an unknown handle yields null, which is
        // passed on to the request converter.
        final UxContext uxContext = UxContextManager.getInstance().getUxContext(authParameters.getUxContextHandle());
        final Activity activity = (uxContext != null) ? uxContext.getActivity() : null;
        // Work moves to a background thread, so this method returns at once and the result arrives
        // only through eventSink.
        mThreadManager.startThread(new AsyncTask() {
            @Override
            public void execute() {
                BrokerTokenResponse tokenResponse;

                try {
                    // The result callback is registered before the request so it is in place while
                    // the broker's authorization UI runs; because this sits inside try, the
                    // finally block still unregisters if anything later fails.
                    registerResultReceiver();
                    final InteractiveTokenCommandParameters interactiveTokenCommandParameters =
                            mRequestAdapter.interactiveParametersFromAuthParameters(authParameters, activity, telemetry);
                    AcquireTokenResult acquireTokenResult = mController.acquireToken(interactiveTokenCommandParameters);
                    tokenResponse = mResultAdapter.brokerTokenResponseFromAcquireTokenResult(acquireTokenResult, interactiveTokenCommandParameters, telemetry);
                } catch (final IntuneAppProtectionPolicyRequiredException exception) {
                    tokenResponse = brokerTokenResponseFromIntuneException(exception, authParameters);
                } catch (final BaseException baseException) {
                    tokenResponse = mResultAdapter.brokerTokenResponseFromBaseException(baseException, telemetry);
                } catch (final Exception exc) {
                    tokenResponse = BrokerTokenResponse.createErrorAndSubError(
                            mResultAdapter.errorInternalFromException(576582550, exc),
                            "Unexpected exception thrown while obtaining token interactively");
                } finally {
                    // Unregistering in finally removes the callback under its fixed name whether
                    // the request succeeded or threw.
                    unregisterResultReceiver();
                    flushCommonTelemetry(authParameters.getCorrelationId());
                }

                // Called once, after the finally block and outside the try, so an exception thrown
                // by the sink is not turned into an error response.
                eventSink.onComplete(tokenResponse);
            }
        });
    }

    /**
     * On a background thread, it clears the cached current account and checks the broker holds
     * exactly one current account matching the caller's. It then removes that account through the
     * controller and reports through eventSink. Thrown temp errors keep their own status; any
     * other exception becomes a generic UNEXPECTED error.
     */
    @Override
    public void signOutInteractively(@NonNull AuthParametersInternal authParameters,
                          @NonNull TelemetryInternal telemetry,
                          @NonNull BrokerSignOutEventSink eventSink) {

        mThreadManager.startThread(new AsyncTask() {
            @Override
            public void execute() {
                BrokerSignOutResponse response;

                try {
                    // The accessor can be null, so every cache update below is guarded.
                    DeviceInfoAccessor deviceInfoAccessor = AuthenticatorFactoryInternal.getDeviceInfoAccessor();
                    if (deviceInfoAccessor != null) {
                        // The cached current account is cleared before any check, so it is cleared
                        // even when the sign-out then fails.
                        deviceInfoAccessor.updateCurrentAccountCache(null, telemetry);
                    }
                    final AccountInternal account = authParameters.getAccount();
                    if (account == null) {
                        // A ThrowableTempError raised here is caught below and its carried error
                        // is reported as is.
                        throw TempErrorFactoryImpl.createThrowable(541184785,StatusInternal.API_CONTRACT_VIOLATION, SubStatusInternal.NONE,"Provided account is null");
                    }
                    final String clientId = authParameters.getClientId();
                    // The redirect URI comes from the application context for the broker, not from
                    // authParameters.
                    final String redirectUri = AndroidSystemUtils.getRedirectUriForBroker(mContext);
                    final List<ICacheRecord> accounts = mController.getCurrentAccount(
                            mRequestAdapter.getGetCurrentAccountCommandParams(
                                    authParameters.getCorrelationId(),
                                    clientId,
                                    redirectUri
                            )
                    );

                    // Exactly one current account is required: zero means the account was removed,
                    // and two or more is unexpected.
                    if (accounts.isEmpty()) {
                        throw TempErrorFactoryImpl.createThrowable(541184786,StatusInternal.ACCOUNT_UNUSABLE, SubStatusInternal.ACCOUNT_REMOVED,"No accounts found on the device");
                    } else if (accounts.size() > 1) {
                        throw TempErrorFactoryImpl.createThrowable(541184787,StatusInternal.UNEXPECTED, SubStatusInternal.NONE,"More than one account was found");
                    }

                    final ICacheRecord currentAccount = accounts.get(0);
                    final AccountRecord currentAccountRecord = currentAccount.getAccount();

                    // Home account ids are compared case-insensitively; a mismatch means the
                    // broker's current account is not the one the caller asked to sign out.
                    if (!currentAccountRecord.getHomeAccountId().equalsIgnoreCase(account.getHomeAccountId())) {
                        throw TempErrorFactoryImpl.createThrowable(541184788,StatusInternal.ACCOUNT_UNUSABLE, SubStatusInternal.ACCOUNT_REMOVED,"Account returned by broker does not match account in parameters");
                    }

                    // Removal uses the broker's own record of the account, not the caller's
                    // AccountInternal.
                    mController.removeCurrentAccount(
                            mRequestAdapter.getRemoveCurrentAccountCommandParameters(
                                    currentAccountRecord,
                                    clientId,
                                    redirectUri,
                                    telemetry
                            )
                    );

                    // Success response; the current-account cache is cleared again after the
                    // removal.
                    response = new BrokerSignOutResponse(true, null);
                    if (deviceInfoAccessor != null) {
                        deviceInfoAccessor.updateCurrentAccountCache(null, telemetry);
                    }
                } catch (final TempErrorFactoryImpl.ThrowableTempError brokerError) {
                    response = new BrokerSignOutResponse(true, brokerError.getError());
                } catch (final Exception ex) {
                    // Exceptions that are not temp errors are logged and mapped to a generic
                    // UNEXPECTED error without a message.
                    Logger.error(CLASS_NAME + ":signOutInteractively", "Exception during signOutInteractively: ", ex);
                    response = new BrokerSignOutResponse(true, TempErrorFactory.create(541184789,StatusInternal.UNEXPECTED, SubStatusInternal.NONE, null));
                } finally {
                    flushCommonTelemetry(authParameters.getCorrelationId());
                }

                eventSink.onComplete(response);
            }
        });
    }

    /**
     * Completes synchronously on the caller's thread with an error; no thread is started and no
     * telemetry is flushed.
     */
    @Override
    public void signOutSilently(@NonNull AuthParametersInternal authParameters,
                          @NonNull TelemetryInternal telemetry,
                          @NonNull BrokerSignOutEventSink eventSink) {
        // Not supported
        Logger.error(CLASS_NAME + ":signOutSilently", "signOutInteractively is not supported on android", TempErrorFactoryImpl.createThrowable(529289806,StatusInternal.UNEXPECTED, SubStatusInternal.NONE, "signOutSilently is not supported in android broker"));
        eventSink.onComplete(new BrokerSignOutResponse(true, TempErrorFactory.create(529290375, StatusInternal.UNEXPECTED, SubStatusInternal.NONE, null)));
    }

    /**
     * Takes the shared-device path only when checkDeviceMode is true and device info reports
     * SHARED without error. Every other case, including checkDeviceMode false, where no device
     * query is made at all, reads all accounts via getAccounts. Any exception becomes an error
     * response.
     */
    @Override
    public ReadAccountsResponse getAllAccounts(@NonNull String clientId,
                                               @NonNull UUID correlationId,
                                               boolean checkDeviceMode,
                                               @NonNull TelemetryInternal telemetry) {
        try {
            final String redirectUri = AndroidSystemUtils.getRedirectUriForBroker(mContext);
            DeviceInfoResponse brokerDeviceModeResponse = null;
            if (checkDeviceMode){
                brokerDeviceModeResponse = getDeviceInfo(correlationId, telemetry);
            }
            if (brokerDeviceModeResponse != null && brokerDeviceModeResponse.getError() == null && brokerDeviceModeResponse.getMode() == DeviceMode.SHARED) {
                final List<ICacheRecord> accounts = mController.getCurrentAccount(
                        mRequestAdapter.getGetCurrentAccountCommandParams(
                                correlationId,
                                clientId,
                                redirectUri
                        )
                );

                // A shared device may hold at most one current account; more is reported as an
                // error, while zero yields an empty success list.
                if (accounts.size() > 1) {
                    return ReadAccountsResponse.createError(
                            ErrorInternal.create(541450496,StatusInternal.UNEXPECTED, 0, "Unexpected number of accounts in shared mode")
                    );
                }

                DeviceInfoAccessor deviceInfoAccessor = AuthenticatorFactoryInternal.getDeviceInfoAccessor();
                if (deviceInfoAccessor != null) {
                    // With one account it is converted and cached as the current account; with
                    // none the cache is cleared. A failed conversion returns an error before
                    // either cache is written.
                    if (accounts.size() == 1) {
                        final StorageAdapter adapter = new StorageAdapter();
                        final AccountInternal account = adapter.accountInternalFromAccountRecord(accounts.get(0).getAccount());
                        if (null == account) {
                            return ReadAccountsResponse.createError(
                                    ErrorInternal.create(509167635,StatusInternal.UNEXPECTED, 0, "Invalid shared account")
                            );
                        }
                        deviceInfoAccessor.updateCurrentAccountCache(account, telemetry);
                    } else {
                        deviceInfoAccessor.updateCurrentAccountCache(null, telemetry);
                    }
                    // Device info is written after the account cache, using the response already
                    // fetched above.
                    deviceInfoAccessor.updateDeviceInfoCache(brokerDeviceModeResponse, telemetry);
                }

                return ReadAccountsResponse.createSuccess(
                        mResultAdapter.accountsFromCacheRecords(accounts)
                );
            }

            // Exclusive mode, a failed device query, or checkDeviceMode false all lead here.
            final List<ICacheRecord> accounts = mController.getAccounts(
                    mRequestAdapter.getGetAllAccountsCommandParams(
                            correlationId,
                            clientId,
                            redirectUri
                    )
            );

            return ReadAccountsResponse.createSuccess(
                    mResultAdapter.accountsFromCacheRecords(accounts)
            );
        } catch (final Exception e) {
            return ReadAccountsResponse.createError(
                    mResultAdapter.errorInternalFromException(541450467, e)
            );
        } finally {
            flushCommonTelemetry(correlationId);
        }
    }

    @Override
    public DeviceInfoResponse getDeviceInfo(@NonNull UUID correlationId, @NonNull TelemetryInternal telemetry) {
        DeviceInfoResponse brokerDeviceModeResponse = null;
        final String methodTag = CLASS_NAME + ":getDeviceInfo";
        try {
            // The controller's boolean maps to SHARED when true and EXCLUSIVE otherwise; both
            // responses carry an empty string, an empty map and no error.
            boolean isSharedDevice = mController.getDeviceMode(mRequestAdapter.getGetDeviceModeCommandParams(correlationId));

            if (isSharedDevice) {
                brokerDeviceModeResponse = new DeviceInfoResponse(DeviceMode.SHARED, "", new HashMap<>(), null);
            }
            else {
                brokerDeviceModeResponse = new DeviceInfoResponse(DeviceMode.EXCLUSIVE, "", new HashMap<>(), null);
            }

            // The device-info cache is updated only on success; error responses from the catch
            // branches are not cached.
            DeviceInfoAccessor deviceInfoAccessor = AuthenticatorFactoryInternal.getDeviceInfoAccessor();
            if (deviceInfoAccessor != null) {
                deviceInfoAccessor.updateDeviceInfoCache(brokerDeviceModeResponse, telemetry);
            }
            return brokerDeviceModeResponse;
        } catch (final BaseException baseException) {
            Logger.error(methodTag, "BaseException thrown by Broker for getDeviceInfo ", baseException);
            return DeviceInfoResponseFactory.createFromError(
                    TempErrorFactoryImpl.create(541331743,StatusInternal.UNEXPECTED,baseException)
            );
        } catch (final Exception exc) {
            Logger.error(methodTag, "Exception thrown by Broker for getDeviceInfo ", exc);
            return DeviceInfoResponseFactory.createFromError(
                    TempErrorFactoryImpl.create(521458206,StatusInternal.UNEXPECTED,exc)
            );
        } finally {
            flushCommonTelemetry(correlationId);
        }
    }


    /**
     * Parent window handles do not apply here; every call ends in UnsupportedOperationException,
     * which callers have to expect.
     */
    @Override
    public void setParentWindowHandle(long nativeHwnd) {
        throw new UnsupportedOperationException();
    }

    /**
     * The error argument is ignored; the call only logs a warning.
     */
    @Override
    public void cancelInteractiveFlow(@NonNull ErrorInternal error) {
        Logger.warn(CLASS_NAME + ":cancelInteractiveFlow", "Cancellation is not applicable for android applications, ignoring");
    }

    /**
     * Builds a proof-of-possession scheme from the request details and platform components, then
     * asks the controller for a signed HTTP request. A non-empty result becomes the header value
     * "pop " + shr, so "abc" yields "pop abc". correlationId must be a UUID string, since the
     * finally block parses it with UUID.fromString.
     */
    @Override
    public ShrResultInternal generateSignedHttpRequest(@NonNull String httpMethod,
                                    @NonNull String uriHost,
                                    @NonNull String uriPath,
                                    @NonNull String nonce,
                                    @NonNull String clientId,
                                    @NonNull String correlationId,
                                    @NonNull String requestConfirmation,
                                    @NonNull String homeAccountId) {
        final String methodTag = CLASS_NAME + ":generateSignedHttpRequest";
        AuthorizationHeaderResponse brokerResponse = null;
        final TelemetryInternal telemetryInternal = TelemetryInternal.create("generateSignedHttpRequest", clientId, correlationId);

        try {
            // The URL gets protocol "https", its host from uriHost and its file part from uriPath;
            // a MalformedURLException lands in the contract-violation branch below.
            final URL url = new URL("https", uriHost, uriPath);

            // Platform components are created from the context on each call to supply the
            // clock-skew and device PoP managers.
            final IPlatformComponents components = AndroidPlatformComponents.createFromContext(mContext);
            final PopAuthenticationSchemeInternal popAuthenticationSchemeInternal =
                    new PopAuthenticationSchemeInternal(components.getClockSkewManager(), components.getDefaultDevicePopManager(),
                            httpMethod, url, nonce, requestConfirmation);
            final GenerateShrCommandParameters generateShrCommandParams = mRequestAdapter.getGenerateShrCommandParams(clientId, homeAccountId, popAuthenticationSchemeInternal);
            final GenerateShrResult generateShrResult = mController.generateSignedHttpRequest(generateShrCommandParams);

            // TextUtils.isEmpty treats null and "" alike, so both take the error branch with the
            // controller's error message.
            if (!TextUtils.isEmpty(generateShrResult.getShr())) {
                brokerResponse = AuthorizationHeaderResponse.createSuccess("pop " + generateShrResult.getShr(), telemetryInternal);
            } else {
                Logger.error(methodTag, "Failed to generate SHR result. " + generateShrResult.getErrorMessage() + "\nError Code" + generateShrResult.getErrorCode(), null);
                brokerResponse = AuthorizationHeaderResponse.createError(ErrorInternal.create(575949019,StatusInternal.UNEXPECTED, 0, generateShrResult.getErrorMessage()));
            }
        } catch (final MalformedURLException exception) {
            Logger.error(methodTag, "Exception thrown for invalid url by Broker for generateSignedHttpRequest ", exception);
            brokerResponse = AuthorizationHeaderResponse.createError(ErrorInternal.create(575949020,StatusInternal.API_CONTRACT_VIOLATION, 0, "Please check the values of UriHost and UriPath"));
        } catch (final BaseException baseException) {
            Logger.error(methodTag, "BaseException thrown by Broker for generateSignedHttpRequest ", baseException);
            // Only the "unsupported_broker_version" code maps to INTERACTION_REQUIRED with the
            // incompatible-broker sub-status; other BaseExceptions get a fixed message, not the
            // exception's own.
            if ("unsupported_broker_version".equals(baseException.getErrorCode())) {
                brokerResponse = AuthorizationHeaderResponse.createError(ErrorInternal.createWithSubStatus(572844237, StatusInternal.INTERACTION_REQUIRED, SubStatusInternal.INCOMPATIBLE_BROKER_VERSION, 0, baseException.getMessage()));
            } else {
                brokerResponse = AuthorizationHeaderResponse.createError(
                        ErrorInternal.create(573176018, StatusInternal.UNEXPECTED, 0, "BaseException thrown while processing request to broker.")
                );
            }
        } catch (final Exception exc) {
            Logger.error(methodTag, "Exception thrown by Broker for generateSignedHttpRequest ", exc);
            brokerResponse = AuthorizationHeaderResponse.createError(
                    ErrorInternal.create(575949021,StatusInternal.UNEXPECTED, 0, "Exception thrown by Broker for generateSignedHttpRequest")
            );
        } finally {
            flushCommonTelemetry(UUID.fromString(correlationId));
        }

        // The telemetry object created at the start is returned together with the header or error.
        return ShrResultInternal.create(brokerResponse, telemetryInternal);
    }

    /**
     * Completes the listener synchronously with an UNEXPECTED error; none of the inputs are used.
     */
    @Override
    public void acquireSsoCookies(@NonNull AuthParametersInternal authParameters,
                                  @Nullable UUID correlationId,
                                  @Nullable AccountInternal account,
                                  @Nullable String ssoUrl,
                                  @NonNull SsoTokenEventSink listener,
                                  @NonNull TelemetryInternal telemetry) {
        final String methodTag = CLASS_NAME + ":generateSignedHttpRequest";
        listener.onComplete(SsoTokenResultInternal.createError(ErrorInternal.create(570775267,StatusInternal.UNEXPECTED, 0, methodTag + "is not implemented on Android.")));
    }

    // Registers a callback for the authorization result sent back from the broker
    // and forwards the request and result codes to onFinishAuthorizationSession
    private void registerResultReceiver() {
        // The callback is keyed by a fixed name that must match the one in
        // unregisterResultReceiver.
        LocalBroadcaster.INSTANCE.registerCallback(
                "return_authorization_request_result",
                new LocalBroadcaster.IReceiverCallback() {
                    @Override
                    public void onReceive(@NonNull final PropertyBag bundle) {
                        // Missing request or result codes default to 0 before being forwarded.
                        int actualRequestCode = bundle.getOrDefault("com.microsoft.identity.client.request.code", 0);
                        int resultCode = bundle.getOrDefault("com.microsoft.identity.client.result.code", 0);
                        mController.onFinishAuthorizationSession(actualRequestCode, resultCode, bundle);
                    }
                }
        );
    }

    /**
     * Removes the callback by the same fixed name used in registerResultReceiver.
     */
    private void unregisterResultReceiver() {
        LocalBroadcaster.INSTANCE.unregisterCallback(
                "return_authorization_request_result"
        );
    }

    /**
     * Turns an app-protection-policy exception into an INTERACTION_REQUIRED /
     * PROTECTION_POLICY_REQUIRED response carrying an account. It first searches the broker's
     * accounts, then falls back to an account built from the exception's fields. If the account
     * query fails, an error without an account is returned instead. The redirect URI here comes
     * from authParameters.
     */
    private BrokerTokenResponse brokerTokenResponseFromIntuneException(IntuneAppProtectionPolicyRequiredException exception, AuthParametersInternal authParameters) {
        final String methodTag = CLASS_NAME + ":brokerTokenResponseFromIntuneException";

        // get broker accounts
        final List<ICacheRecord> brokerCacheRecords = new ArrayList<>();

        try {
            final List<ICacheRecord> accounts = mController.getAccounts(
                    mRequestAdapter.getGetAllAccountsCommandParams(
                            authParameters.getCorrelationId(),
                            authParameters.getClientId(),
                            authParameters.getRedirectUri()
                    )
            );

            brokerCacheRecords.addAll(accounts);
        } catch (final BaseException baseException) {
            // An incompatible broker gets its own sub-status; any other BaseException becomes a
            // generic UNEXPECTED error.
            if ("unsupported_broker_version".equals(baseException.getErrorCode())) {
                return BrokerTokenResponse.createErrorAndSubError(
                        ErrorInternal.createWithSubStatus(572844238, StatusInternal.INTERACTION_REQUIRED, SubStatusInternal.INCOMPATIBLE_BROKER_VERSION,0, AndroidLoggingUtils.PII(baseException.getMessage())),
                        "Request cannot be processed due to incompatible broker.");
            }

            return BrokerTokenResponse.createErrorAndSubError(
                    ErrorInternal.create(573159189,StatusInternal.UNEXPECTED,0, baseException.getMessage()),
                    "Unexpected error thrown while querying broker accounts.");
        } catch (final Exception exc) {
            Logger.error(methodTag, "Exception thrown by Broker for getAccounts ", exc);
            return BrokerTokenResponse.createErrorAndSubError(
                    ErrorInternal.create(573159190,StatusInternal.UNEXPECTED,0, AndroidLoggingUtils.PII(exc.getMessage())),
                    "Unexpected error thrown while querying broker accounts.");
        }

        // Matching runs on the converted account list, not on the raw cache records.
        final List<AccountInternal> brokerAccounts = mResultAdapter.accountsFromCacheRecords(brokerCacheRecords);

        // Find matching account using ADAL local_account_id
        for (final AccountInternal currentAccount : brokerAccounts) {
            // Compares each account's local account id with the exception's user id; the first
            // match is returned.
            if (ObjectUtils.equals(currentAccount.getLocalAccountId(), exception.getAccountUserId())) {
                return BrokerTokenResponse.createErrorWithAccount(
                        ErrorInternal.createWithSubStatus(587298003, StatusInternal.INTERACTION_REQUIRED, SubStatusInternal.PROTECTION_POLICY_REQUIRED,0,
                                ExceptionUtils.formatExceptionMessage(exception)),
                        exception.getOAuthSubErrorCode() != null ? exception.getOAuthSubErrorCode() : "",
                        currentAccount
                );
            }
        }

        Logger.warn(methodTag, "Unexpected: Unable to get WPJ account from brokerusing information from IntuneAppProtectionPolicyRequiredException for account");

        // Fallback: the account is built from the user id, tenant id and UPN carried by the
        // exception.
        final String uniqueId = exception.getAccountUserId();
        final String tenantId = exception.getTenantId();
        final String accountUpn = exception.getAccountUpn();

        // If any of the three fields is null, no account can be built, so an error without an
        // account is returned.
        if (uniqueId == null || tenantId == null || accountUpn == null) {
            // Unable to create the AccountInternal to include in the BrokerResult
            return BrokerTokenResponse.createErrorAndSubError(
                    ErrorInternal.createWithSubStatus(526775320, StatusInternal.INTERACTION_REQUIRED, SubStatusInternal.PROTECTION_POLICY_REQUIRED,0,
                            ExceptionUtils.formatExceptionMessage(exception)),
                    "IntuneAppProtectionPolicyRequiredException did not return all account fields because the user could not be signed in."
            );
        }

        // Example: user id "u1" and tenant id "t1" give home account id "u1.t1", local account id
        // "u1" and realm "t1"; the UPN becomes the username.
        final String homeAccountId = uniqueId +
                "." +
                tenantId;
        final String localAccountId = uniqueId;
        final String username = accountUpn;
        // The remaining fields are empty strings, zero expiry and empty claims; homeAccountId is
        // passed twice to AccountInternal.create.
        final String environment = "";
        final AuthorityType authorityType = AuthorityType.MS_STS;
        final String givenName = "";
        final String familyName = "";
        final String middleName = "";
        final String alternativeAccountId = "";
        final String sid = "";
        final String realm = tenantId;
        final HashMap<String, String> claims = new HashMap<>();
        final long expiresOn = 0;
        final String dTDeviceId = "";
        final String refreshTokenAge = "";
        final String usState = "";

        final AccountInternal constructedAccountInternal = AccountInternal.create(homeAccountId,
                environment, realm, localAccountId, authorityType, username, givenName,
                familyName, middleName, alternativeAccountId, sid, homeAccountId, claims, expiresOn, dTDeviceId, refreshTokenAge, usState);

        return BrokerTokenResponse.createErrorWithAccount(
                ErrorInternal.createWithSubStatus(526775321, StatusInternal.INTERACTION_REQUIRED, SubStatusInternal.PROTECTION_POLICY_REQUIRED,0, ExceptionUtils.formatExceptionMessage(exception)),
                exception.getOAuthSubErrorCode() != null ? exception.getOAuthSubErrorCode() : "",
                constructedAccountInternal
        );
    }

    /**
     * Uses the correlation id's string form as the flush key; does nothing when the telemetry
     * instance is null.
     */
    private void flushCommonTelemetry(@NonNull final UUID correlationId) {
        if (null != mCommonTelemetry) {
            mCommonTelemetry.flush(correlationId.toString());
        }
    }

    /**
     * The transport is picked once, using the broker package active at the first call: content
     * provider first, then bound service, then account manager. Returns true only when hello
     * through that transport returns non-null. Only BaseException is caught; other exceptions
     * reach the caller.
     */
    private boolean isMinimumBrokerVersionInstalled(final String minimumBrokerVersion){
        try {
            if (null == mStrategy) {
                final String brokerPackageName = mController.getActiveBrokerPackageName();

                final ContentProviderStrategy providerStrategy = new ContentProviderStrategy(mContext);
                if (providerStrategy.isBrokerContentProviderAvailable(brokerPackageName)) {
                    mStrategy = providerStrategy;
                } else {
                    // Fall back to the bound service, then to the account manager
                    final MicrosoftAuthClient client = new MicrosoftAuthClient(mContext);
                    if (client.isBoundServiceSupported(brokerPackageName)) {
                        mStrategy = new BoundServiceStrategy<>(client);
                    } else if (AccountManagerUtil.canUseAccountManagerOperation(mContext)) {
                        mStrategy = new AccountManagerAddAccountStrategy(mContext);
                    }
                }
            }

            // With no usable transport, mStrategy stays null and this returns false without
            // contacting the broker.
            if (null != mStrategy && mController.hello(mStrategy, minimumBrokerVersion) != null) {
                return true;
            }
        } catch (final BaseException exception){
            // any exception means the required version could not be confirmed, so false is returned
        }

        return false;
    }
}
