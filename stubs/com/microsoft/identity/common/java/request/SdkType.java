// Stand-in for the common identity library's SDK types.
package com.microsoft.identity.common.java.request;

public enum SdkType {
    MSAL_CPP
}
