package com.microsoft.identity.internal;

/**
 * Receives the navigation events of a BasicEmbeddedBrowser.
 */
public abstract class BasicNavigationEventSink {
}
