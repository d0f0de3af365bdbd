package com.microsoft.authentication;

import com.microsoft.authentication.telemetry.AudienceType;
import com.microsoft.authentication.telemetry.ITelemetryDispatcher;

import java.util.HashSet;

/**
 * Where and whether the library's telemetry events go: each event is handed to the dispatcher
 * while telemetry is enabled.
 */
public class TelemetryConfiguration {
    private final AudienceType mAudienceType;
    private final String mSessionId;
    private final ITelemetryDispatcher mDispatcher;
    private final boolean mEnabled;

    public TelemetryConfiguration(AudienceType audienceType, String sessionId, ITelemetryDispatcher dispatcher,
                                  HashSet<String> allowedResources, boolean enabled, boolean piiAllowed) {
        mAudienceType = audienceType;
        mSessionId = sessionId;
        mDispatcher = dispatcher;
        mEnabled = enabled;
    }

    /**
     * Hands one event, tagged with the audience and session, to the dispatcher.
     */
    void dispatch(java.util.Map<String, String> event) {
        if (mEnabled && mDispatcher != null) {
            event.put("audience", String.valueOf(mAudienceType));
            event.put("sessionId", mSessionId);
            mDispatcher.dispatchEvent(event);
        }
    }
}
