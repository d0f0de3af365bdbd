// Stand-in for the common identity library's proof-of-possession scheme with the client's key.
package com.microsoft.identity.common.java.authscheme;

public class PopAuthenticationSchemeWithClientKeyInternal extends AbstractAuthenticationScheme {
    public PopAuthenticationSchemeWithClientKeyInternal(String kid) {
        super("PoP_With_Client_Key");
    }
}
