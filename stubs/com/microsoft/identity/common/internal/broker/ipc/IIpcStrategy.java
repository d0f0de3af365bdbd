// Stand-in for the common identity library's way of reaching the broker app.
package com.microsoft.identity.common.internal.broker.ipc;

public interface IIpcStrategy {
}
