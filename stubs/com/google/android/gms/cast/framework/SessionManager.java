/*
 * Stand-in for the Cast framework's SessionManager: it starts and ends the sessions with the
 * stand-in Chromecast device and tells the registered SessionManagerListeners, on the main thread.
 * The device runs the default media receiver only: options naming another receiver application
 * make the start fail with APPLICATION_NOT_FOUND.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.CastStatusCodes;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class SessionManager {
    private final CastOptions options;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Registration<?>> registrations = new ArrayList<>();
    private CastSession currentSession;

    private static final class Registration<T> {
        final SessionManagerListener<T> listener;
        final Class<T> sessionClass;

        Registration(SessionManagerListener<T> listener, Class<T> sessionClass) {
            this.listener = listener;
            this.sessionClass = sessionClass;
        }
    }

    private interface Call {
        void on(SessionManagerListener<CastSession> listener);
    }

    SessionManager(Context context, CastOptions options) {
        this.options = options;
    }

    public synchronized <T> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        registrations.add(new Registration<>(listener, sessionClass));
    }

    public synchronized <T> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        registrations.removeIf(r -> r.listener == listener && r.sessionClass == sessionClass);
    }

    public synchronized CastSession getCurrentCastSession() {
        return currentSession;
    }

    /** Starts a session with the stand-in device, as when the user picks it in the route chooser. */
    public void startSession(Intent intent) {
        mainHandler.post(() -> {
            if (getCurrentCastSession() != null) {
                return;
            }
            CastSession session = new CastSession(UUID.randomUUID().toString());
            tell(listener -> listener.onSessionStarting(session));
            if (!CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID.equals(options.getReceiverApplicationId())) {
                tell(listener -> listener.onSessionStartFailed(session, CastStatusCodes.APPLICATION_NOT_FOUND));
                return;
            }
            session.setConnected(true);
            synchronized (this) {
                currentSession = session;
            }
            tell(listener -> listener.onSessionStarted(session, session.getSessionId()));
        });
    }

    /** Ends the current session; stopCasting also stops the media playing on the device. */
    public void endCurrentSession(boolean stopCasting) {
        CastSession session = getCurrentCastSession();
        if (session == null) {
            return;
        }
        tell(listener -> listener.onSessionEnding(session));
        session.mediaClient().disconnect(stopCasting);
        session.setConnected(false);
        synchronized (this) {
            currentSession = null;
        }
        tell(listener -> listener.onSessionEnded(session, CastStatusCodes.SUCCESS));
    }

    @SuppressWarnings("unchecked")
    private void tell(Call call) {
        List<Registration<?>> copy;
        synchronized (this) {
            copy = new ArrayList<>(registrations);
        }
        for (Registration<?> registration : copy) {
            if (registration.sessionClass.isAssignableFrom(CastSession.class)) {
                call.on((SessionManagerListener<CastSession>) registration.listener);
            }
        }
    }
}
