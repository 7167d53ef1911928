/*
 * Per-session analytics record whose start time defaults to a class-wide timestamp and whose
 * sequence number begins at 1.
 */
package app.cast.ui;

import com.google.android.gms.cast.internal.Logger;

public final class AnalyticsSession {
    public static final Logger LOGGER = new Logger("ApplicationAnalyticsSession");
    /**
     * Read once when the class loads, so every later instance starts with this same value unless
     * startTimeMillis is reassigned.
     */
    public static long sessionStartMillis = System.currentTimeMillis();
    public String applicationId;
    public String appVersion;
    public String deviceId;
    public String sessionId;
    public int eventCount;
    public long startTimeMillis = sessionStartMillis;

    public int sdkVersion;

    public int sequenceNumber = 1;
}
