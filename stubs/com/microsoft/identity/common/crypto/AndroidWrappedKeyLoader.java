// Stand-in for the common identity library's wrapped key loader: only the process-wide switch
// that skips the key invalidation check; this stand-in keeps no keys.
package com.microsoft.identity.common.crypto;

public class AndroidWrappedKeyLoader {
    public static volatile boolean sSkipKeyInvalidationCheck = false;
}
