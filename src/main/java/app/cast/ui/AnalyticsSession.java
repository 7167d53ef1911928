package app.cast.ui;

import logging.SessionLogger;

public final class AnalyticsSession {
    public static final SessionLogger LOGGER = new SessionLogger("ApplicationAnalyticsSession");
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
