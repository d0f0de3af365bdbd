// Stand-in for the common identity library's broker validator: finds the broker app stand-in and
// checks that it is the valid broker.
package com.microsoft.identity.common.internal.broker;

import android.content.Context;

public class BrokerValidator {
    public BrokerValidator(Context context) {
    }

    public String getCurrentActiveBrokerPackageName() {
        return BrokerAppStandIn.getInstance().isInstalled() ? BrokerAppStandIn.PACKAGE_NAME : null;
    }

    public boolean verifySignature(String brokerPackageName) {
        return BrokerAppStandIn.PACKAGE_NAME.equals(brokerPackageName) && BrokerAppStandIn.getInstance().isInstalled();
    }
}
