package com.zaltalix.lantevan.activity

import android.util.Log
import com.google.android.exoplayer2.ext.ffmpeg.FfmpegLibrary

/**
 * Can be called more than once; any exception from setting the libraries is dropped.
 */
fun loadFfmpegLibraries() {
    try {
        val libraries = arrayOf("avcodec", "avutil", "swresample", "ffmpegJNI")
        Log.e("테스트", "called2")
        FfmpegLibrary.setLibraries(*libraries)
    } catch (e: Exception) {
        // Ignored: the libraries can no longer be set once they are loaded.
    }
}
