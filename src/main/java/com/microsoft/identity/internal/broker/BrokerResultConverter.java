/*
 * Converts the outcome of a broker token request into BrokerTokenResponse and ErrorInternal
 * objects, and turns cache records into AccountInternal lists. A successful AcquireTokenResult
 * becomes a success response, with a telemetry flag taken from the token response's extra
 * parameters. A failed result is first turned into a BaseException and then sent through
 * brokerTokenResponseFromBaseException. That method picks a status, sub-status and fixed tag,
 * first by exception type, then by "Code:<n>" network codes, then by error code string. The class
 * keeps no state, so its methods may be called in any order.
 */
package com.microsoft.identity.internal.broker;

import android.text.TextUtils;

import com.microsoft.identity.common.exception.BrokerCommunicationException;
import com.microsoft.identity.common.java.cache.ICacheRecord;
import com.microsoft.identity.common.java.commands.parameters.CommandParameters;
import com.microsoft.identity.common.java.controllers.ExceptionAdapter;
import com.microsoft.identity.common.java.exception.BaseException;
import com.microsoft.identity.common.java.exception.IntuneAppProtectionPolicyRequiredException;
import com.microsoft.identity.common.java.exception.ServiceException;
import com.microsoft.identity.common.java.exception.UiRequiredException;
import com.microsoft.identity.common.java.exception.UserCancelException;
import com.microsoft.identity.common.java.result.AcquireTokenResult;
import com.microsoft.identity.common.java.result.ILocalAuthenticationResult;
import com.microsoft.identity.common.java.util.StringUtil;
import com.microsoft.identity.internal.AccountInternal;
import com.microsoft.identity.internal.BrokerTokenResponse;
import com.microsoft.identity.internal.ErrorInternal;
import com.microsoft.identity.internal.StatusInternal;
import com.microsoft.identity.internal.SubStatusInternal;
import com.microsoft.identity.internal.TelemetryInternal;
import com.microsoft.identity.internal.storage.StorageAdapter;
import com.microsoft.identity.internal.utils.ExceptionUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Converter class, for broker results.
 */
public class BrokerResultConverter {

    /**
     * @return A successful BrokerTokenResponse, or an error response built from the failed result.
     */
    public BrokerTokenResponse brokerTokenResponseFromAcquireTokenResult(final AcquireTokenResult acquireTokenResult,
                                                                         final CommandParameters commandParameters,
                                                                         final TelemetryInternal telemetry) {
        // Both conditions must hold for the success path. A result flagged as succeeded but
        // carrying no local authentication result is still handled as a failure.
        if (acquireTokenResult.getSucceeded() && null != acquireTokenResult.getLocalAuthenticationResult()) {
            // Records telemetry before the success response is built, so the "ccs_used" field is
            // already set when the caller gets the response.
            addCachedCredTelemetry(acquireTokenResult, telemetry);
            return getSuccessfulBrokerTokenResponse(acquireTokenResult.getLocalAuthenticationResult());
        } else {
            // On failure, the adapter turns the result and the command parameters into a single
            // BaseException. All error mapping below then works from that exception's type and
            // error code.
            final BaseException exception = ExceptionAdapter.exceptionFromAcquireTokenResult(
                    acquireTokenResult,
                    commandParameters
            );
            return brokerTokenResponseFromBaseException(exception, telemetry);
        }
    }

