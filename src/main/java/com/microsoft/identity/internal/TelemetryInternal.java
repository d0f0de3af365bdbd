package com.microsoft.identity.internal;

import java.util.HashMap;

/**
 * The telemetry of one operation: its name, client id, correlation id and the fields set on it.
 */
public final class TelemetryInternal {
    private static final String MSAL_VERSION = "1.0.0";
    private final HashMap<String, String> mFields = new HashMap<>();

    private TelemetryInternal(String name, String clientId, String correlationId) {
        mFields.put("api_name", name);
        mFields.put("client_id", clientId);
        mFields.put("correlation_id", correlationId);
    }

    public static TelemetryInternal create(String name, String clientId, String correlationId) {
        return new TelemetryInternal(name, clientId, correlationId);
    }

    public String getMsalVersion() {
        return MSAL_VERSION;
    }

    public void setField(String name, String value) {
        mFields.put(name, value);
    }
}
