package com.microsoft.identity.internal;

/**
 * System services of the platform, handed in to the sign-in core.
 */
public abstract class SystemUtils {
}