    /**
     * Takes a List<ICacheRecord> and converts the contained AccountRecords to a List<AccountInternal>
     * @param cacheRecords the cache records to convert.
     * @return An ArrayList of AccountInternal objects.
     */
    public ArrayList<AccountInternal> accountsFromCacheRecords(final List<ICacheRecord> cacheRecords) {
        // Starts empty, so an empty input list gives an empty result list.
        final ArrayList<AccountInternal> accounts = new ArrayList<>();
        // One adapter instance is created per call and reused for every record in the loop.
        final StorageAdapter storageAdapter = new StorageAdapter();

        for (final ICacheRecord cacheRecord : cacheRecords) {
            // Only the account record of each cache record is converted. Any other credentials in
            // the record are ignored here.
            final AccountInternal accountInternal = storageAdapter.accountInternalFromAccountRecord(
                    cacheRecord.getAccount()
            );

            // Records the adapter cannot convert come back as null and are skipped. The output can
            // therefore be shorter than the input, but it never holds null entries.
            if (null != accountInternal) {
                accounts.add(accountInternal);
            }
        }

        return accounts;
    }

    /**
     * Maps a BaseException to an error response in three stages, each of which may return early.
     * First come type-specific branches for UI-required, user-cancel and broker communication
     * errors. Next, after telemetry is recorded, come the "Code:<n>" network codes. Last comes a
     * switch on the error code string. Every response carries the same id and, except for the
     * fixed network messages, the formatted exception message.
     */
    public BrokerTokenResponse brokerTokenResponseFromBaseException(final BaseException exception,
                                                                    final TelemetryInternal telemetry) {
        // Must be non-null. Both the equals checks and the string switch below dereference it, so
        // a null code would throw NullPointerException.
        String errorCode = exception.getErrorCode();

        String stacks = ExceptionUtils.getStackTracesFromException(exception, false);

        // Identifier derived from the error code and the stack traces.
        int id = (errorCode + " " + stacks).hashCode();

        // This message is reused as the error text for every non-network mapping. The network
        // "Code:<n>" cases replace it with fixed messages.
        String logMessage = ExceptionUtils.formatExceptionMessage(exception);
        // Stays NONE unless the Intune or ServiceException branch below replaces it. So every
        // BrokerCommunicationException category and every exception of another type keeps NONE.
        SubStatusInternal subStatus = SubStatusInternal.NONE;
        String oAuthSubErrorCode;

        // This branch and the next return before any telemetry fields are set. UI-required and
        // user-cancel errors therefore never record the server error codes.
        if (exception instanceof UiRequiredException) {
            return BrokerTokenResponse.createErrorAndSubError(ErrorInternal
                            .createWithSubStatus(524884192,
                                    StatusInternal.INTERACTION_REQUIRED,
                                    SubStatusInternal.NONE,
                                    id,
                                    logMessage),
                    ""
            );
        } else if (exception instanceof UserCancelException) {
            return BrokerTokenResponse.createErrorAndSubError(ErrorInternal
                            .createWithSubStatus(524884193,
                                    StatusInternal.USER_CANCELED,
                                    SubStatusInternal.NONE,
                                    id,
                                    logMessage),
                    ""
            );
        } else if (exception instanceof IntuneAppProtectionPolicyRequiredException) {
            // This check runs before the ServiceException check. An exception that matches both
            // therefore takes this branch and always gets PROTECTION_POLICY_REQUIRED, whatever its
            // error code.
            final IntuneAppProtectionPolicyRequiredException intuneAppProtectionPolicyRequiredException =
                    (IntuneAppProtectionPolicyRequiredException) exception;
            subStatus = SubStatusInternal.PROTECTION_POLICY_REQUIRED;
            oAuthSubErrorCode = intuneAppProtectionPolicyRequiredException.getOAuthSubErrorCode();
        } else if (exception instanceof ServiceException) {
            final ServiceException serviceException = (ServiceException) exception;
            // The sub-status comes from the error code and the sub error code together. Only
            // "invalid_grant" with a non-empty sub code gives something other than NONE.
            subStatus = getSubStatusInternal(errorCode, serviceException.getOAuthSubErrorCode());
            oAuthSubErrorCode = serviceException.getOAuthSubErrorCode();
        } else {
            // Only three categories return here, each with a fixed tag and the category name as
            // the sub error. subStatus is still NONE on this path.
            if (exception instanceof BrokerCommunicationException) {
                final BrokerCommunicationException brokerCommunicationException = (BrokerCommunicationException) exception;
                final BrokerCommunicationException.Category category = brokerCommunicationException.getCategory();

                switch (category) {
                    case OPERATION_NOT_SUPPORTED_ON_CLIENT_SIDE:
                        return BrokerTokenResponse.createErrorAndSubError(
                                ErrorInternal.createWithSubStatus(
                                        523540494,
                                        StatusInternal.API_CONTRACT_VIOLATION,
                                        subStatus,
                                        id,
                                        logMessage
                                ),
                                category.toString());
                    case OPERATION_NOT_SUPPORTED_ON_SERVER_SIDE:
                        return BrokerTokenResponse.createErrorAndSubError(
                                ErrorInternal.createWithSubStatus(
                                        523540495,
                                        StatusInternal.API_CONTRACT_VIOLATION,
                                        subStatus,
                                        id,
                                        logMessage
                                ),
                                category.toString());
                    case CONNECTION_ERROR:
                        return BrokerTokenResponse.createErrorAndSubError(
                                ErrorInternal.createWithSubStatus(
                                        523540496,
                                        StatusInternal.UNEXPECTED,
                                        subStatus,
                                        id,
                                        logMessage
                                ),
                                category.toString());
                    // Any other category falls through. It is then mapped by its error code
                    // string, like any other exception that is not a service exception.
                    default:
                        break;
                }
            }
            // Exceptions that carry no OAuth sub error code get an empty one, so the later equals
            // checks and the response always have a non-null value.
            oAuthSubErrorCode = "";
        }

        // The Intune and service branches copy the sub code straight from the exception, which may
        // be null. Normalizing it here means createErrorAndSubError is never given null.
        if (oAuthSubErrorCode == null) {
            oAuthSubErrorCode = "";
        }

        // These codes go to telemetry, and the "invalid_request" case reads the error code again
        // below.
        String cliTelemErrorCode = exception.getCliTelemErrorCode();
        String cliTelemSubErrorCode = exception.getCliTelemSubErrorCode();

        String cliTelemErrorCodeTag = "server_error_code";
        String cliTelemSubErrorCodeTag = "server_suberror_code";

        // Each field is written only when its value is non-empty and not "0". An absent or zero
        // code therefore leaves the telemetry field unset.
        addTelemetryForValidError(telemetry, cliTelemErrorCodeTag, cliTelemErrorCode);
        addTelemetryForValidError(telemetry, cliTelemSubErrorCodeTag, cliTelemSubErrorCode);

        // Network failures are reported with error codes of the form "Code:<n>".
        if (errorCode.equals(String.format("Code:%s", -2))) {
            // Of the seven network codes, -2, -8 and -11 replace the computed sub-status with a
            // fixed network sub-status. The other four pass subStatus through unchanged.
            return BrokerTokenResponse
                    .createErrorAndSubError(ErrorInternal
                                    .createWithSubStatus(524027801,
                                            StatusInternal.NO_NETWORK,
                                            SubStatusInternal.NETWORK_INFRA_FAILED,
                                            id,
                                            "Cannot resolve network host."),
                            oAuthSubErrorCode
                    );
        } else if (errorCode.equals(String.format("Code:%s", -6))) {
            // For example, an exception with error code "Code:-6" returns NO_NETWORK with the
            // message "Connect error." in place of the formatted exception message.
            return BrokerTokenResponse
                    .createErrorAndSubError(ErrorInternal
                                    .createWithSubStatus(524027802,
                                            StatusInternal.NO_NETWORK,
                                            subStatus,
                                            id,
                                            "Connect error."),
                            oAuthSubErrorCode
                    );
        } else if (errorCode.equals(String.format("Code:%s", -8))) {
            return BrokerTokenResponse
                    .createErrorAndSubError(ErrorInternal
                                    .createWithSubStatus(524027803,
                                            StatusInternal.NETWORK_TEMPORARILY_UNAVAILABLE,
                                            SubStatusInternal.NETWORK_TIMEOUT,
                                            id,
                                            "The request has timed out."),
                            oAuthSubErrorCode
                    );
        } else if (errorCode.equals(String.format("Code:%s", -11))) {
            return BrokerTokenResponse
                    .createErrorAndSubError(ErrorInternal
                                    .createWithSubStatus(524027804,
                                            StatusInternal.NETWORK_TEMPORARILY_UNAVAILABLE,
                                            SubStatusInternal.NETWORK_INFRA_FAILED,
                                            id,
                                            "Failed to perform SSL handshake."),
                            oAuthSubErrorCode
                    );
        } else if (errorCode.equals(String.format("Code:%s", -1))) {
            // -1 is the only network code mapped to UNEXPECTED. It still keeps the computed
            // sub-status and the oAuth sub code.
            return BrokerTokenResponse
                    .createErrorAndSubError(ErrorInternal
                                    .createWithSubStatus(524027805,
                                            StatusInternal.UNEXPECTED,
                                            subStatus,
                                            id,
                                            "Generic error."),
                            oAuthSubErrorCode
                    );
        } else if (errorCode.equals(String.format("Code:%s", -5))) {
            // -5 and -10 use tags from a different numeric range than the other network codes, but
            // they follow the same pattern.
            return BrokerTokenResponse
                    .createErrorAndSubError(ErrorInternal
                                    .createWithSubStatus(509691334,
                                            StatusInternal.NO_NETWORK,
                                            subStatus,
                                            id,
                                            "Invalid authentication credentials for a proxy server."),
                            oAuthSubErrorCode
                    );
        } else if (errorCode.equals(String.format("Code:%s", -10))) {
            return BrokerTokenResponse
                    .createErrorAndSubError(ErrorInternal
                                    .createWithSubStatus(509691335,
                                            StatusInternal.INCORRECT_CONFIGURATION,
                                            subStatus,
                                            id,
                                            "Unsupported Scheme."),
                            oAuthSubErrorCode
                    );
        }

        // Every case below assigns this before it breaks, and default covers the rest, so it is
        // always set when used.
        ErrorInternal errorInternal;

        // Matching is exact and case-sensitive, against OAuth-style codes and full English
        // messages alike. A code that differs in case or wording goes to the default case.
        switch (errorCode) {
            case "invalid_instance":
            case "authority_url_not_valid":
                errorInternal = ErrorInternal.createWithSubStatus(524886021,
                        StatusInternal.AUTHORITY_UNTRUSTED,
                        subStatus,
                        id,
                        logMessage);
                break;
            case "device_network_not_available_doze_mode":
                errorInternal = ErrorInternal.createWithSubStatus(512337355,
                        StatusInternal.NO_NETWORK,
                        subStatus,
                        id,
                        logMessage);
                break;
            case "server_error":
            case "service_not_available":
            case "temporarily_unavailable":
            case "request_timeout":
            case "unknown_error":
                // These five codes share a tag and a status. Only "request_timeout" changes the
                // sub-status, to NETWORK_INFRA_FAILED; the others keep the computed one.
                SubStatusInternal subStatusInternal = subStatus;
                if ("request_timeout".equals(errorCode)) {
                    subStatusInternal = SubStatusInternal.NETWORK_INFRA_FAILED;
                }
                errorInternal = ErrorInternal.createWithSubStatus(524886016,
                        StatusInternal.SERVER_TEMPORARILY_UNAVAILABLE,
                        subStatusInternal,
                        id,
                        logMessage);
                break;
            case "The redirectUri for broker is invalid":
            case "No available browser installed on the device.":
            case "multiple_account_pca_init_fail_on_shared_device":
            case "Certificate encoding is not generated":
            case "invalid_scope":
            case "App package name is not found in the package manager":
            case "chrome_not_installed":
            case "Calling app could not be verified":
            case "single_account_pca_init_fail_account_mode":
            case "unsupported_url":
            case "webcp_uri_invalid":
            case "authority_validation_not_supported":
            case "Device certificate request is invalid":
            case "Package name is not resolved":
            case "Redirect url scheme not SSL protected":
            case "unauthorized_client":
            case "Account is missing schema-required fields.":
            case "multiple_account_pca_init_fail_account_mode":
            case "malformed_url":
            case "Signature could not be verified":
                // Every code listed above gets this one tag and API_CONTRACT_VIOLATION, so the
                // caller cannot tell them apart except through the log message.
                errorInternal = ErrorInternal.createWithSubStatus(524886024,
                        StatusInternal.API_CONTRACT_VIOLATION,
                        subStatus,
                        id,
                        logMessage);
                break;
            case "no_account_found":
                errorInternal = ErrorInternal.createWithSubStatus(524886018,
                        StatusInternal.INTERACTION_REQUIRED,
                        SubStatusInternal.DEFAULT_ACCOUNT_NOT_FOUND,
                        id,
                        logMessage);
                break;
            case "Failed to bind the service in broker app":
                errorInternal = ErrorInternal.createWithSubStatus(523547078,
                        StatusInternal.UNEXPECTED,
                        subStatus,
                        id,
                        logMessage);
                break;
            case "Broker request cancelled":
            case "auth_cancelled_by_sdk":
                errorInternal = ErrorInternal.createWithSubStatus(524886017,
                        StatusInternal.APPLICATION_CANCELED,
                        subStatus,
                        id,
                        logMessage);
                break;
            case "Credential is missing schema-required fields.":
                errorInternal = ErrorInternal.createWithSubStatus(523768398,
                        StatusInternal.UNEXPECTED,
                        subStatus,
                        id,
                        logMessage);
                break;
            case "user_mismatch":
                errorInternal = ErrorInternal.createWithSubStatus(524027806,
                        StatusInternal.USER_SWITCH,
                        subStatus,
                        id,
                        logMessage);
                break;
            case "unsupported_broker_version":
                errorInternal = ErrorInternal.createWithSubStatus(524886022,
                        StatusInternal.INTERACTION_REQUIRED,
                        SubStatusInternal.INCOMPATIBLE_BROKER_VERSION,
                        id,
                        logMessage);
                break;
            case "invalid_grant":
                // The sub code decides the status. "transfer_token_expired" counts as a user
                // cancel, and any other value, including the empty string, is UNEXPECTED.
                // subStatus can still carry the detail worked out by getSubStatusInternal.
                if ("transfer_token_expired".equals(oAuthSubErrorCode)) {
                    errorInternal = ErrorInternal.createWithSubStatus(512234202,
                            StatusInternal.USER_CANCELED,
                            subStatus,
                            id,
                            logMessage);
                } else {
                    errorInternal = ErrorInternal
                            .createWithSubStatus(512266830,
                                    StatusInternal.UNEXPECTED,
                                    subStatus,
                                    id,
                                    logMessage);
                }
                break;
            case "missing_parameter":
                errorInternal = ErrorInternal.createWithSubStatus(509691338,
                        StatusInternal.UNEXPECTED,
                        subStatus,
                        id,
                        logMessage);
                break;
            case "invalid_client":
                errorInternal = ErrorInternal.createWithSubStatus(523768399,
                        StatusInternal.API_CONTRACT_VIOLATION,
                        subStatus,
                        id,
                        logMessage);
                break;
            case "device_needs_to_be_managed":
                errorInternal = ErrorInternal.createWithSubStatus(524886019,
                        StatusInternal.INTERACTION_REQUIRED,
                        SubStatusInternal.MDM_REGISTRATION_STARTED,
                        id,
                        logMessage);
                break;
            case "socket_timeout":
            case "io_error":
                errorInternal = ErrorInternal.createWithSubStatus(524884195,
                        StatusInternal.NETWORK_TEMPORARILY_UNAVAILABLE,
                        subStatus,
                        id,
                        logMessage);
                break;
            case "access_denied":
                // Two sub codes, "tts_denied" and "user_skipped", map to USER_CANCELED with
                // separate tags. Any other access_denied, including one with an empty sub code,
                // becomes UNEXPECTED.
                if ("tts_denied".equals(oAuthSubErrorCode)) {
                    errorInternal = ErrorInternal.createWithSubStatus(509874316,
                            StatusInternal.USER_CANCELED,
                            subStatus,
                            id,
                            logMessage);
                } else if ("user_skipped".equals(oAuthSubErrorCode)) {
                    errorInternal = ErrorInternal.createWithSubStatus(509874317,
                            StatusInternal.USER_CANCELED,
                            subStatus,
                            id,
                            logMessage);
                } else {
                    errorInternal = ErrorInternal.createWithSubStatus(512266829,
                            StatusInternal.UNEXPECTED,
                            subStatus,
                            id,
                            logMessage);
                }
                break;
            case "invalid_broker_bundle":
                errorInternal = ErrorInternal.createWithSubStatus(524886023,
                        StatusInternal.INTERACTION_REQUIRED,
                        SubStatusInternal.INCOMPATIBLE_BROKER_VERSION,
                        id,
                        logMessage);
                break;
            case "tokenTransferFailedOTC":
                errorInternal = ErrorInternal.createWithSubStatus(512267355,
                        StatusInternal.USER_CANCELED,
                        subStatus,
                        id,
                        logMessage);
                break;
            case "json_parse_failure":
                errorInternal = ErrorInternal.createWithSubStatus(509691341,
                        StatusInternal.UNEXPECTED,
                        subStatus,
                        id,
                        logMessage);
                break;
            case "Device registration failed":
                errorInternal = ErrorInternal.createWithSubStatus(512262472,
                        StatusInternal.UNEXPECTED,
                        subStatus,
                        id,
                        logMessage);
                break;
            case "state_mismatch":
                errorInternal = ErrorInternal.createWithSubStatus(509691336,
                        StatusInternal.UNEXPECTED,
                        subStatus,
                        id,
                        logMessage);
                break;
            case "tokens_missing":
                errorInternal = ErrorInternal.createWithSubStatus(509691339,
                        StatusInternal.UNEXPECTED,
                        subStatus,
                        id,
                        logMessage);
                break;
            case "User cancelled":
                errorInternal = ErrorInternal.createWithSubStatus(524886020,
                        StatusInternal.USER_CANCELED,
                        subStatus,
                        id,
                        logMessage);
                break;
            case "invalid_resource":
                errorInternal = ErrorInternal.createWithSubStatus(523768400,
                        StatusInternal.API_CONTRACT_VIOLATION,
                        subStatus,
                        id,
                        logMessage);
                break;
            case "illegal_argument_exception":
                errorInternal = ErrorInternal.createWithSubStatus(509691340,
                        StatusInternal.UNEXPECTED,
                        subStatus,
                        id,
                        logMessage);
                break;
            case "device_network_not_available":
                errorInternal = ErrorInternal.createWithSubStatus(524884194,
                        StatusInternal.NO_NETWORK,
                        subStatus,
                        id,
                        logMessage);
                break;
            case "duplicate_command":
                errorInternal = ErrorInternal.createWithSubStatus(509691337,
                        StatusInternal.UNEXPECTED,
                        subStatus,
                        id,
                        logMessage);
                break;
            case "invalid_request":
                // Here the choice depends on the telemetry error code, not on the OAuth sub code.
                // Only the exact string "140000" selects the first tag, and both branches report
                // API_CONTRACT_VIOLATION.
                if ("140000".equals(cliTelemErrorCode)) {
                    errorInternal = ErrorInternal.createWithSubStatus(523768396,
                            StatusInternal.API_CONTRACT_VIOLATION,
                            subStatus,
                            id,
                            logMessage);
                } else {
                    errorInternal = ErrorInternal.createWithSubStatus(523768397,
                            StatusInternal.API_CONTRACT_VIOLATION,
                            subStatus,
                            id,
                            logMessage);
                }
                break;
            default:
                // Unrecognized codes are reported as UNEXPECTED with the computed sub-status. So
                // an unknown service error code can still carry, for example, BAD_TOKEN.
                errorInternal = ErrorInternal.createWithSubStatus(524886025,
                        StatusInternal.UNEXPECTED,
                        subStatus,
                        id,
                        logMessage);
                break;
        }

        // The normalized sub code is passed along on every path that reaches this point, so it is
        // never null.
        return BrokerTokenResponse.createErrorAndSubError(errorInternal,
                oAuthSubErrorCode);
    }

