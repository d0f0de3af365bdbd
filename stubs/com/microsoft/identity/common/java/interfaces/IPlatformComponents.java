// Stand-in for the common identity library's platform components interface.
package com.microsoft.identity.common.java.interfaces;

public interface IPlatformComponents {
    Object getClockSkewManager();

    Object getDefaultDevicePopManager();
}
