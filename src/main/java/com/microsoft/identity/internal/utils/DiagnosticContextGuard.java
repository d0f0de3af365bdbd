package com.microsoft.identity.internal.utils;

/**
 * Sets the correlation id of the current thread's diagnostic context for the guarded block.
 */
public final class DiagnosticContextGuard implements AutoCloseable {
    private static final ThreadLocal<String> CORRELATION_ID = new ThreadLocal<>();
    private final String mCorrelationId;
    private String mPrevious;

    public DiagnosticContextGuard(String correlationId) {
        mCorrelationId = correlationId;
    }

    public void initialize() {
        mPrevious = CORRELATION_ID.get();
        CORRELATION_ID.set(mCorrelationId);
    }

    @Override
    public void close() {
        CORRELATION_ID.set(mPrevious);
    }
}
