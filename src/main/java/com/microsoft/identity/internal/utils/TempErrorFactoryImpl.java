package com.microsoft.identity.internal.utils;

import com.microsoft.identity.internal.ErrorInternal;
import com.microsoft.identity.internal.StatusInternal;
import com.microsoft.identity.internal.SubStatusInternal;
import com.microsoft.identity.internal.TempErrorFactory;

/**
 * Builds error values from exceptions, and exceptions that carry an error value.
 */
public final class TempErrorFactoryImpl {
    private TempErrorFactoryImpl() {
    }

    /**
     * An exception that carries an error value up to the place that reports it.
     */
    public static final class ThrowableTempError extends RuntimeException {
        private final ErrorInternal mError;

        ThrowableTempError(ErrorInternal error) {
            super(error.getContext());
            mError = error;
        }

        public ErrorInternal getError() {
            return mError;
        }
    }

    public static ThrowableTempError createThrowable(int tag, StatusInternal status, SubStatusInternal subStatus, String message) {
        return new ThrowableTempError(TempErrorFactory.create(tag, status, subStatus, message));
    }

    public static ErrorInternal create(int tag, StatusInternal status, Exception exception) {
        return TempErrorFactory.create(tag, status, SubStatusInternal.NONE, ExceptionUtils.formatExceptionMessage(exception));
    }
}
