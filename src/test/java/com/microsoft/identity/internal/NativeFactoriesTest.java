/*
 * Checks that a default AuthParametersInternal derives its realm from the authority, resolves
 * request options, decodes claims, and that cloneWithConfiguration takes the configuration's
 * client id while keeping its own scope set.
 */
package com.microsoft.identity.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashSet;
import java.util.Arrays;

public class NativeFactoriesTest {
    @Test
    public void defaultAuthParametersDeriveRealmAndCloneWithConfiguration() {
        final AuthParametersInternal parameters = AuthParametersInternal.getDefault();
        parameters.setAuthority("https://login.example.com/consumers/oauth2");
        // The realm is the first path segment of the authority, here "consumers" from
        // ".../consumers/oauth2".
        assertEquals("consumers", parameters.getRealm());
        assertTrue(parameters.hasConsumerRealm());
        parameters.setRequestOptions(new HashSet<>(Arrays.asList(3)));
        parameters.setRequestOptionStatus(4, RequestOptionStatus.ENABLED);
        parameters.setRequestOptionStatus(3, RequestOptionStatus.DISABLED);
        // An explicit DISABLED status turns option 3 off even though it is in the set, and ENABLED
        // turns option 4 on without being in it.
        assertFalse(parameters.isRequestOptionActive(3));
        assertTrue(parameters.isRequestOptionActive(4));
        parameters.setEncodedClaims("%7B%22a%22%3A1%7D");
        // Claims are URL-decoded: %7B becomes {, %22 becomes " and %3A becomes :.
        assertEquals("{\"a\":1}", parameters.getClaims());

        final AuthParametersInternal clone = parameters.cloneWithConfiguration(new AuthConfigurationInternal("app", "msauth://app", false));
        assertEquals("app", clone.getClientId());
        assertEquals("consumers", clone.getRealm());
        clone.addRequestedScope("scope");
        // Adding a scope to the clone leaves the original unchanged, so the two do not share one
        // scope set.
        assertFalse(parameters.hasRequestedScope("scope"));
    }
}
