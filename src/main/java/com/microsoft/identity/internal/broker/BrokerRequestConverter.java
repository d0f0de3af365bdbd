/*
 * Turns the SDK's internal auth parameters and plain identifiers into the broker's command
 * parameter objects. There is one builder method for each operation: interactive, silent, account
 * listing, current account, account removal, device mode and SHR generation. The context and
 * configured minimum protocol version are fixed at construction and shared by every method. For
 * token requests, getAuthenticationScheme picks the scheme. A req_cnf query parameter selects a
 * client-key PoP scheme and raises the required broker protocol version. PopParams select a PoP
 * scheme through the factory, and otherwise bearer is used. getExtraQP strips req_cnf and
 * IgnoreSignOut before the remaining query parameters are forwarded.
 */
package com.microsoft.identity.internal.broker;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonParser;
import com.microsoft.identity.common.AndroidPlatformComponents;
import com.microsoft.identity.common.java.authorities.Authority;
import com.microsoft.identity.common.java.authscheme.AbstractAuthenticationScheme;
import com.microsoft.identity.common.java.authscheme.AuthenticationSchemeFactory;
import com.microsoft.identity.common.java.authscheme.BearerAuthenticationSchemeInternal;
import com.microsoft.identity.common.java.authscheme.PopAuthenticationSchemeInternal;
import com.microsoft.identity.common.java.authscheme.PopAuthenticationSchemeWithClientKeyInternal;
import com.microsoft.identity.common.java.commands.parameters.CommandParameters;
import com.microsoft.identity.common.java.commands.parameters.GenerateShrCommandParameters;
import com.microsoft.identity.common.java.commands.parameters.InteractiveTokenCommandParameters;
import com.microsoft.identity.common.java.commands.parameters.RemoveAccountCommandParameters;
import com.microsoft.identity.common.java.commands.parameters.SilentTokenCommandParameters;
import com.microsoft.identity.common.java.dto.AccountRecord;
import com.microsoft.identity.common.java.exception.ClientException;
import com.microsoft.identity.common.java.interfaces.IPlatformComponents;
import com.microsoft.identity.common.java.providers.oauth2.OpenIdConnectPromptParameter;
import com.microsoft.identity.common.java.request.SdkType;
import com.microsoft.identity.internal.AuthParametersInternal;
import com.microsoft.identity.internal.PopParams;
import com.microsoft.identity.internal.TelemetryInternal;
import com.microsoft.identity.internal.storage.StorageAdapter;
import com.microsoft.identity.internal.utils.AndroidSystemUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Holds no mutable state after construction, so one instance can build parameters for any number
 * of requests.
 */
class BrokerRequestConverter {

    /**
     * Replaces the configured minimum whenever the authorization query parameters contain a
     * req_cnf key.
     */
    private static final String MINIMUM_BROKER_PROTOCOL_VERSION_FOR_REQ_CNF = "11.0";

    /**
     * Required broker protocol version for every request except req_cnf token requests.
     */
    private final String mMinBrokerProtocolVersion;
    /**
     * Source of the package name and application version stamped on requests, and of the platform
     * components for every method except the interactive one.
     */
    private final Context mContext;

    BrokerRequestConverter(final Context context, final String minBrokerProtocolVersion) {
        mContext = context;
        mMinBrokerProtocolVersion = minBrokerProtocolVersion;
    }

    /**
     * Converts from AuthParamInternal to CommandParams for Interactive token requests.
     */
    InteractiveTokenCommandParameters interactiveParametersFromAuthParameters(final AuthParametersInternal authParameters,
                                                                              final Activity activity,
                                                                              final TelemetryInternal telemetry) {
        // With query parameters {"req_cnf": ...} this yields "11.0". With a null map or no req_cnf
        // key it yields mMinBrokerProtocolVersion.
        final String requiredBrokerProtocolVersion = isReqCnfRequest(authParameters.getAdditionalQueryParametersForAuthorization()) ?
                MINIMUM_BROKER_PROTOCOL_VERSION_FOR_REQ_CNF :
                mMinBrokerProtocolVersion;

        // Platform components come from the activity rather than the stored context. Any non-null
        // claims string, even an empty one, turns on forceRefresh. The prompt is LOGIN only when
        // isPromptLogin is set, otherwise UNSET. The authority and correlation id must be
        // non-null, because toString is called on them.
        final InteractiveTokenCommandParameters.InteractiveTokenCommandParametersBuilder builder = InteractiveTokenCommandParameters.builder()
                .platformComponents(AndroidPlatformComponents.createFromActivity(activity, null))
                .requiredBrokerProtocolVersion(requiredBrokerProtocolVersion)
                .applicationName(mContext.getPackageName())
                .applicationVersion(AndroidSystemUtils.getApplicationVersion(mContext))
                .clientId(authParameters.getClientId())
                .redirectUri(authParameters.getRedirectUri())
                .sdkType(SdkType.MSAL_CPP)
                .sdkVersion(telemetry.getMsalVersion())
                .authority(Authority.getAuthorityFromAuthorityUrl(authParameters.getAuthority().toString()))
                .claimsRequestJson(authParameters.getClaims())
                .forceRefresh(authParameters.getClaims() != null)
                .scopes(authParameters.getRequestedScopes())
                .extraQueryStringParameters(getExtraQP(authParameters.getAdditionalQueryParametersForAuthorization()))
                .loginHint(authParameters.getUsername())
                .authenticationScheme(getAuthenticationScheme(authParameters, mContext))
                .prompt(authParameters.isPromptLogin() ? OpenIdConnectPromptParameter.LOGIN : OpenIdConnectPromptParameter.UNSET)
                .correlationId(authParameters.getCorrelationId().toString());

        return builder.build();
    }

