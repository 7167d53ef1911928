package com.zaltalix.lantevan.activity

import android.os.Bundle
import android.view.Menu
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import application.WApplication
import base.BaseActivity
import com.google.android.gms.common.ConnectionResult
import com.zaltalix.lantevan.R
import lantevan.download.AppUtils
import java.lang.ref.WeakReference
import java.util.Locale
import storage.viewmodel.PlayerViewModel

class ChromeCastActivity : BaseActivity(), s6.h_2<s6.d> {
    var sessionManager: t6.g_2? = null
    var sessionListener: CastStateListener = CastStateListener()

    fun findCastContext(): s6.g_2? {
        var castContext: s6.b_2? = null

        val status: Int = a7.e_2.d.c(this)

        if (status == ConnectionResult.SUCCESS) {
            try {
                castContext = s6.b_2.d(this)
            } catch (e: Exception) {
            }
        }
        return castContext?.c()
    }

    public override fun onCreate(bundle: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(bundle)

        // Keep screen on
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val actionBar = C()
        if (actionBar != null) {
            actionBar.m(false)
        }

        val msg = getString(R.string.activity_chromecast_1)

        if (AppUtils.toast != null) {
            AppUtils.toast!!.cancel()
        }
        AppUtils.toast = Toast.makeText(
            WApplication.instance.getAppContext(),
            msg, Toast.LENGTH_LONG
        )
        AppUtils.toast!!.show()
    }

    public override fun onResume() {
        super.onResume()

        val castContext: s6.g_2? = findCastContext()
        if (castContext != null) {
            castContext.a(this)
            sessionManager = castContext.c()?.l()
        }
        if (sessionManager != null) sessionManager!!.s(sessionListener)
    }

    public override fun onPause() {
        super.onPause()

        val castContext: s6.g_2? = findCastContext()
        if (castContext != null) castContext.e(this)
        if (sessionManager != null) {
            e7.m_2.d("Must be called from the main thread.")
            sessionManager!!.h.remove(sessionListener)
        }
        sessionManager = null
    }

    override fun onBackPressed() {
    }

    inner class CastStateListener : t6.g_2.a_2() {
        override fun a() {
            if (sessionManager != null) {
                val mediaStatus: r6.o_2? = sessionManager!!.g()
                if (mediaStatus != null && mediaStatus.v == 1) PlayerViewModel.helpVisibleFlag = true
            }
        }
    }

    override fun D(castSession: s6.d) {
        PlayerViewModel.lastUpdateTime = if (sessionManager == null) 0 else sessionManager!!.d()
    }

    override fun G(castSession: s6.d) {
    }

    override fun H(castSession: s6.d, sessionId: String) {
    }

    override fun I(castSession: s6.d, code: Int) {
    }

    override fun m(castSession: s6.d, code: Int) {
    }

    override fun q(castSession: s6.d, sessionId: String) {
    }

    override fun v(castSession: s6.d, code: Int) {
    }

    override fun w(castSession: s6.d, code: Int) {
    }

    override fun x(castSession: s6.d, flag: Boolean) {
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)

        //1.inflate menu
        menuInflater.inflate(R.menu.menu_chromecast, menu)

        e7.m_2.d("Must be called from the main thread.")

        val buttonId = R.id.btn_chromecast

        val  buttonItem = menu.findItem(R.id.btn_chromecast)
        requireNotNull(buttonItem) { String.format(Locale.ROOT, "menu doesn't contain a menu item whose ID is %d.", buttonId) }

        try {
            s6.a_2.b(this, buttonItem)
            s6.a_2.a.add(WeakReference(buttonItem))
        } catch (e: IllegalArgumentException) {
            throw IllegalArgumentException(String.format(Locale.ROOT, "menu item with ID %d doesn't have a MediaRouteActionProvider.", buttonId))
        }

        r7.t1_2.b(
            r7.z0_2.CAST_DEFAULT_MEDIA_ROUTER_DIALOG
        )

        return true
    }

}
