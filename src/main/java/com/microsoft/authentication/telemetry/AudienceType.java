/*
 * TelemetryConfiguration writes this constant's name, such as "Production", under "audience".
 */
package com.microsoft.authentication.telemetry;

public enum AudienceType {
    Production,
    Preproduction,
}
