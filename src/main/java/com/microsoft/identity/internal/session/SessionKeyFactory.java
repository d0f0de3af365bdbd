package com.microsoft.identity.internal.session;

/**
 * Hands the platform's session keys to the sign-in core.
 */
public class SessionKeyFactory {
}
