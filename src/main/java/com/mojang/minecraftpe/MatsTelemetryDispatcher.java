package com.mojang.minecraftpe;

import android.util.Log;

import com.microsoft.authentication.telemetry.ITelemetryDispatcher;

import java.util.Map;

/**
 * The game's telemetry dispatcher: writes each event it is given to the Android log.
 */
public class MatsTelemetryDispatcher implements ITelemetryDispatcher {
    @Override
    public void dispatchEvent(Map<String, String> event) {
        Log.i("MatsTelemetry", String.valueOf(event));
    }
}
