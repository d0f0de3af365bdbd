// Stand-in for the common identity library's application metadata cache interface.
package com.microsoft.identity.common.java.cache;

public interface IBrokerApplicationMetadataCache {
    BrokerApplicationMetadata getMetadata(String clientId, String environment, int uid);

    boolean insert(BrokerApplicationMetadata metadata);

    boolean clear();
}
