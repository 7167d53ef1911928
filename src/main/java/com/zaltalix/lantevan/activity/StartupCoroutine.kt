package com.zaltalix.lantevan.activity

import kotlinx.coroutines.CoroutineScope
import lantevan.download.NetworkManager

/**
 * Start-up work of MainActivity: the FFmpeg decoder libraries, then the account state from the
 * server (userNo, shop flags, streaming cache cleanup).
 */
class StartupCoroutine : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        loadFfmpegLibraries()

        NetworkManager.initUserNo()
    }
}