    /**
     * Converts from AuthParamInternal to CommandParams for Silent token requests.
     */
    SilentTokenCommandParameters silentParametersFromAuthParameters(final AuthParametersInternal authParameters,
                                                                    final TelemetryInternal telemetry) {
        // Same req_cnf rule as the interactive path, so both token paths ask the broker for the
        // same protocol level.
        final String requiredBrokerProtocolVersion = isReqCnfRequest(authParameters.getAdditionalQueryParametersForAuthorization()) ?
                MINIMUM_BROKER_PROTOCOL_VERSION_FOR_REQ_CNF :
                mMinBrokerProtocolVersion;

        // Unlike the interactive builder, this sets no extra query parameters, login hint or
        // prompt. The account is converted to an AccountRecord through a fresh StorageAdapter.
        final SilentTokenCommandParameters.SilentTokenCommandParametersBuilder builder = SilentTokenCommandParameters.builder()
                .platformComponents(AndroidPlatformComponents.createFromContext(mContext))
                .requiredBrokerProtocolVersion(requiredBrokerProtocolVersion)
                .applicationName(mContext.getPackageName())
                .applicationVersion(AndroidSystemUtils.getApplicationVersion(mContext))
                .clientId(authParameters.getClientId())
                .redirectUri(authParameters.getRedirectUri())
                .sdkType(SdkType.MSAL_CPP)
                .sdkVersion(telemetry.getMsalVersion())
                .authority(Authority.getAuthorityFromAuthorityUrl(authParameters.getAuthority().toString()))
                .account(new StorageAdapter().accountRecordFromAccountInternal(authParameters.getAccount()))
                .authenticationScheme(getAuthenticationScheme(authParameters, mContext))
                .claimsRequestJson(authParameters.getClaims())
                .forceRefresh(authParameters.getClaims() != null)
                .scopes(authParameters.getRequestedScopes())
                .correlationId(authParameters.getCorrelationId().toString());

        return builder.build();
    }

    /**
     * Carries only client id, redirect URI, protocol version and correlation id. No application
     * name, version or SDK fields are set.
     */
    CommandParameters getGetAllAccountsCommandParams(final UUID correlationId,
                                                     final String clientId,
                                                     final String redirectUri) {
        return CommandParameters.builder()
                .clientId(clientId)
                .platformComponents(AndroidPlatformComponents.createFromContext(mContext))
                .requiredBrokerProtocolVersion(mMinBrokerProtocolVersion)
                .redirectUri(redirectUri)
                .correlationId(correlationId.toString())
                .build();
    }

    /**
     * Identical to the account-listing parameters except that isSharedDevice is set to true.
     */
    CommandParameters getGetCurrentAccountCommandParams(final UUID correlationId,
                                                        final String clientId,
                                                        final String redirectUri) {
        return CommandParameters.builder()
                .clientId(clientId)
                .platformComponents(AndroidPlatformComponents.createFromContext(mContext))
                .requiredBrokerProtocolVersion(mMinBrokerProtocolVersion)
                .redirectUri(redirectUri)
                .isSharedDevice(true)
                .correlationId(correlationId.toString())
                .build();
    }

    /**
     * Marks the request as shared-device and passes an empty browser safe list. Unlike the other
     * builders, it sets no correlation id.
     */
    RemoveAccountCommandParameters getRemoveCurrentAccountCommandParameters(final AccountRecord accountToRemove,
                                                                            final String clientId,
                                                                            final String redirectUri,
                                                                            final TelemetryInternal telemetry) {
        return RemoveAccountCommandParameters.builder()
                .platformComponents(AndroidPlatformComponents.createFromContext(mContext))
                .applicationName(mContext.getPackageName())
                .applicationVersion(AndroidSystemUtils.getApplicationVersion(mContext))
                .clientId(clientId)
                .isSharedDevice(true)
                .redirectUri(redirectUri)
                .requiredBrokerProtocolVersion(mMinBrokerProtocolVersion)
                .sdkType(SdkType.MSAL_CPP)
                .sdkVersion(telemetry.getMsalVersion())
                .account(accountToRemove)
                .browserSafeList(new ArrayList<>())
                .build();
    }

