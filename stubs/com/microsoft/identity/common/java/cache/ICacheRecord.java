// Stand-in for the common identity library's cache record: an account with its tokens.
package com.microsoft.identity.common.java.cache;

import com.microsoft.identity.common.java.dto.AccountRecord;

public interface ICacheRecord {
    AccountRecord getAccount();
}
