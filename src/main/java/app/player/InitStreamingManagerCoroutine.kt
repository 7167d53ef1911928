/*
 * Prepares the shared streaming instance before a new stream is started, on the IO dispatcher. If
 * no instance exists yet, it creates one and returns true at once. Otherwise it polls the
 * instance's JSON info every 500 ms and requests a single stop while the state is 2 or 3. It
 * returns true once the info is empty or the state is 0 or 4, and false after ten polls or on any
 * exception.
 */
package app.player

import lantevan.download.CoroutineLauncher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kr.co.icoxs.mstreamgrid.Streaming
import org.json.JSONObject

suspend fun LanteVanExoPlayer.initStreamingManager(): Boolean = withContext(Dispatchers.IO) {
    val current = LanteVanExoPlayer.streaming
    if (current == null) {
        LanteVanExoPlayer.streaming = Streaming.getInstance("lantevan")
        return@withContext true
    }
    try {
        val info = current.getStreamingInfo()
        if (info.isNullOrEmpty()) {
            return@withContext true
        }

        var waitCount = 0
        var shouldCallStop = true

        while (true) {
            val info = LanteVanExoPlayer.streaming?.getStreamingInfo()
            if (info.isNullOrEmpty()) {
                return@withContext true
            }
            // waitCount is checked before the state is read. If the state stays at 2 or 3, info is
            // read 11 times with 10 sleeps of 500 ms between them, about 5 s, before false is
            // returned.
            if (waitCount >= 10) {
                return@withContext false
            }

            val state = JSONObject(info).getInt("state")
            when (state) {
                0, 4 -> {
                    delay(500L)
                    return@withContext true
                }
                2, 3 -> {
                    if (shouldCallStop) {
                        try {
                            LanteVanExoPlayer.streaming?.let { CoroutineLauncher.handleResult(it.stopStreaming()) }
                            // The flag is cleared only after stopStreaming returns without
                            // throwing, so a stop that failed is tried again on the next poll.
                            shouldCallStop = false
                        } catch (e: Exception) {
                        }
                    }
                }
            }

            waitCount++
            delay(500L)
        }
        false
    } catch (e: Exception) {
        false
    }
}
