/*
 * Tests how TokenConsumer turns accounts shared through TokenSharingManager into ExternalAccount
 * values, both directly and through the core authenticator's discoverAccounts. The sharing manager
 * is a singleton, so setUp clears it and no test sees accounts shared by another. discover reads
 * the sink's result as soon as getExternalAccounts returns, so it expects the sink to be completed
 * synchronously; otherwise it returns null and the size checks fail.
 */
package com.microsoft.authentication.internal.tokenshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.microsoft.authentication.internal.ExternalAccount;
import com.microsoft.authentication.internal.ExternalStoreDiscoverySink;
import com.microsoft.authentication.internal.OneAuthAccountType;
import com.microsoft.authentication.internal.OneAuthAssociationStatus;
import com.microsoft.identity.MSALInternal;
import com.microsoft.identity.common.adal.internal.cache.ADALTokenCacheItem;
import com.microsoft.identity.common.adal.tokensharing.SSOStateSerializer;
import com.microsoft.identity.internal.AccountInternal;
import com.microsoft.identity.internal.AuthConfigurationInternal;
import com.microsoft.identity.internal.AuthenticatorFactoryInternal;
import com.microsoft.identity.internal.DiscoverAccountsEventSink;
import com.microsoft.identity.internal.FlightStatus;
import com.microsoft.tokenshare.AccountInfo;
import com.microsoft.tokenshare.TokenSharingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class TokenConsumerTest {
    /**
     * The same singleton that the consumer reads from, so accounts shared here are the ones the
     * consumer finds.
     */
    private final TokenSharingManager mShared = TokenSharingManager.getInstance();

    @Before
    public void setUp() {
        mShared.clear();
    }

    /**
     * Every account comes from the package "com.other.app", which shows up later as the key of the
     * association status map; intOrPpe marks an account that the consumer must drop.
     */
    private static AccountInfo account(String id, AccountInfo.AccountType type, String email, String phone, boolean intOrPpe) {
        return new AccountInfo(id, email, type, intOrPpe, phone, null, "com.other.app");
    }

    private static ArrayList<ExternalAccount> discover(TokenConsumer consumer) {
        // The holder lets the anonymous sink hand its list back to this method.
        final AtomicReference<ArrayList<ExternalAccount>> result = new AtomicReference<>();
        consumer.getExternalAccounts(new ExternalStoreDiscoverySink() {
            @Override
            public void onComplete(ArrayList<ExternalAccount> accounts) {
                result.set(accounts);
            }
        });
        return result.get();
    }

    @Test
    public void coreDiscoversSharedAccountsThroughTheTokenConsumer() {
        // The id is mixed case on purpose: the core reports it lower-cased, as "msa-id".
        mShared.shareAccount(account("MSA-ID", AccountInfo.AccountType.MSA, "player@example.com", null, false), "msa-rt");
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MSALInternal.startup(new AuthConfigurationInternal("app", "msauth://app", false), activity,
                new HashMap<Integer, FlightStatus>());
        // Clears the logs written during startup, so the check below counts only lines written
        // while accounts are discovered.
        ShadowLog.clear();
        final AtomicReference<ArrayList<AccountInternal>> found = new AtomicReference<>();
        AuthenticatorFactoryInternal.getAuthenticator().discoverAccounts("app", UUID.randomUUID(), new DiscoverAccountsEventSink() {
            @Override
            public void onComplete(ArrayList<AccountInternal> accounts) {
                found.set(accounts);
            }
        });
        assertEquals(1, found.get().size());
        assertEquals("msa-id", found.get().get(0).getHomeAccountId());
        assertEquals("player@example.com", found.get().get(0).getUsername());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Once one line matches, |= keeps logged true; the test requires at least one line
            // naming the getAccounts call.
            logged |= item.msg.contains("TSL Info: { name:getAccounts");
        }
        assertTrue(logged);
    }

    @Test
    public void turnsSharedAccountsIntoExternalAccounts() {
        // The token of an ORGID account is serialized SSO state, and the consumer reads the
        // refresh token "org-rt" and the authority back out of it.
        mShared.shareAccount(account("Org-Id", AccountInfo.AccountType.ORGID, "worker@example.com", null, false),
                SSOStateSerializer.serialize(new ADALTokenCacheItem("https://login.example.com/tenant", "org-rt")));
        // A second share under the same id; the output keeps the first share's email and token, so
        // this one does not appear as its own account.
        mShared.shareAccount(account("Org-Id", AccountInfo.AccountType.ORGID, "copy@example.com", null, false), "other");
        // With an empty email the phone number becomes the login name, and a null token becomes an
        // empty refresh token.
        mShared.shareAccount(account("phone-id", AccountInfo.AccountType.MSA, "", "+100", false), null);
        // Marked as an int or PPE account, so it is dropped.
        mShared.shareAccount(account("test-id", AccountInfo.AccountType.MSA, "test@example.com", null, true), "rt");
        // An empty id drops the account.
        mShared.shareAccount(account("", AccountInfo.AccountType.MSA, "noid@example.com", null, false), "rt");
        // With neither email nor phone there is no login name, so this account is dropped too.
        mShared.shareAccount(account("nothing-id", AccountInfo.AccountType.MSA, "", "", false), "rt");

        final List<ExternalAccount> accounts = discover(new TokenConsumer(RuntimeEnvironment.getApplication()));
        // Of the six shares only the ORGID account and the phone account are left.
        assertEquals(2, accounts.size());
        // The order of the list is not fixed, so the accounts are told apart by their id, which
        // comes back lower-cased from "Org-Id".
        final ExternalAccount org = accounts.get(0).getId().equals("org-id") ? accounts.get(0) : accounts.get(1);
        final ExternalAccount phone = org == accounts.get(0) ? accounts.get(1) : accounts.get(0);
        // ORGID accounts are reported as AAD.
        assertEquals(OneAuthAccountType.AAD, org.getAccountType());
        assertEquals("worker@example.com", org.getLoginName());
        assertEquals("org-rt", org.getRefreshToken());
        assertEquals("https://login.example.com/tenant", org.getAuthority());
        assertEquals(OneAuthAssociationStatus.ASSOCIATED, org.getAssociationStatus().get("com.other.app"));

        assertEquals("+100", phone.getLoginName());
        assertEquals("", phone.getRefreshToken());
        // The acquire time must lie more than 300 days back: 300 × 86400 × 1000 = 25,920,000,000
        // ms, which is beyond the int range, so the L suffix keeps the product in long arithmetic.
        assertTrue(phone.getRefreshTokenAcquireTime().before(new Date(System.currentTimeMillis() - 300L * 86400 * 1000)));
    }

    @Test
    public void unreadableSsoStateLeavesTheTokenEmpty() {
        // "not json" cannot be read as SSO state; the refresh token is left empty but the account
        // is still listed with its login name.
        mShared.shareAccount(account("org-id", AccountInfo.AccountType.ORGID, "worker@example.com", null, false), "not json");
        final List<ExternalAccount> accounts = discover(new TokenConsumer(RuntimeEnvironment.getApplication()));
        assertEquals("", accounts.get(0).getRefreshToken());
        assertFalse(accounts.get(0).getLoginName().isEmpty());
    }

    @Test
    public void failureOfTheTokenSharingLibraryGivesAnEmptyList() {
        mShared.shareAccount(account("msa-id", AccountInfo.AccountType.MSA, "player@example.com", null, false), "rt");
        // With a null context the consumer still completes the sink, with an empty list, even
        // though an account is shared.
        assertTrue(discover(new TokenConsumer(null)).isEmpty());
    }
}
