// Stand-in for the token sharing library: the accounts that other apps on the device share with
// this one, kept in memory and set by the caller with shareAccount. Each read is reported to the
// registered event listener.
package com.microsoft.tokenshare;

import android.content.Context;

import com.microsoft.tokenshare.telemetry.IEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TokenSharingManager {
    private static final TokenSharingManager INSTANCE = new TokenSharingManager();
    private final Map<AccountInfo, String> mSharedAccounts = new LinkedHashMap<>();
    private IEventListener mEventListener;

    public static TokenSharingManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setEventListener(IEventListener eventListener) {
        mEventListener = eventListener;
    }

    /**
     * Shares account with this app, as its provider app would; refreshToken may be null.
     */
    public synchronized void shareAccount(AccountInfo account, String refreshToken) {
        mSharedAccounts.put(account, refreshToken);
    }

    public synchronized void clear() {
        mSharedAccounts.clear();
    }

    /**
     * Unlike the library, which reads the accounts from other apps asynchronously, this stub calls
     * the callback on the calling thread before it returns, with a copy of the shared accounts in
     * the order they were shared.
     */
    public void getAccounts(Context context, Callback<List<AccountInfo>> callback) {
        final long start = System.currentTimeMillis();
        if (context == null) {
            final IllegalArgumentException error = new IllegalArgumentException("context is null");
            report("getAccounts", start, error);
            callback.onError(error);
            return;
        }
        final List<AccountInfo> accounts;
        synchronized (this) {
            accounts = new ArrayList<>(mSharedAccounts.keySet());
        }
        report("getAccounts", start, null);
        callback.onSuccess(accounts);
    }

    public RefreshToken getRefreshToken(Context context, AccountInfo account) {
        final long start = System.currentTimeMillis();
        final String token;
        synchronized (this) {
            token = mSharedAccounts.get(account);
        }
        if (context == null || token == null) {
            final IllegalStateException error = new IllegalStateException("No refresh token shared for the account");
            report("getRefreshToken", start, error);
            throw error;
        }
        report("getRefreshToken", start, null);
        return new RefreshToken(token);
    }

    private void report(String name, long start, Exception error) {
        final IEventListener listener = mEventListener;
        if (listener == null) {
            return;
        }
        final HashMap<String, String> properties = new HashMap<>();
        properties.put("OperationDuration", String.valueOf(System.currentTimeMillis() - start));
        properties.put("resultType", error == null ? "Success" : "Failure");
        if (error != null) {
            properties.put("ErrorClass", error.getClass().getSimpleName());
            properties.put("ErrorMessage", error.getMessage());
        }
        listener.logEvent(name, properties);
    }
}
