// Stand-in for the common identity library's account manager check: the account manager can
// always be used here.
package com.microsoft.identity.common.internal.util;

import android.content.Context;

public final class AccountManagerUtil {
    private AccountManagerUtil() {
    }

    public static boolean canUseAccountManagerOperation(Context context) {
        return true;
    }
}
