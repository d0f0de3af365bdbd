// Stand-in for the token sharing library's telemetry listener: receives one event per operation.
package com.microsoft.tokenshare.telemetry;

import java.util.Map;

public interface IEventListener {
    void logEvent(String name, Map<String, String> properties);
}
