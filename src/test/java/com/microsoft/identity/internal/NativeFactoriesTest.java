package com.microsoft.identity.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Arrays;

public class NativeFactoriesTest {
    @Test
    public void brokerTokenResponsesReportWhatTheFactoriesWereGiven() {
        final Date expiresOn = new Date(1000L);
        final Date extended = new Date(2000L);
        final BrokerTokenResponse success = BrokerTokenResponse.createSuccess("at", expiresOn, extended, "idt", "info",
                new HashMap<String, String>(), "local", "scope", "rt", "", "", "", true);
        assertEquals("at", success.getAccessToken());
        assertSame(expiresOn, success.getExpiresOn());
        assertSame(extended, success.getExtendedExpiresOn());
        assertEquals("idt", success.getIdToken());
        assertEquals("info", success.getClientInfo());
        assertEquals("local", success.getAccountId());
        assertEquals("scope", success.getGrantedScopes());
        assertEquals("rt", success.getRefreshToken());
        assertTrue(success.isAccessTokenSigned());
        assertNull(success.getError());

        final ErrorInternal error = ErrorInternal.create(1, StatusInternal.UNEXPECTED, 0, "failed");
        final BrokerTokenResponse failure = BrokerTokenResponse.createErrorAndSubError(error, "sub");
        assertSame(error, failure.getError());
        assertEquals("sub", failure.getSubError());
        assertNull(failure.getAccessToken());
    }

    @Test
    public void defaultAuthParametersDeriveRealmAndCloneWithConfiguration() {
        final AuthParametersInternal parameters = AuthParametersInternal.getDefault();
        parameters.setAuthority("https://login.example.com/consumers/oauth2");
        assertEquals("consumers", parameters.getRealm());
        assertTrue(parameters.hasConsumerRealm());
        parameters.setRequestOptions(new HashSet<>(Arrays.asList(3)));
        parameters.setRequestOptionStatus(4, RequestOptionStatus.ENABLED);
        parameters.setRequestOptionStatus(3, RequestOptionStatus.DISABLED);
        assertFalse(parameters.isRequestOptionActive(3));
        assertTrue(parameters.isRequestOptionActive(4));
        parameters.setEncodedClaims("%7B%22a%22%3A1%7D");
        assertEquals("{\"a\":1}", parameters.getClaims());

        final AuthParametersInternal clone = parameters.cloneWithConfiguration(new AuthConfigurationInternal("app", "msauth://app", false));
        assertEquals("app", clone.getClientId());
        assertEquals("consumers", clone.getRealm());
        clone.addRequestedScope("scope");
        assertFalse(parameters.hasRequestedScope("scope"));
    }
}
