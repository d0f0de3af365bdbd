/*
 * Runs the sign-in activity under Robolectric after swapping the static OneAuth.sInstance, by
 * reflection, for an authenticator whose silent and interactive calls both hand the listener the
 * AuthResult held in mAnswer. Each test then reads the result intent and code that the activity
 * finished with. setUp saves the singleton it replaces and tearDown puts it back, so the swap
 * lasts only for one test. The listener is called synchronously, so the answer arrives while the
 * activity is being set up.
 */
package com.microsoft.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.microsoft.identity.internal.CredentialInternal;
import com.microsoft.identity.internal.ErrorInternal;
import com.microsoft.identity.internal.StatusInternal;
import com.mojang.minecraftpe.OneAuthSignInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * The activity's outcomes for results that the sign-in service stand-in never gives: the
 * authenticator is replaced by one that answers the result set here.
 */
@RunWith(RobolectricTestRunner.class)
public class OneAuthSignInActivityTest {
    /**
     * Reflective handle on the static sInstance field; because the field is static, get and set
     * take null as the target.
     */
    private Field mInstanceField;
    /**
     * The authenticator that sInstance held before this test, kept only so tearDown can restore
     * it.
     */
    private Object mStarted;
    /**
     * Read each time the authenticator answers rather than captured at setUp, so every signIn call
     * can give a different result.
     */
    private AuthResult mAnswer;

    @Before
    public void setUp() throws Exception {
        mInstanceField = OneAuth.class.getDeclaredField("sInstance");
        mInstanceField.setAccessible(true);
        mStarted = mInstanceField.get(null);
        mInstanceField.set(null, new IAuthenticator() {
            @Override
            public List<Account> readAllAccounts(UUID correlationId) {
                // Throws, so a test whose path reads the account list fails instead of going on
                // with no accounts.
                throw new IllegalStateException("not reached");
            }

            @Override
            public void acquireCredentialSilently(Account account, AuthParameters authParameters, UUID correlationId,
                                                  IOnCredentialObtainedListener listener) {
                // Both sign-in paths answer the same result, so a test's outcome does not depend
                // on which path the activity takes for a given prompt behavior.
                listener.onObtainedCredential(mAnswer);
            }

            @Override
            public void signInInteractively(Integer uxContextHandle, String accountHint, AuthParameters authParameters,
                                            HashMap<String, String> signInBehaviorParameters, UUID correlationId,
                                            IOnCredentialObtainedListener listener) {
                listener.onObtainedCredential(mAnswer);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // Restores the saved authenticator so that later tests see the singleton they started
        // with.
        mInstanceField.set(null, mStarted);
    }

    /**
     * mAnswer must be set before the build, because setup() runs the activity's create, start and
     * resume, and the answer is delivered during those steps; the intent carries the
     * PromptBehavior and UserHint extras that the activity reads.
     */
    private OneAuthSignInActivity signIn(AuthResult answer, int promptBehavior) {
        mAnswer = answer;
        final Intent intent = new Intent().putExtra("PromptBehavior", promptBehavior).putExtra("UserHint", "user@example.com");
        return Robolectric.buildActivity(OneAuthSignInActivity.class, intent).setup().get();
    }

    private static AuthResult error(StatusInternal status) {
        // A result with no account and no credential, only an error with tag 0, the given status
        // and the text "failed".
        return new AuthResult(null, null, Error.fromInternal(ErrorInternal.create(0, status, 0, "failed")));
    }

    @Test
    public void cancelStatusesAreReportedAsCancelled() {
        // Both cancel statuses must end in a Cancelled extra of true.
        for (StatusInternal status : new StatusInternal[]{StatusInternal.USER_CANCELED, StatusInternal.APPLICATION_CANCELED}) {
            final Intent result = shadowOf(signIn(error(status), 0)).getResultIntent();
            assertTrue(result.getBooleanExtra("Cancelled", false));
        }
        // Any other status is reported as the ordinal of the public Status with the same name; the
        // default of -1 makes a missing extra fail the check.
        final Intent failed = shadowOf(signIn(error(StatusInternal.INTERACTION_REQUIRED), 0)).getResultIntent();
        assertEquals(Status.INTERACTION_REQUIRED.ordinal(), failed.getIntExtra("errorStatus", -1));
    }

    @Test
    public void emptyTokenIsReportedBeforeAnEmptyLoginName() {
        // An account that the activity reports as having an empty user id, as the second half of
        // this test shows.
        final Account nameless = new Account(com.microsoft.identity.internal.AccountInternal.create("h", "e", "r", "l",
                null, "", "", "", "", "", "", "", new HashMap<String, String>(), 0L, "", "", ""));
        final Credential empty = new Credential(CredentialInternal.createIdToken("h", "e", "r", "c", 0L, "", ""));
        // With both the token and the user id empty, the token check must come first, so only
        // "Access token was empty" is reported.
        final Intent result = shadowOf(signIn(new AuthResult(nameless, empty, null), 0)).getResultIntent();
        assertEquals("Access token was empty", result.getStringExtra("errorString"));
        assertEquals(Status.UNEXPECTED.ordinal(), result.getIntExtra("errorStatus", -1));

        final Credential token = new Credential(CredentialInternal.createIdToken("h", "e", "r", "c", 0L, "token", ""));
        // Once the token is non-empty, the empty user id is reported, and the failure result
        // carries no ExpiresOn extra.
        final Intent noName = shadowOf(signIn(new AuthResult(nameless, token, null), 0)).getResultIntent();
        assertEquals("UserId was empty", noName.getStringExtra("errorString"));
        assertTrue(!noName.hasExtra("ExpiresOn"));
    }

    @Test
    public void backPressIsReportedAsCancelled() {
        final OneAuthSignInActivity activity = signIn(error(StatusInternal.INTERACTION_REQUIRED), 0);
        // Going by the first test, the error answer alone would give an errorStatus result; the
        // back press must replace it with a Cancelled result and the result code checked below.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("Cancelled", false));
        assertEquals(2000, shadowOf(activity).getResultCode());
    }
}
