package com.microsoft.identity.internal;

/**
 * The signature of string data made with a client certificate, or its error. Only native code
 * builds and reads it.
 */
public final class SignStringDataResponse {
}
