// Stand-in for the common identity library's authentication result.
package com.microsoft.identity.common.java.result;

import com.microsoft.identity.common.java.dto.AccessTokenRecord;
import com.microsoft.identity.common.java.dto.AccountRecord;

import java.util.Date;

/**
 * The library's interface has more methods.
 */
public interface ILocalAuthenticationResult {
    String getAccessToken();

    Date getExpiresOn();

    AccessTokenRecord getAccessTokenRecord();

    String getIdToken();

    AccountRecord getAccountRecord();

    String getRefreshToken();
}
