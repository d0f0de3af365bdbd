// Stand-in for the common identity library's command parameters: what a request to the broker
// carries. One builder serves every kind of request; each kind keeps what it is given.
package com.microsoft.identity.common.java.commands.parameters;

import com.microsoft.identity.common.java.authorities.Authority;
import com.microsoft.identity.common.java.authscheme.AbstractAuthenticationScheme;
import com.microsoft.identity.common.java.authscheme.PopAuthenticationSchemeInternal;
import com.microsoft.identity.common.java.dto.AccountRecord;
import com.microsoft.identity.common.java.interfaces.IPlatformComponents;
import com.microsoft.identity.common.java.providers.oauth2.OpenIdConnectPromptParameter;
import com.microsoft.identity.common.java.request.SdkType;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CommandParameters {
    private final CommandParametersBuilder<?> mBuilder;

    CommandParameters(CommandParametersBuilder<?> builder) {
        mBuilder = builder;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static CommandParametersBuilder<?> builder() {
        return new CommandParametersBuilder();
    }

    public String getClientId() {
        return mBuilder.mClientId;
    }

    public Authority getAuthority() {
        return mBuilder.mAuthority;
    }

    public Collection<String> getScopes() {
        return mBuilder.mScopes;
    }

    public String getLoginHint() {
        return mBuilder.mLoginHint;
    }

    public AccountRecord getAccount() {
        return mBuilder.mAccount;
    }

    public AbstractAuthenticationScheme getAuthenticationScheme() {
        return mBuilder.mAuthenticationScheme;
    }

    public String getHomeAccountId() {
        return mBuilder.mHomeAccountId;
    }

    public PopAuthenticationSchemeInternal getPopParameters() {
        return mBuilder.mPopParameters;
    }

    @SuppressWarnings("unchecked")
    public static class CommandParametersBuilder<B extends CommandParametersBuilder<B>> {
        private String mClientId;
        private Authority mAuthority;
        private Collection<String> mScopes;
        private String mLoginHint;
        private AccountRecord mAccount;
        private AbstractAuthenticationScheme mAuthenticationScheme;
        private String mHomeAccountId;
        private PopAuthenticationSchemeInternal mPopParameters;

        /**
         * This builder method and the others that only return the builder ignore their argument in
         * this stub, unlike the library's builder, which keeps each such value for the built
         * parameters.
         */
        public B platformComponents(IPlatformComponents platformComponents) {
            return (B) this;
        }

        public B applicationName(String applicationName) {
            return (B) this;
        }

        public B applicationVersion(String applicationVersion) {
            return (B) this;
        }

        public B redirectUri(String redirectUri) {
            return (B) this;
        }

        public B sdkType(SdkType sdkType) {
            return (B) this;
        }

        public B sdkVersion(String sdkVersion) {
            return (B) this;
        }

        public B claimsRequestJson(String claimsRequestJson) {
            return (B) this;
        }

        public B forceRefresh(boolean forceRefresh) {
            return (B) this;
        }

        public B extraQueryStringParameters(List<Map.Entry<String, String>> extraQueryStringParameters) {
            return (B) this;
        }

        public B prompt(OpenIdConnectPromptParameter prompt) {
            return (B) this;
        }

        public B browserSafeList(List<?> browserSafeList) {
            return (B) this;
        }

        public B clientId(String clientId) {
            mClientId = clientId;
            return (B) this;
        }

        public B correlationId(String correlationId) {
            return (B) this;
        }

        public B requiredBrokerProtocolVersion(String requiredBrokerProtocolVersion) {
            return (B) this;
        }

        public B isSharedDevice(boolean isSharedDevice) {
            return (B) this;
        }

        public B authority(Authority authority) {
            mAuthority = authority;
            return (B) this;
        }

        public B scopes(Collection<String> scopes) {
            mScopes = scopes;
            return (B) this;
        }

        public B loginHint(String loginHint) {
            mLoginHint = loginHint;
            return (B) this;
        }

        public B account(AccountRecord account) {
            mAccount = account;
            return (B) this;
        }

        public B authenticationScheme(AbstractAuthenticationScheme authenticationScheme) {
            mAuthenticationScheme = authenticationScheme;
            return (B) this;
        }

        public B homeAccountId(String homeAccountId) {
            mHomeAccountId = homeAccountId;
            return (B) this;
        }

        public B popParameters(PopAuthenticationSchemeInternal popParameters) {
            mPopParameters = popParameters;
            return (B) this;
        }

        public CommandParameters build() {
            return new CommandParameters(this);
        }
    }
}