    /**
     * The only builder without a client id or redirect URI. It carries just platform components,
     * protocol version and correlation id.
     */
    CommandParameters getGetDeviceModeCommandParams(final UUID correlationId) {
        return CommandParameters.builder()
                .platformComponents(AndroidPlatformComponents.createFromContext(mContext))
                .requiredBrokerProtocolVersion(mMinBrokerProtocolVersion)
                .correlationId(correlationId.toString())
                .build();
    }

    /**
     * Get GenerateShrCommandParameters.
     */
    GenerateShrCommandParameters getGenerateShrCommandParams(final String clientId,
                                                             final String homeAccountId,
                                                             final PopAuthenticationSchemeInternal popParameters) {
        // The caller supplies an already built PoP scheme. The configured minimum version is
        // always used here, since no query parameters are inspected.
        return GenerateShrCommandParameters.builder()
                .platformComponents(AndroidPlatformComponents.createFromContext(mContext))
                .applicationName(mContext.getPackageName())
                .applicationVersion(AndroidSystemUtils.getApplicationVersion(mContext))
                .requiredBrokerProtocolVersion(mMinBrokerProtocolVersion)
                .clientId(clientId)
                .homeAccountId(homeAccountId)
                .popParameters(popParameters)
                .build();
    }

    /**
     * Set up the authentication scheme for the request.
     */
    private AbstractAuthenticationScheme getAuthenticationScheme(final AuthParametersInternal authParameters,
                                                                 final Context context) {
        // Order matters: a req_cnf parameter wins over PopParams, and bearer is chosen only when
        // neither is present.
        final PopParams popParams = authParameters.getPopParams();
        final HashMap<String, String> queryParams = authParameters.getAdditionalQueryParametersForAuthorization();

        if (isReqCnfRequest(queryParams)) {
            // The req_cnf value must be a JSON object with a string kid. For {"kid":"abc"} the
            // scheme gets "abc". Malformed JSON, a non-object value or a missing kid throws
            // instead of falling back to bearer.
            final String kid = JsonParser.parseString(queryParams.get("req_cnf"))
                    .getAsJsonObject()
                    .get("kid")
                    .getAsString();

            return new PopAuthenticationSchemeWithClientKeyInternal(kid);
        }

        // Without PopParams there is nothing to bind the token to, so a plain bearer scheme is
        // used.
        if (popParams == null) {
            return new BearerAuthenticationSchemeInternal();
        }

        final Uri requestUri = new Uri.Builder()
                .scheme("https")
                .authority(popParams.getUriHost())
                .path(popParams.getUriPath())
                .build();

        // A new components instance is created here, and its clock skew manager and device PoP
        // manager feed the same scheme.
        final IPlatformComponents components = AndroidPlatformComponents.createFromContext(mContext);
        try {
            // The factory turns the internal PoP description into the scheme sent with the
            // request. The HTTP method and nonce are taken straight from PopParams.
            return AuthenticationSchemeFactory.createScheme(components,
                    new PopAuthenticationSchemeInternal(components.getClockSkewManager(),
                            components.getDefaultDevicePopManager(),
                            popParams.getHttpMethod(),
                            new URL(requestUri.toString()),
                            popParams.getNonce(),
                            null));
        } catch (ClientException | MalformedURLException e) {
            // If scheme creation or URL parsing fails, the request fails instead of continuing
            // with a token that is not bound to the request.
            throw new IllegalArgumentException("The PoP parameters do not give a valid request", e);
        }
    }

    /**
     * Always returns a new list, which is empty for a null or empty map. Entry order follows the
     * HashMap's iteration order.
     */
    private List<Map.Entry<String, String>> getExtraQP(final HashMap<String, String> queryParams) {
        final List<Map.Entry<String, String>> extraQPs = new ArrayList<>();

        if (queryParams != null && !queryParams.isEmpty()) {
            for (final Map.Entry<String, String> entry : queryParams.entrySet()) {
                // Keys are compared ignoring case, so "ignoresignout" or "REQ_CNF" are dropped
                // too. Both are kept out of the forwarded query string.
                if (!entry.getKey().equalsIgnoreCase("IgnoreSignOut") &&
                        !entry.getKey().equalsIgnoreCase("req_cnf")) {
                    extraQPs.add(entry);
                }
            }
        }

        return extraQPs;
    }

    private boolean isReqCnfRequest(final HashMap<String, String> queryParams) {
        // containsKey matches case exactly, so only the lowercase key "req_cnf" makes a request
        // req_cnf. A null map counts as not req_cnf.
        return !(queryParams == null) && queryParams.containsKey("req_cnf");
    }
}