    private void addTelemetryForValidError(TelemetryInternal telemetryInternal, String cliTelemErrorCodeTag,
                                           String cliTelemErrorCode) {
        // The null or empty check comes first, so the equals call never runs on null. The
        // telemetry object is dereferenced only when a value passes both checks.
        if(!StringUtil.isNullOrEmpty(cliTelemErrorCode) && !cliTelemErrorCode.equals("0")){
            telemetryInternal.setField(cliTelemErrorCodeTag, cliTelemErrorCode);
        }
    }

    /**
     * Convert an error to the ErrorInternal object.
     * @param tag the error tag.
     * @param exception the exception.
     * @return the ErrorInternal
     */
    public ErrorInternal errorInternalFromException(int tag, Exception exception) {
        // The message is formatted before any type checks, so both return paths use the same text.
        final String logMessage = ExceptionUtils.formatExceptionMessage(exception);

        // Only BaseException has an error code, so other exceptions go straight to the UNEXPECTED
        // result.
        if (exception instanceof BaseException) {
            final String errorCode = ((BaseException) exception).getErrorCode();
            // Because the constant comes first, this check returns false when the error code is
            // null. Such an exception then falls through to UNEXPECTED.
            if ("unsupported_broker_version".equals(errorCode)) {
                return ErrorInternal
                        .createWithSubStatus(tag,
                                StatusInternal.INTERACTION_REQUIRED,
                                SubStatusInternal.INCOMPATIBLE_BROKER_VERSION,
                                0L,
                                logMessage);
            }
        }
        // Unlike brokerTokenResponseFromBaseException, these results use id 0 and no sub-status,
        // so they do not share ids across identical stacks.
        return ErrorInternal
                .create(tag,
                        StatusInternal.UNEXPECTED,
                        0L,
                        logMessage
                );
    }

