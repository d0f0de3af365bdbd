// Stand-in for the common identity library's account deletion record: the accounts removed.
package com.microsoft.identity.common.java.cache;

import com.microsoft.identity.common.java.dto.AccountRecord;

import java.util.ArrayList;

public class AccountDeletionRecord extends ArrayList<AccountRecord> {
}
