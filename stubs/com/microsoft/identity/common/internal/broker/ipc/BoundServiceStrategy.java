// Stand-in for the common identity library's bound service way of reaching the broker app.
package com.microsoft.identity.common.internal.broker.ipc;

public class BoundServiceStrategy<T> implements IIpcStrategy {
    public BoundServiceStrategy(T client) {
    }
}