    /**
     * Convert a runtime exception to the ErrorInternal object.
     * @param tag the error tag.
     * @param runtimeException the exception.
     * @return the ErrorInternal
     */
    public ErrorInternal UnexpectedErrorFromRuntimeException(int tag,
                                                             Exception runtimeException) {
        // The exception type is not inspected. Every input, checked or unchecked, maps to
        // UNEXPECTED with id 0 and the caller's tag.
        final String logMessage = ExceptionUtils.formatExceptionMessage(runtimeException);

        return ErrorInternal
                .create(tag,
                        StatusInternal.UNEXPECTED,
                        0L,
                        logMessage);
    }


    private BrokerTokenResponse getSuccessfulBrokerTokenResponse(final ILocalAuthenticationResult result) {
        // The extended expiry is parsed from a seconds string, and a null refresh token becomes an
        // empty string. The final flag is true when the token type equals "pop" in any letter
        // case, for example "PoP". An empty map and three empty strings fill the remaining
        // arguments.
        return BrokerTokenResponse.createSuccess(
                        result.getAccessToken(),
                        result.getExpiresOn(),
                        dateFromEpochSecondsString(result.getAccessTokenRecord().getExtendedExpiresOn()),
                        result.getIdToken(),
                        result.getAccountRecord().getClientInfo(),
                        new HashMap<>(),
                        result.getAccountRecord().getLocalAccountId(),
                        result.getAccessTokenRecord().getTarget(),
                        result.getRefreshToken() != null ? result.getRefreshToken() : "",
                        "",
                        "",
                        "",
                        "pop".equalsIgnoreCase(result.getAccessTokenRecord().getAccessTokenType())
        );
    }

