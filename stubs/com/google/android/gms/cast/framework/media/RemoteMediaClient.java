/*
 * Stand-in for the Cast framework's RemoteMediaClient, together with the media player of the
 * stand-in Chromecast device (the default media receiver) that it controls.
 * load() hands the media to the device, which fetches it as a receiver does: the content URL
 * (its first bytes) and each text track (a WebVTT file served with CORS, else the track stays off).
 * It then reports LOADING, PLAYING (PAUSED without autoplay) and, at the end of a media of known
 * duration, IDLE/FINISHED; IDLE/ERROR when the content cannot be fetched. The stream position
 * advances with SystemClock.elapsedRealtime() at the playback rate while playing. Callbacks and
 * progress listeners are called on the main thread.
 */
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteMediaClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Callback> callbacks = new ArrayList<>();
    private final Map<ProgressListener, Runnable> progressListeners = new HashMap<>();

    private MediaInfo mediaInfo;
    private long mediaSessionId;
    private int playerState = MediaStatus.PLAYER_STATE_UNKNOWN;
    private int idleReason = MediaStatus.IDLE_REASON_NONE;
    private double playbackRate = 1.0;
    private long[] activeTrackIds;
    /** Position at positionTime (elapsedRealtime); it advances from there while playing. */
    private long position;
    private long positionTime;
    private final Runnable endOfMedia = this::finish;

    public abstract static class Callback {
        public void onStatusUpdated() {
        }
    }

    public interface ProgressListener {
        void onProgressUpdated(long progressMs, long durationMs);
    }

    public void registerCallback(Callback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /** Calls listener with the position and duration every periodMs while a media session is on. */
    public boolean addProgressListener(ProgressListener listener, long periodMs) {
        if (listener == null || progressListeners.containsKey(listener)) {
            return false;
        }
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (hasMediaSession()) {
                    listener.onProgressUpdated(getApproximateStreamPosition(), getStreamDuration());
                }
                mainHandler.postDelayed(this, periodMs);
            }
        };
        progressListeners.put(listener, tick);
        mainHandler.postDelayed(tick, periodMs);
        return true;
    }

    public void removeProgressListener(ProgressListener listener) {
        Runnable tick = progressListeners.remove(listener);
        if (tick != null) {
            mainHandler.removeCallbacks(tick);
        }
    }

    /** Hands the media to the device, which fetches it in the background and starts playing. */
    public void load(MediaLoadRequestData request) {
        // The library's load returns a PendingResult that the caller can wait on, and it must be
        // called on the main thread. This stub returns nothing and checks no thread, so a failed
        // fetch shows only as an IDLE/ERROR status through the callbacks.
        MediaInfo info = request.getMediaInfo();
        if (info == null) {
            return;
        }
        mainHandler.removeCallbacks(endOfMedia);
        mediaInfo = info;
        mediaSessionId++;
        long session = mediaSessionId;
        playbackRate = request.getPlaybackRate() > 0 ? request.getPlaybackRate() : 1.0;
        position = Math.max(0, request.getCurrentTime());
        positionTime = SystemClock.elapsedRealtime();
        activeTrackIds = null;
        playerState = MediaStatus.PLAYER_STATE_LOADING;
        idleReason = MediaStatus.IDLE_REASON_NONE;
        statusUpdated();
        boolean autoplay = request.getAutoplay() == null || request.getAutoplay();
        long[] requestedTracks = request.getActiveTrackIds();
        new Thread(() -> {
            boolean reachable = fetch(info.getContentId(), false) != null;
            List<Long> loadedTracks = new ArrayList<>();
            if (reachable && info.getMediaTracks() != null) {
                for (MediaTrack track : info.getMediaTracks()) {
                    String text = track.getType() == MediaTrack.TYPE_TEXT ? fetch(track.getContentId(), true) : null;
                    if (text != null && text.replace("\uFEFF", "").startsWith("WEBVTT")) {
                        loadedTracks.add(track.getId());
                    }
                }
            }
            mainHandler.post(() -> loaded(session, reachable, autoplay, requestedTracks, loadedTracks));
        }, "cast-receiver").start();
    }

    /**
     * Fetches url as the receiver does. Media: its first bytes, returned as "" when readable. Text
     * track: the whole file, returned only when served with a CORS header. Null on any failure.
     */
    private static String fetch(String url, boolean textTrack) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (!textTrack) {
                connection.setRequestProperty("Range", "bytes=0-65535");
            } else {
                connection.setRequestProperty("Origin", "https://www.gstatic.com");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                return null;
            }
            if (textTrack && connection.getHeaderField("Access-Control-Allow-Origin") == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) >= 0 && (textTrack || out.size() < 65536)) {
                    out.write(buffer, 0, read);
                }
            }
            if (!textTrack) {
                return out.size() > 0 ? "" : null;
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void loaded(long session, boolean reachable, boolean autoplay, long[] requestedTracks, List<Long> loadedTracks) {
        if (session != mediaSessionId || playerState != MediaStatus.PLAYER_STATE_LOADING) {
            return;
        }
        if (!reachable) {
            playerState = MediaStatus.PLAYER_STATE_IDLE;
            idleReason = MediaStatus.IDLE_REASON_ERROR;
            statusUpdated();
            return;
        }
        List<Long> active = new ArrayList<>();
        if (requestedTracks != null) {
            for (long id : requestedTracks) {
                if (loadedTracks.contains(id)) {
                    active.add(id);
                }
            }
        }
        activeTrackIds = new long[active.size()];
        for (int i = 0; i < active.size(); i++) {
            activeTrackIds[i] = active.get(i);
        }
        positionTime = SystemClock.elapsedRealtime();
        playerState = autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED;
        scheduleEnd();
        statusUpdated();
    }

    private void scheduleEnd() {
        mainHandler.removeCallbacks(endOfMedia);
        long duration = getStreamDuration();
        if (playerState == MediaStatus.PLAYER_STATE_PLAYING && !isLiveStream() && duration > 0) {
            mainHandler.postDelayed(endOfMedia, (long) Math.max(0, (duration - position) / playbackRate));
        }
    }

    private void finish() {
        position = getApproximateStreamPosition();
        positionTime = SystemClock.elapsedRealtime();
        playerState = MediaStatus.PLAYER_STATE_IDLE;
        idleReason = MediaStatus.IDLE_REASON_FINISHED;
        statusUpdated();
    }

    /**
     * Called by SessionManager as the session ends: the client lets go of the device (no more
     * callbacks), and stopCasting also stops the device's player.
     */
    public void disconnect(boolean stopCasting) {
        for (Runnable tick : progressListeners.values()) {
            mainHandler.removeCallbacks(tick);
        }
        progressListeners.clear();
        callbacks.clear();
        if (stopCasting && hasMediaSession()) {
            position = getApproximateStreamPosition();
            positionTime = SystemClock.elapsedRealtime();
            mainHandler.removeCallbacks(endOfMedia);
            playerState = MediaStatus.PLAYER_STATE_IDLE;
            idleReason = MediaStatus.IDLE_REASON_INTERRUPTED;
        }
    }

    private void statusUpdated() {
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onStatusUpdated();
        }
    }

    public MediaStatus getMediaStatus() {
        if (mediaInfo == null) {
            return null;
        }
        // Supported commands are fixed at pause and seek here, whatever media is loaded; the real
        // client reports the commands that the receiver's status lists.
        return new MediaStatus.Builder()
                .setMediaInfo(mediaInfo)
                .setMediaSessionId(mediaSessionId)
                .setPlayerState(playerState)
                .setIdleReason(idleReason)
                .setStreamPosition(getApproximateStreamPosition())
                .setPlaybackRate(playbackRate)
                .setActiveTrackIds(activeTrackIds)
                .setSupportedMediaCommands(MediaStatus.COMMAND_PAUSE | MediaStatus.COMMAND_SEEK)
                .build();
    }

    public long getApproximateStreamPosition() {
        if (playerState != MediaStatus.PLAYER_STATE_PLAYING) {
            return position;
        }
        long now = position + (long) ((SystemClock.elapsedRealtime() - positionTime) * playbackRate);
        long duration = getStreamDuration();
        return duration > 0 && !isLiveStream() ? Math.min(now, duration) : now;
    }

    public long getStreamDuration() {
        return mediaInfo == null ? 0 : mediaInfo.getStreamDuration();
    }

    public boolean hasMediaSession() {
        return playerState == MediaStatus.PLAYER_STATE_PLAYING || playerState == MediaStatus.PLAYER_STATE_PAUSED
                || playerState == MediaStatus.PLAYER_STATE_BUFFERING || playerState == MediaStatus.PLAYER_STATE_LOADING;
    }

    public boolean isLiveStream() {
        return mediaInfo != null && mediaInfo.getStreamType() == MediaInfo.STREAM_TYPE_LIVE;
    }

    public boolean isPlaying() {
        return playerState == MediaStatus.PLAYER_STATE_PLAYING;
    }
}
