/*
 * Describes a failed request through three abstract accessors. fromInternal wraps a core error in
 * an anonymous subclass that reads the core error again on every call, and toString joins the
 * three values.
 */
package com.microsoft.authentication;

import com.microsoft.identity.internal.ErrorInternal;

import java.util.HashMap;

/**
 * A failed request: its status, sub-status and diagnostics.
 */
public abstract class Error {
    public abstract Status getStatus();

    public abstract int getSubStatus();

    public abstract HashMap<String, String> getDiagnostics();

    static Error fromInternal(final ErrorInternal error) {
        return new Error() {
            @Override
            public Status getStatus() {
                // The status is matched by enum constant name, so a core status with no Status
                // constant of the same name makes valueOf throw IllegalArgumentException.
                return Status.valueOf(error.getStatus().name());
            }

            @Override
            public int getSubStatus() {
                // The sub-status is the core enum's ordinal, so its number follows the declaration
                // order of that enum, starting at 0.
                return error.getSubStatus().ordinal();
            }

            @Override
            public HashMap<String, String> getDiagnostics() {
                // Each call builds a new map, so changes a caller makes to it never reach the
                // error.
                final HashMap<String, String> diagnostics = new HashMap<>();
                diagnostics.put("tag", String.valueOf(error.getTag()));
                diagnostics.put("context", error.getContext());
                return diagnostics;
            }
        };
    }

    @Override
    public String toString() {
        return "Error{status=" + getStatus() + ", subStatus=" + getSubStatus() + ", diagnostics=" + getDiagnostics() + "}";
    }
}
