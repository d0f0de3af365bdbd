// Stand-in for the common identity library's authentication scheme: how a token is presented.
package com.microsoft.identity.common.java.authscheme;

public abstract class AbstractAuthenticationScheme {
    private final String mName;

    protected AbstractAuthenticationScheme(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
