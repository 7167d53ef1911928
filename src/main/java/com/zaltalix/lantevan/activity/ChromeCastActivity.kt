/*
 * Runs a screen that stays up while media plays on a Cast device. It keeps the display on, shows a
 * long toast, and puts a cast route button in the menu. Between onResume and onPause it listens to
 * Cast session events and to the remote player's status, and it writes results into shared
 * PlayerViewModel fields: castPlaybackEnded when the player goes idle, and castPosition when the
 * session is ending. Back is ignored, so the screen closes only when the session ends.
 */
package com.zaltalix.lantevan.activity

import android.os.Bundle
import android.view.Menu
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import application.WApplication
import base.BaseActivity
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.zaltalix.lantevan.R
import lantevan.download.AppUtils
import storage.viewmodel.PlayerViewModel

class ChromeCastActivity : BaseActivity(), SessionManagerListener<CastSession> {
    /**
     * Set only in onResume, from the session that is current at that moment, and cleared in
     * onPause. It stays null when no session is active or Play services are unusable.
     */
    var remoteMediaClient: RemoteMediaClient? = null
    /**
     * A single listener instance is kept so that the object registered in onResume is the same one
     * unregistered in onPause.
     */
    var sessionListener: CastStateListener = CastStateListener()

    /**
     * Returns null when Play services do not report SUCCESS or when getSharedInstance throws, so
     * both callers must handle null. It is looked up again on each resume and pause rather than
     * cached.
     */
    fun findSessionManager(): SessionManager? {
        var castContext: CastContext? = null

        val status: Int = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)

        if (status == ConnectionResult.SUCCESS) {
            try {
                castContext = CastContext.getSharedInstance(this)
            } catch (e: Exception) {
            }
        }
        return castContext?.sessionManager
    }

    public override fun onCreate(bundle: Bundle?) {
        // Requested before super.onCreate so the window feature is set before any content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(bundle)

        // Keep screen on
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false)
        }

        val msg = getString(R.string.activity_chromecast_1)

        // Cancels the previous app-wide toast so messages do not queue behind it. The new toast
        // uses the application context, so it is not tied to this activity.
        if (AppUtils.toast != null) {
            AppUtils.toast!!.cancel()
        }
        AppUtils.toast = Toast.makeText(
            WApplication.appContext,
            msg, Toast.LENGTH_LONG
        )
        AppUtils.toast!!.show()
    }

    public override fun onResume() {
        super.onResume()

        val sessionManager: SessionManager? = findSessionManager()
        if (sessionManager != null) {
            sessionManager.addSessionManagerListener(this, CastSession::class.java)
            // Only a session that is already active gives a client here. A session started after
            // resume does not set remoteMediaClient in this class.
            remoteMediaClient = sessionManager.currentCastSession?.remoteMediaClient
        }
        if (remoteMediaClient != null) remoteMediaClient!!.registerCallback(sessionListener)
    }

    public override fun onPause() {
        super.onPause()

        val sessionManager: SessionManager? = findSessionManager()
        if (sessionManager != null) sessionManager.removeSessionManagerListener(this, CastSession::class.java)
        if (remoteMediaClient != null) {
            remoteMediaClient!!.unregisterCallback(sessionListener)
        }
        // Cleared so that callbacks arriving after pause see no client: onSessionEnding then
        // stores position 0.
        remoteMediaClient = null
    }

    override fun onBackPressed() {
    }

    inner class CastStateListener : RemoteMediaClient.Callback() {
        /**
         * Sets castPlaybackEnded only on PLAYER_STATE_IDLE. Nothing in this class resets it to
         * false.
         */
        override fun onStatusUpdated() {
            if (remoteMediaClient != null) {
                val mediaStatus: MediaStatus? = remoteMediaClient!!.mediaStatus
                if (mediaStatus != null && mediaStatus.playerState == MediaStatus.PLAYER_STATE_IDLE) PlayerViewModel.castPlaybackEnded = true
            }
        }
    }

    override fun onSessionEnding(castSession: CastSession) {
        // The position is read while the session still exists, because the client is no longer
        // useful after it ends. approximateStreamPosition is in milliseconds.
        PlayerViewModel.castPosition = if (remoteMediaClient == null) 0 else remoteMediaClient!!.approximateStreamPosition
    }

    override fun onSessionStarting(castSession: CastSession) {
    }

    override fun onSessionStarted(castSession: CastSession, sessionId: String) {
    }

    override fun onSessionStartFailed(castSession: CastSession, code: Int) {
    }

    override fun onSessionEnded(castSession: CastSession, code: Int) {
        // Back is disabled: the player comes back when the cast menu's "Stop casting" ends the session.
        finish()
    }

    override fun onSessionResuming(castSession: CastSession, sessionId: String) {
    }

    override fun onSessionResumeFailed(castSession: CastSession, code: Int) {
    }

    override fun onSessionSuspended(castSession: CastSession, code: Int) {
    }

    override fun onSessionResumed(castSession: CastSession, flag: Boolean) {
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)

        //1.inflate menu
        menuInflater.inflate(R.menu.menu_chromecast, menu)

        // Binds the btn_chromecast menu item to the Cast route picker, which is where the user
        // ends the session.
        CastButtonFactory.setUpMediaRouteButton(applicationContext, menu, R.id.btn_chromecast)

        return true
    }

}
