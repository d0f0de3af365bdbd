package com.microsoft.authentication;

/**
 * The outcome of a sign-in request, as the public API reports it; each StatusInternal value of the
 * sign-in core maps to the value of the same name.
 */
public enum Status {
    UNEXPECTED,
    INTERACTION_REQUIRED,
    NO_NETWORK,
    NETWORK_TEMPORARILY_UNAVAILABLE,
    SERVER_TEMPORARILY_UNAVAILABLE,
    API_CONTRACT_VIOLATION,
    USER_CANCELED,
    APPLICATION_CANCELED,
    INCORRECT_CONFIGURATION,
    AUTHORITY_UNTRUSTED,
    USER_SWITCH,
    ACCOUNT_UNUSABLE,
}
