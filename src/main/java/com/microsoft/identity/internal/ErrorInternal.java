/*
 * Holds one immutable error value. The public constructor and both static factories build the same
 * type: create fills the sub-status with NONE, while createWithSubStatus passes on the one given;
 * every field is read back unchanged by its getter.
 */
package com.microsoft.identity.internal;

/**
 * An error value of the sign-in core: the tag of the place that raised it, its status and
 * sub-status, a system error code and a diagnostic message.
 */
public final class ErrorInternal {
    private final int mTag;
    private final StatusInternal mStatus;
    private final SubStatusInternal mSubStatus;
    /**
     * A long, so a platform code wider than an int fits without truncation.
     */
    private final long mSystemErrorCode;
    private final String mContext;

    public ErrorInternal(int tag, StatusInternal status, SubStatusInternal subStatus, long systemErrorCode, String context) {
        mTag = tag;
        mStatus = status;
        mSubStatus = subStatus;
        mSystemErrorCode = systemErrorCode;
        mContext = context;
    }

    public static ErrorInternal create(int tag, StatusInternal status, long systemErrorCode, String context) {
        // Example: create(5, status, 0, "msg") gives tag 5, the given status, sub-status NONE,
        // system code 0 and context "msg".
        return new ErrorInternal(tag, status, SubStatusInternal.NONE, systemErrorCode, context);
    }

    public static ErrorInternal createWithSubStatus(int tag, StatusInternal status, SubStatusInternal subStatus, long systemErrorCode, String context) {
        return new ErrorInternal(tag, status, subStatus, systemErrorCode, context);
    }

    public int getTag() {
        return mTag;
    }

    public StatusInternal getStatus() {
        return mStatus;
    }

    public SubStatusInternal getSubStatus() {
        return mSubStatus;
    }

    public long getSystemErrorCode() {
        return mSystemErrorCode;
    }

    public String getContext() {
        return mContext;
    }

    @Override
    public String toString() {
        // Leaves out the system error code, so a log built from this string shows only tag,
        // status, sub-status and context.
        return "ErrorInternal{tag=" + mTag + ", status=" + mStatus + ", subStatus=" + mSubStatus + ", context=" + mContext + "}";
    }
}
