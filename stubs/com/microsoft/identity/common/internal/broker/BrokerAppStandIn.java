// Stand-in for the broker app, which cannot be had; BrokerMsalController, BrokerValidator and
// the IPC strategies talk to it. It answers as the installed, valid broker with a protocol
// version, signs in the requested login hint and keeps its accounts, issues tokens computed from
// the request, reports its device mode (exclusive unless set to shared), removes accounts and
// signs HTTP requests from their input.
package com.microsoft.identity.common.internal.broker;

import com.google.gson.JsonObject;
import com.microsoft.identity.common.java.authorities.Authority;
import com.microsoft.identity.common.java.dto.AccessTokenRecord;
import com.microsoft.identity.common.java.dto.AccountRecord;
import com.microsoft.identity.common.java.result.ILocalAuthenticationResult;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.UUID;

public final class BrokerAppStandIn {
    public static final String PACKAGE_NAME = "com.azure.authenticator";
    public static final String PROTOCOL_VERSION = "16.0";
    private static final long TOKEN_LIFETIME_SECONDS = 3600;
    private static final BrokerAppStandIn INSTANCE = new BrokerAppStandIn();
    private final LinkedHashMap<String, AccountRecord> mAccounts = new LinkedHashMap<>();
    private boolean mInstalled = true;
    private boolean mSharedDevice = false;

    public static BrokerAppStandIn getInstance() {
        return INSTANCE;
    }

    public synchronized void setInstalled(boolean installed) {
        mInstalled = installed;
    }

    public synchronized boolean isInstalled() {
        return mInstalled;
    }

    public synchronized void setSharedDevice(boolean sharedDevice) {
        mSharedDevice = sharedDevice;
    }

    public synchronized boolean isSharedDevice() {
        return mSharedDevice;
    }

    /**
     * Signs loginHint in at authority. On a shared device the new account replaces the one
     * signed in before.
     */
    public synchronized AccountRecord signIn(String loginHint, Authority authority) {
        final String uid = UUID.nameUUIDFromBytes(("broker:" + loginHint.toLowerCase(Locale.ROOT))
                .getBytes(StandardCharsets.UTF_8)).toString();
        final AccountRecord account = new AccountRecord();
        account.setHomeAccountId(uid + "." + authority.getRealm());
        account.setEnvironment(authority.getEnvironment());
        account.setRealm(authority.getRealm());
        account.setLocalAccountId(uid);
        account.setAuthorityType("MSSTS");
        account.setUsername(loginHint);
        account.setName(loginHint);
        final JsonObject clientInfo = new JsonObject();
        clientInfo.addProperty("uid", uid);
        clientInfo.addProperty("utid", authority.getRealm());
        account.setClientInfo(encode(clientInfo.toString().getBytes(StandardCharsets.UTF_8)));
        if (mSharedDevice) {
            mAccounts.clear();
        }
        mAccounts.put(account.getHomeAccountId().toLowerCase(Locale.ROOT), account);
        return account;
    }

    public synchronized AccountRecord getAccount(String homeAccountId) {
        return homeAccountId == null ? null : mAccounts.get(homeAccountId.toLowerCase(Locale.ROOT));
    }

    public synchronized List<AccountRecord> getAccounts() {
        return new ArrayList<>(mAccounts.values());
    }

    public synchronized boolean removeAccount(String homeAccountId) {
        return homeAccountId != null && mAccounts.remove(homeAccountId.toLowerCase(Locale.ROOT)) != null;
    }

    /**
     * A token for account, client and scopes, computed from them and the time it is issued.
     */
    public ILocalAuthenticationResult issueToken(final AccountRecord account, String clientId, Collection<String> scopes,
                                                 String tokenType) {
        final long now = System.currentTimeMillis() / 1000;
        final String target = String.join(" ", new TreeSet<>(scopes));
        final AccessTokenRecord record = new AccessTokenRecord();
        record.setHomeAccountId(account.getHomeAccountId());
        record.setEnvironment(account.getEnvironment());
        record.setRealm(account.getRealm());
        record.setClientId(clientId);
        record.setTarget(target);
        record.setAccessTokenType(tokenType);
        record.setCachedAt(String.valueOf(now));
        record.setExpiresOn(String.valueOf(now + TOKEN_LIFETIME_SECONDS));
        record.setExtendedExpiresOn(String.valueOf(now + 2 * TOKEN_LIFETIME_SECONDS));
        record.setSecret(digest(account.getHomeAccountId() + "|" + clientId + "|" + target + "|" + now));
        return new ILocalAuthenticationResult() {
            @Override
            public String getAccessToken() {
                return record.getSecret();
            }

            @Override
            public Date getExpiresOn() {
                return new Date(Long.parseLong(record.getExpiresOn()) * 1000);
            }

            @Override
            public AccessTokenRecord getAccessTokenRecord() {
                return record;
            }

            @Override
            public String getIdToken() {
                return null;
            }

            @Override
            public AccountRecord getAccountRecord() {
                return account;
            }

            @Override
            public String getRefreshToken() {
                return null;
            }
        };
    }

    /**
     * A signed HTTP request: the request's method, host, path and nonce, the time and the account,
     * followed by their digest.
     */
    public String signRequest(AccountRecord account, String httpMethod, URL url, String nonce) {
        final JsonObject payload = new JsonObject();
        payload.addProperty("m", httpMethod);
        payload.addProperty("u", url.getHost());
        payload.addProperty("p", url.getPath());
        payload.addProperty("nonce", nonce);
        payload.addProperty("ts", System.currentTimeMillis() / 1000);
        payload.addProperty("cnf", account.getHomeAccountId());
        final String body = encode(payload.toString().getBytes(StandardCharsets.UTF_8));
        return body + "." + digest(body);
    }

    private static String encode(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String digest(String input) {
        try {
            return encode(MessageDigest.getInstance("SHA-256").digest(input.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
