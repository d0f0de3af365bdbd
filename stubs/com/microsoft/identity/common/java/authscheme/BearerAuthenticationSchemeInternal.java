// Stand-in for the common identity library's bearer authentication scheme.
package com.microsoft.identity.common.java.authscheme;

public class BearerAuthenticationSchemeInternal extends AbstractAuthenticationScheme {
    public BearerAuthenticationSchemeInternal() {
        super("Bearer");
    }
}
