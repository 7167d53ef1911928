/*
 * Stand-in for the Cast framework's UIController: the base of a view controller bound to a cast
 * session, which gives it the session's RemoteMediaClient while connected.
 */
package com.google.android.gms.cast.framework.media.uicontroller;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class UIController {
    private RemoteMediaClient remoteMediaClient;

    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }

    public void onMediaStatusUpdated() {
    }

    public void onSessionConnected(CastSession castSession) {
        remoteMediaClient = castSession != null ? castSession.getRemoteMediaClient() : null;
    }

    public void onSessionEnded() {
        remoteMediaClient = null;
    }
}
