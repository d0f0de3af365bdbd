// Stand-in for the common identity library's telemetry, which sends nothing here: flush has no
// events to send.
package com.microsoft.identity.common.java.telemetry;

public final class Telemetry {
    private static final Telemetry INSTANCE = new Telemetry();

    public static Telemetry getInstance() {
        return INSTANCE;
    }

    public void flush(String correlationId) {
    }
}
