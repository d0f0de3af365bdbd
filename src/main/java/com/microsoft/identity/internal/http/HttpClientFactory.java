package com.microsoft.identity.internal.http;

/**
 * Hands the platform's HTTP client to the sign-in core.
 */
public class HttpClientFactory {
}
