package com.microsoft.authentication;

import com.microsoft.identity.internal.AuthParametersInternal;

/**
 * What a token request asks for: the authority and the target.
 */
public class AuthParameters {
    private final AuthParametersInternal mParameters;

    private AuthParameters(AuthParametersInternal parameters) {
        mParameters = parameters;
    }

    AuthParametersInternal getInternal() {
        return mParameters;
    }

    /**
     * Parameters for a bearer token for target, from authority.
     */
    public static AuthParameters CreateForBearer(String authority, String target) {
        final AuthParametersInternal parameters = AuthParametersInternal.getDefault();
        parameters.setAuthority(authority);
        parameters.addRequestedScope(target);
        return new AuthParameters(parameters);
    }
}
