/*
 * Tests StorageManager against a Robolectric application context by writing records and reading
 * them back. The helpers wrap writeCredentials and readCredentials and assert that neither returns
 * an error, so each test checks only what comes back. The tests cover credentials and accounts per
 * realm, access tokens kept apart by target, client and scheme, the family refresh token, the
 * error returns, app metadata and the authority validation environments stored under a label.
 */
package com.microsoft.identity.internal.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.microsoft.identity.internal.AccountInternal;
import com.microsoft.identity.internal.AppMetadata;
import com.microsoft.identity.internal.AuthorityType;
import com.microsoft.identity.internal.CredentialInternal;
import com.microsoft.identity.internal.CredentialTypeInternal;
import com.microsoft.identity.internal.EnvironmentInfoFactory;
import com.microsoft.identity.internal.ReadCredentialsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class StorageManagerTest {
    /**
     * Home account id, environment and the realm "utid" used in accessToken and read; the first
     * test also writes an account and a token under the realm "tenant-a".
     */
    private static final String HOME = "uid.utid";
    private static final String ENV = "login.example.com";
    /**
     * Each JUnit test method runs on a new instance, so each test gets its own StorageManager.
     */
    private final StorageManager mStorage = new StorageManager(RuntimeEnvironment.getApplication());

    /**
     * The secret is "at-" followed by clientId and target, so accessToken("app", "scope.read",
     * false) gives "at-appscope.read". With pop set it also gets the key id "kid-1" and the scheme
     * "pop" instead of "" and "Bearer", and every token carries the additional fields JSON
     * {"extra":1}.
     */
    private static CredentialInternal accessToken(String clientId, String target, boolean pop) {
        return CredentialInternal.createAccessToken(HOME, ENV, "utid", clientId, target, 100L, 4000L, 0L, 0L,
                "at-" + clientId + target, pop, pop ? "kid-1" : "", "", "", pop ? "pop" : "Bearer", "{\"extra\":1}");
    }

    /**
     * Passes clientId twice and always uses the realm "utid". It fails the test on any error, so
     * callers see only the list; an empty target, as in most calls, matched the "scope.read" token
     * in the first test.
     */
    private ArrayList<CredentialInternal> read(String clientId, String familyId, String target, CredentialTypeInternal... types) {
        final ReadCredentialsResponse response = mStorage.readCredentials("c", HOME, ENV, "utid", clientId, clientId,
                familyId, "user", target, new HashSet<>(Arrays.asList(types)));
        assertNull(response.getError());
        return response.getCredentials();
    }

    /**
     * A null return from writeCredentials means success here; failuresComeBackAsErrors shows that
     * an empty list gives a non-null error.
     */
    private void write(CredentialInternal... credentials) {
        assertNull(mStorage.writeCredentials("c", new ArrayList<>(Arrays.asList(credentials))));
    }

    @Test
    public void writesReadsAndDeletesCredentialsAndAccounts() {
        // Writes one credential of each of four types in a single call, then reads each back by
        // its type.
        write(accessToken("app", "scope.read", false),
                CredentialInternal.createRefreshToken(HOME, ENV, "app", 100L, "rt", "", "", 0L),
                CredentialInternal.createIdToken(HOME, ENV, "utid", "app", 100L, "idt", ""),
                CredentialInternal.createPrimaryRefreshToken(HOME, ENV, "app", "1", 100L, 9000L, "key", 200L, "3.0", "prt", ""));
        assertEquals("at-appscope.read", read("app", "", "scope.read", CredentialTypeInternal.OAUTH2_ACCESS_TOKEN).get(0).getSecret());
        assertEquals("rt", read("app", "", "", CredentialTypeInternal.OAUTH2_REFRESH_TOKEN).get(0).getSecret());
        assertEquals("idt", read("app", "", "", CredentialTypeInternal.OIDC_ID_TOKEN).get(0).getSecret());
        final CredentialInternal prt = read("app", "", "", CredentialTypeInternal.OAUTH2_PRIMARY_REFRESH_TOKEN).get(0);
        assertEquals("key", prt.getSessionKey());
        assertEquals(9000L, prt.getExpiresOn());
        // The empty target still finds the "scope.read" token, and its additional fields JSON
        // comes back unchanged.
        assertEquals("{\"extra\":1}", read("app", "", "", CredentialTypeInternal.OAUTH2_ACCESS_TOKEN).get(0).getAdditionalFieldsJson());

        final AccountInternal account = AccountInternal.create(HOME, ENV, "utid", "uid", AuthorityType.MS_STS, "user@example.com",
                "Given", "", "", "Name", "", "", new HashMap<String, String>(), 0L, "", "", "");
        assertNull(mStorage.writeAccount("c", account));
        // A second account under the same home account id and environment but the realm
        // "tenant-a", with an access token in that realm. It shows that the deletes below reach
        // only the realm "utid".
        assertNull(mStorage.writeAccount("c", AccountInternal.create(HOME, ENV, "tenant-a", "uid", AuthorityType.MS_STS,
                "user@example.com", "", "", "", "", "", "", new HashMap<String, String>(), 0L, "", "", "")));
        write(CredentialInternal.createAccessToken(HOME, ENV, "tenant-a", "app", "scope.read", 100L, 4000L, 0L, 0L,
                "at-a", false, "", "", "", "Bearer", ""));
        assertEquals("user@example.com", mStorage.readAccount("c", HOME, ENV, "utid").getAccount().getUsername());
        assertEquals(AuthorityType.MS_STS, mStorage.readAllAccounts("c").getAccounts().get(0).getAuthorityType());

        // Deletes the access tokens with an empty target; the refresh token of the same client
        // must survive.
        assertNull(mStorage.deleteCredentials("c", HOME, ENV, "utid", "app", "app", "", "user", "",
                new HashSet<>(Arrays.asList(CredentialTypeInternal.OAUTH2_ACCESS_TOKEN))));
        assertTrue(read("app", "", "", CredentialTypeInternal.OAUTH2_ACCESS_TOKEN).isEmpty());
        assertEquals(1, read("app", "", "", CredentialTypeInternal.OAUTH2_REFRESH_TOKEN).size());
        assertNull(mStorage.deleteAccount("c", HOME, ENV, "utid"));
        assertNull(mStorage.readAccount("c", HOME, ENV, "utid").getAccount());
        // After deleting the "utid" account, the "tenant-a" account is the only one left, and its
        // access token can still be read.
        assertEquals("tenant-a", mStorage.readAllAccounts("c").getAccounts().get(0).getRealm());
        assertEquals("at-a", mStorage.readCredentials("c", HOME, ENV, "tenant-a", "app", "app", "", "user", "scope.read",
                new HashSet<>(Arrays.asList(CredentialTypeInternal.OAUTH2_ACCESS_TOKEN))).getCredentials().get(0).getSecret());
    }

    @Test
    public void accessTokensAreKeptApartByTargetClientAndScheme() {
        // Three tokens: app with two scopes as Bearer, other client with one scope, and app with
        // one scope as pop.
        write(accessToken("app", "scope.read scope.write", false), accessToken("other", "scope.read", false),
                accessToken("app", "scope.read", true));
        // Only the Bearer token of app holds scope.write: the pop token has only scope.read and
        // the other token belongs to another client.
        assertEquals(1, read("app", "", "scope.write", CredentialTypeInternal.OAUTH2_ACCESS_TOKEN).size());
        assertTrue(read("app", "", "scope.admin", CredentialTypeInternal.OAUTH2_ACCESS_TOKEN).isEmpty());
        final CredentialInternal pop = read("app", "", "", CredentialTypeInternal.OAUTH2_POP_ACCESS_TOKEN).get(0);
        assertEquals(CredentialTypeInternal.OAUTH2_POP_ACCESS_TOKEN, pop.getCredentialType());
        assertEquals("kid-1", pop.getPopKeyId());
        // Asking for both types returns the Bearer and the pop token of app, but not the token of
        // the other client.
        assertEquals(2, read("app", "", "", CredentialTypeInternal.OAUTH2_ACCESS_TOKEN,
                CredentialTypeInternal.OAUTH2_POP_ACCESS_TOKEN).size());
    }

    @Test
    public void refreshTokenFallsBackToTheFamilyToken() {
        // The family refresh token is written for the client "sibling" with family id "1", never
        // for "app".
        write(CredentialInternal.createFamilyRefreshToken(HOME, ENV, "sibling", "1", 100L, "frt", "", "", 0L));
        // A refresh token read for "app" with family id "1" falls back to the sibling's family
        // token; family id "2" or an empty family id finds nothing.
        assertEquals("frt", read("app", "1", "", CredentialTypeInternal.OAUTH2_REFRESH_TOKEN).get(0).getSecret());
        assertTrue(read("app", "2", "", CredentialTypeInternal.OAUTH2_REFRESH_TOKEN).isEmpty());
        assertTrue(read("app", "", "", CredentialTypeInternal.OAUTH2_REFRESH_TOKEN).isEmpty());
    }

    @Test
    public void failuresComeBackAsErrors() {
        // Each of these inputs must give a non-null error rather than throw.
        assertNotNull(mStorage.writeCredentials("c", new ArrayList<CredentialInternal>()));
        assertNotNull(mStorage.writeAccount("c", null));
        assertNotNull(mStorage.writeAuthorityValidationEnvironment("label", null));
    }

    @Test
    public void keepsAppMetadataAndAuthorityValidation() {
        mStorage.writeAppMetadata(AppMetadata.create(ENV, "app", "1", "{\"k\":\"v\"}"));
        final AppMetadata metadata = mStorage.readAppMetadata(ENV, "app");
        assertEquals("1", metadata.getFamilyId());
        assertEquals("{\"k\":\"v\"}", metadata.getAdditionalFieldsJson());
        // An unknown client id gives null rather than empty metadata.
        assertNull(mStorage.readAppMetadata(ENV, "unknown"));

        // A label that was never written, or was deleted, still returns an environment, whose JSON
        // string is empty.
        assertEquals("", mStorage.readAuthorityValidationEnvironment("label").getJsonString());
        assertNull(mStorage.writeAuthorityValidationEnvironment("label", EnvironmentInfoFactory.createFromJsonString("{\"a\":1}")));
        assertEquals("{\"a\":1}", mStorage.readAuthorityValidationEnvironment("label").getJsonString());
        assertNull(mStorage.deleteAuthorityValidationEnvironment("label"));
        assertEquals("", mStorage.readAuthorityValidationEnvironment("label").getJsonString());
    }
}
