package com.microsoft.authentication.internal;

/**
 * Process-wide settings read when OneAuth starts.
 */
public final class Globals {
    private static volatile boolean sBrokerDisabled = false;

    private Globals() {
    }

    /**
     * Keeps the broker flight (106) off when OneAuth starts.
     */
    public static void disableBroker(boolean disable) {
        sBrokerDisabled = disable;
    }

    public static boolean isBrokerDisabled() {
        return sBrokerDisabled;
    }
}
