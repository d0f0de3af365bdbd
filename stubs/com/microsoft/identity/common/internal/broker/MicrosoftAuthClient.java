// Stand-in for the common identity library's client of the broker's bound service.
package com.microsoft.identity.common.internal.broker;

import android.content.Context;

public class MicrosoftAuthClient {
    public MicrosoftAuthClient(Context context) {
    }

    public boolean isBoundServiceSupported(String brokerPackageName) {
        return BrokerAppStandIn.PACKAGE_NAME.equals(brokerPackageName) && BrokerAppStandIn.getInstance().isInstalled();
    }
}