    private SubStatusInternal getSubStatusInternal(final String errorCode, final String oAuthSubErrorCode) {

        SubStatusInternal subError;
        // TextUtils.isEmpty treats both null and "" as empty. So "invalid_grant" with no sub code,
        // or any other error code at all, yields NONE.
        if ("invalid_grant".equals(errorCode) && !TextUtils.isEmpty(oAuthSubErrorCode)) {
            // For example, "invalid_grant" with "bad_token" gives BAD_TOKEN. With an unlisted sub
            // code such as "other", it reaches the default case and gives
            // UNKNOWN_INVALID_GRANT_SUB_STATUS.
            switch (oAuthSubErrorCode) {
                case "additional_action":
                    subError = SubStatusInternal.ADDITIONAL_ACTION;
                    break;
                case "bad_token":
                    subError = SubStatusInternal.BAD_TOKEN;
                    break;
                case "protection_policy_required":
                    subError = SubStatusInternal.PROTECTION_POLICY_REQUIRED;
                    break;
                case "basic_action":
                    subError = SubStatusInternal.BASIC_ACTION;
                    break;
                case "client_mismatch":
                    subError = SubStatusInternal.CLIENT_MISMATCH;
                    break;
                case "device_authentication_failed":
                    subError = SubStatusInternal.DEVICE_AUTHENTICATION_FAILED;
                    break;
                case "consent_required":
                    subError = SubStatusInternal.CONSENT_REQUIRED;
                    break;
                case "token_expired":
                    subError = SubStatusInternal.TOKEN_EXPIRED;
                    break;
                case "message_only":
                    subError = SubStatusInternal.MESSAGE_ONLY;
                    break;
                case "user_password_expired":
                    subError = SubStatusInternal.USER_PASSWORD_EXPIRED;
                    break;
                default:
                    subError = SubStatusInternal.UNKNOWN_INVALID_GRANT_SUB_STATUS;
            }
        } else {
            subError = SubStatusInternal.NONE;
        }

        return subError;
    }

