// Stand-in for the common identity library's broker controller: hands each request to the broker
// app stand-in and throws the library's exceptions for what the broker refuses.
package com.microsoft.identity.common.internal.controllers;

import android.content.Context;

import com.microsoft.identity.common.exception.BrokerCommunicationException;
import com.microsoft.identity.common.internal.broker.BrokerAppStandIn;
import com.microsoft.identity.common.internal.broker.ipc.IIpcStrategy;
import com.microsoft.identity.common.java.cache.ICacheRecord;
import com.microsoft.identity.common.java.commands.parameters.CommandParameters;
import com.microsoft.identity.common.java.commands.parameters.GenerateShrCommandParameters;
import com.microsoft.identity.common.java.commands.parameters.InteractiveTokenCommandParameters;
import com.microsoft.identity.common.java.commands.parameters.RemoveAccountCommandParameters;
import com.microsoft.identity.common.java.commands.parameters.SilentTokenCommandParameters;
import com.microsoft.identity.common.java.dto.AccountRecord;
import com.microsoft.identity.common.java.exception.BaseException;
import com.microsoft.identity.common.java.exception.ClientException;
import com.microsoft.identity.common.java.exception.ServiceException;
import com.microsoft.identity.common.java.exception.UiRequiredException;
import com.microsoft.identity.common.java.result.AcquireTokenResult;
import com.microsoft.identity.common.java.result.GenerateShrResult;
import com.microsoft.identity.common.java.util.ported.PropertyBag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BrokerMsalController {
    private final BrokerAppStandIn mBroker = BrokerAppStandIn.getInstance();

    /**
     * The context is ignored in this stub, unlike the library's controller, which keeps it to
     * reach the broker app.
     */
    public BrokerMsalController(Context context) {
    }

    private void checkInstalled() throws BaseException {
        if (!mBroker.isInstalled()) {
            throw new BrokerCommunicationException(BrokerCommunicationException.Category.CONNECTION_ERROR,
                    "The broker app is not installed");
        }
    }

    private AcquireTokenResult token(AccountRecord account, CommandParameters parameters) {
        if (parameters.getScopes() == null || parameters.getScopes().isEmpty()) {
            return new AcquireTokenResult(null, new ServiceException("invalid_scope", "No scope was requested", null),
                    Collections.<Map.Entry<String, String>>emptyList());
        }
        return new AcquireTokenResult(mBroker.issueToken(account, parameters.getClientId(), parameters.getScopes(),
                parameters.getAuthenticationScheme().getName()), null, Collections.<Map.Entry<String, String>>emptyList());
    }

    public AcquireTokenResult acquireToken(InteractiveTokenCommandParameters parameters) throws BaseException {
        checkInstalled();
        if (parameters.getLoginHint() == null || parameters.getLoginHint().isEmpty()) {
            throw new ClientException("missing_login_hint", "The broker needs the login hint to sign in");
        }
        return token(mBroker.signIn(parameters.getLoginHint(), parameters.getAuthority()), parameters);
    }

    public AcquireTokenResult acquireTokenSilent(SilentTokenCommandParameters parameters) throws BaseException {
        checkInstalled();
        final AccountRecord account = mBroker.getAccount(parameters.getAccount().getHomeAccountId());
        if (account == null) {
            throw new UiRequiredException("no_account_found", "The broker holds no such account");
        }
        return token(account, parameters);
    }

    private static List<ICacheRecord> records(List<AccountRecord> accounts) {
        final List<ICacheRecord> records = new ArrayList<>();
        for (final AccountRecord account : accounts) {
            records.add(new ICacheRecord() {
                @Override
                public AccountRecord getAccount() {
                    return account;
                }
            });
        }
        return records;
    }

    public List<ICacheRecord> getAccounts(CommandParameters parameters) throws BaseException {
        checkInstalled();
        return records(mBroker.getAccounts());
    }

    /**
     * The account signed in on a shared device; none on an exclusive one.
     */
    public List<ICacheRecord> getCurrentAccount(CommandParameters parameters) throws BaseException {
        checkInstalled();
        return records(mBroker.isSharedDevice() ? mBroker.getAccounts() : new ArrayList<AccountRecord>());
    }

    public boolean removeCurrentAccount(RemoveAccountCommandParameters parameters) throws BaseException {
        checkInstalled();
        return mBroker.removeAccount(parameters.getAccount().getHomeAccountId());
    }

    public boolean getDeviceMode(CommandParameters parameters) throws BaseException {
        checkInstalled();
        return mBroker.isSharedDevice();
    }

    public GenerateShrResult generateSignedHttpRequest(GenerateShrCommandParameters parameters) throws BaseException {
        checkInstalled();
        final AccountRecord account = mBroker.getAccount(parameters.getHomeAccountId());
        if (account == null) {
            return new GenerateShrResult(null, "no_account_found", "The broker holds no such account");
        }
        return new GenerateShrResult(mBroker.signRequest(account, parameters.getPopParameters().getHttpMethod(),
                parameters.getPopParameters().getUrl(), parameters.getPopParameters().getNonce()), null, null);
    }

    /**
     * The stand-in signs in without showing its own UI, so no session is left to finish.
     */
    public void onFinishAuthorizationSession(int requestCode, int resultCode, PropertyBag data) {
    }

    public String getActiveBrokerPackageName() throws BaseException {
        checkInstalled();
        // This stub returns a fixed package name, unlike the library's controller, which looks up
        // which installed app is the active broker.
        return BrokerAppStandIn.PACKAGE_NAME;
    }

    /**
     * The broker's protocol version, which must be at least minimumVersion.
     */
    public String hello(IIpcStrategy strategy, String minimumVersion) throws BaseException {
        checkInstalled();
        final String[] have = BrokerAppStandIn.PROTOCOL_VERSION.split("\\.");
        final String[] need = minimumVersion.split("\\.");
        for (int i = 0; i < Math.max(have.length, need.length); i++) {
            final int difference = (i < have.length ? Integer.parseInt(have[i]) : 0) - (i < need.length ? Integer.parseInt(need[i]) : 0);
            if (difference != 0) {
                if (difference < 0) {
                    throw new ClientException("unsupported_broker_version", "The broker's protocol version is too old");
                }
                break;
            }
        }
        return BrokerAppStandIn.PROTOCOL_VERSION;
    }
}
