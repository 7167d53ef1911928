/*
 * Stand-in for the Cast framework's CastSession: one connection to the stand-in Chromecast device
 * running the receiver application, with the RemoteMediaClient that loads media on it.
 */
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public final class CastSession {
    private final String sessionId;
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();
    private boolean connected;

    CastSession(String sessionId) {
        this.sessionId = sessionId;
    }

    String getSessionId() {
        return sessionId;
    }

    void setConnected(boolean connected) {
        this.connected = connected;
    }

    /** The client of the device's media player, while connected. */
    public RemoteMediaClient getRemoteMediaClient() {
        return connected ? remoteMediaClient : null;
    }

    RemoteMediaClient mediaClient() {
        return remoteMediaClient;
    }
}