    private Date dateFromEpochSecondsString(final String secondsStr) {
        // The input must be a decimal number of seconds. Long.parseLong throws
        // NumberFormatException on null or non-numeric text, and that exception escapes the
        // success path.
        final long secondsLong = Long.parseLong(secondsStr);
        // Converts seconds to milliseconds for the Date constructor. For example, "1700000000"
        // becomes 1700000000000 ms since the epoch.
        final long millisFromSeconds = TimeUnit.SECONDS.toMillis(secondsLong);
        return new Date(millisFromSeconds);
    }

    private void addCachedCredTelemetry(final AcquireTokenResult acquireTokenResult,
                                        final TelemetryInternal telemetry) {
        // Each link in the chain is null-checked in order, so a result without a token result,
        // token response or extra parameters simply records nothing.
        if (acquireTokenResult != null && telemetry != null && acquireTokenResult.getTokenResult() != null
                && acquireTokenResult.getTokenResult().getTokenResponse() != null
                && acquireTokenResult.getTokenResult().getTokenResponse().getExtraParameters() != null) {

            for (Map.Entry<String, String> entry : acquireTokenResult.getTokenResult().getTokenResponse().getExtraParameters()) {
                // The header is looked up by its name. Several matching entries just set the same
                // field to "true" again.
                if ("xms-ccs-requestid".equals(entry.getKey())) {
                    telemetry.setField("ccs_used", "true");
                }
            }
        }
    }

}
