// Stand-in for the common identity library's account manager way of reaching the broker app.
package com.microsoft.identity.common.internal.broker.ipc;

import android.content.Context;

public class AccountManagerAddAccountStrategy implements IIpcStrategy {
    public AccountManagerAddAccountStrategy(Context context) {
    }
}
