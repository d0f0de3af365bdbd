// Stand-in for the common identity library's content provider way of reaching the broker app.
package com.microsoft.identity.common.internal.broker.ipc;

import android.content.Context;

import com.microsoft.identity.common.internal.broker.BrokerAppStandIn;

public class ContentProviderStrategy implements IIpcStrategy {
    public ContentProviderStrategy(Context context) {
    }

    public boolean isBrokerContentProviderAvailable(String brokerPackageName) {
        return BrokerAppStandIn.PACKAGE_NAME.equals(brokerPackageName) && BrokerAppStandIn.getInstance().isInstalled();
    }
}
