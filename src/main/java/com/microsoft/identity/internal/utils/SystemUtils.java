package com.microsoft.identity.internal.utils;

/**
 * The system utilities of Android.
 */
public class SystemUtils extends com.microsoft.identity.internal.SystemUtils {
}
