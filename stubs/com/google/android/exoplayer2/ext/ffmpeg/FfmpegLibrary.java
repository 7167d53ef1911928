/*
 * Stand-in for the ExoPlayer FFmpeg extension's FfmpegLibrary (not served; it needs native
 * libraries built with the NDK). It loads the named native libraries on first use; none exist
 * here, so isAvailable() answers false.
 */
package com.google.android.exoplayer2.ext.ffmpeg;

public final class FfmpegLibrary {
    private static String[] libraries = {"ffmpegJNI"};
    private static boolean loadAttempted;
    private static boolean available;

    private FfmpegLibrary() {
    }

    /** Overrides the names of the native libraries; not possible once they were loaded. */
    public static synchronized void setLibraries(String... names) {
        if (loadAttempted) {
            throw new IllegalStateException("Cannot set libraries after loading");
        }
        libraries = names;
    }

    public static synchronized boolean isAvailable() {
        if (!loadAttempted) {
            loadAttempted = true;
            try {
                for (String name : libraries) {
                    System.loadLibrary(name);
                }
                available = true;
            } catch (UnsatisfiedLinkError e) {
                available = false;
            }
        }
        return available;
    }
}
