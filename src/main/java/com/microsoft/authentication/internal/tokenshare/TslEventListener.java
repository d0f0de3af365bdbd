/*
 * Forwards token sharing library telemetry events to the OneAuth logger, formatting the event name
 * and the known map fields into a single line.
 */
package com.microsoft.authentication.internal.tokenshare;

import com.microsoft.authentication.internal.Logger;
import com.microsoft.tokenshare.telemetry.IEventListener;

import java.util.Map;

public class TslEventListener implements IEventListener {

    @Override
    public void logEvent(String eventName, Map<String, String> map) {
        // Events without a name are dropped. An ErrorClass entry decides the level: if present, a
        // warning is logged that includes the error message wrapped as PII; if absent, an info
        // line is logged without error fields.
        if (eventName != null) {
            final String errorClass = map.get("ErrorClass");
            final String errorMessage = map.get("ErrorMessage");
            final String resultCode = map.get("resultCode");
            final String resultType = map.get("resultType");
            // Missing fields are printed as "None", or as "<unknown>" for the duration, instead of
            // "null".
            final String duration = map.get("OperationDuration");

            if (errorClass != null) {
                Logger.logWarning(509110026, String.format("TSL Error: { name:%s,  errorClass:%s, errorMessage:%s, resultType:%s, resultCode:%s, duration:%sms }",
                        eventName,
                        errorClass,
                        errorMessage == null ? "None" : Logger.pii(errorMessage),
                        resultType == null ? "None" : resultType,
                        resultCode == null ? "None" : resultCode,
                        duration == null ? "<unknown>" : duration));
            } else {
                Logger.logInfo(509110025, String.format("TSL Info: { name:%s, resultType:%s, resultCode:%s, duration:%sms }",
                        eventName,
                        resultType == null ? "None" : resultType,
                        resultCode == null ? "None" : resultCode,
                        duration == null ? "<unknown>" : duration));
            }
        }
    }
}
