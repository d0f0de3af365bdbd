package com.microsoft.authentication.telemetry;

import java.util.Map;

/**
 * Receives the telemetry events of the library.
 */
public interface ITelemetryDispatcher {
    void dispatchEvent(Map<String, String> event);
}
