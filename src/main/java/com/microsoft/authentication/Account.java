package com.microsoft.authentication;

import com.microsoft.identity.internal.AccountInternal;

import java.util.ArrayList;
import java.util.List;

/**
 * A signed-in account, as the sign-in core stores it.
 */
public class Account {
    private final AccountInternal mAccount;

    Account(AccountInternal account) {
        mAccount = account;
    }

    AccountInternal getInternal() {
        return mAccount;
    }

    /**
     * The names that identify the account to a user: its login name.
     */
    public List<String> getAccountHints() {
        final List<String> hints = new ArrayList<>();
        if (mAccount.getUsername() != null && !mAccount.getUsername().isEmpty()) {
            hints.add(mAccount.getUsername());
        }
        return hints;
    }

    /**
     * The authority that signed the account in: its environment and realm.
     */
    public String getAuthority() {
        return "https://" + mAccount.getEnvironment() + "/" + mAccount.getRealm();
    }

    public String getLoginName() {
        return mAccount.getUsername();
    }
}
