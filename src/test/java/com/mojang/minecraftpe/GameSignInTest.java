/*
 * Plays whole game sign-ins through GameSignIn.run and checks the result extras for a successful
 * sign-in and for each failure. The first test depends on its own order: the silent run can only
 * succeed because the interactive run before it signed the hint in. Error statuses are compared as
 * ordinals of com.microsoft.authentication.Status.
 */
package com.mojang.minecraftpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.microsoft.authentication.OneAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameSignInTest {
    @Test
    public void interactiveThenSilentSignInGiveTokens() {
        final GameSignIn interactive = GameSignIn.run(0, "Player@Example.com");
        assertNotNull(OneAuth.getInstance());
        // 2000 is the result code on success and also on the error results in the other tests.
        assertEquals(2000, interactive.resultCode);
        assertEquals("Player@Example.com", interactive.result.getStringExtra("UserHint"));
        assertFalse(interactive.result.getStringExtra("AccessToken").isEmpty());
        final long expiresOn = interactive.result.getLongExtra("ExpiresOn", 0);
        // ExpiresOn is in seconds, so it is compared with the current time divided by 1000.
        assertTrue(expiresOn > System.currentTimeMillis() / 1000);

        // The hint differs only in case, yet the result gives the spelling from the interactive
        // run and the same access token.
        final GameSignIn silent = GameSignIn.run(1, "player@example.COM");
        assertEquals(2000, silent.resultCode);
        assertEquals("Player@Example.com", silent.result.getStringExtra("UserHint"));
        assertEquals(interactive.result.getStringExtra("AccessToken"), silent.result.getStringExtra("AccessToken"));
    }

    @Test
    public void silentSignInForAnUnknownHintCancelsOrGives404() {
        final GameSignIn cancelled = GameSignIn.run(1, "nobody@example.com");
        // Prompt behavior 1 with a hint that was never signed in reports a cancellation, not an
        // error.
        assertTrue(cancelled.result.getBooleanExtra("Cancelled", false));

        final GameSignIn error = GameSignIn.run(2, "nobody@example.com");
        assertEquals(2000, error.resultCode);
        assertEquals(404, error.result.getIntExtra("errorSubStatus", 0));
        // The default of -1 makes a missing errorStatus extra fail the check instead of matching
        // ordinal 0.
        assertEquals(com.microsoft.authentication.Status.UNEXPECTED.ordinal(), error.result.getIntExtra("errorStatus", -1));
    }

    @Test
    public void interactiveSignInWithoutHintGivesTheError() {
        final GameSignIn error = GameSignIn.run(0, null);
        assertEquals(2000, error.resultCode);
        assertNotNull(error.result.getStringExtra("errorString"));
        // A failed sign-in without a hint reports an error, not a cancellation.
        assertFalse(error.result.hasExtra("Cancelled"));
        assertEquals(com.microsoft.authentication.Status.API_CONTRACT_VIOLATION.ordinal(), error.result.getIntExtra("errorStatus", -1));
    }
}
