// Stand-in for the common identity library's authentication scheme factory: checks a scheme
// before it is used.
package com.microsoft.identity.common.java.authscheme;

import com.microsoft.identity.common.java.exception.ClientException;
import com.microsoft.identity.common.java.interfaces.IPlatformComponents;

public final class AuthenticationSchemeFactory {
    private AuthenticationSchemeFactory() {
    }

    /**
     * A proof-of-possession scheme must name the host of the request it is bound to.
     */
    public static AbstractAuthenticationScheme createScheme(IPlatformComponents components,
                                                            AbstractAuthenticationScheme scheme) throws ClientException {
        if (scheme instanceof PopAuthenticationSchemeInternal) {
            final PopAuthenticationSchemeInternal pop = (PopAuthenticationSchemeInternal) scheme;
            if (pop.getUrl() == null || pop.getUrl().getHost() == null || pop.getUrl().getHost().isEmpty()) {
                throw new ClientException("invalid_parameter", "A PoP request needs the host of the request");
            }
        }
        return scheme;
    }
}
