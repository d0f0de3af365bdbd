// Stand-in for the common identity library's logger callback: receives each message the logger
// lets through.
package com.microsoft.identity.common.logging;

public interface ILoggerCallback {
    void log(String tag, Logger.LogLevel logLevel, String message, boolean containsPII);
}
