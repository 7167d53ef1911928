/*
 * Shows the splash layout, makes sure the storage permission for this Android release is held,
 * then finishes itself with a result code after a delay. A main-thread handler turns message 1
 * into result 1000 and message 2 into RESULT_OK (-1), and finishes in both cases. onCreate posts
 * message 1 after 2000 ms when the permission is already held. Otherwise it requests the
 * permission, and onRequestPermissionsResult posts message 1 after 2000 ms on grant or message 2
 * after 500 ms on denial.
 */
package com.zaltalix.lantevan.activity

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Window
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import base.BaseActivity
import app.binding.IconBinding
import com.zaltalix.lantevan.R

class SplashActivity : BaseActivity() {
    /**
     * The handler is bound to the main looper, so setResult and finish run on the UI thread;
     * message codes other than 1 and 2 are ignored.
     */
    val handler = Handler(Looper.getMainLooper(), object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                1 -> {
                    setResult(1000)
                    finish()
                }
                2 -> {
                    setResult(-1)
                    finish()
                }
            }
            return false
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        val binding = DataBindingUtil.setContentView<IconBinding>(this, R.layout.activity_splash) ?: return
        binding.apply {
            setActivity(this@SplashActivity)
            refreshViews()
        }

        // Android 11 (R) and later ask for read access; older releases ask for write access. Both
        // use request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 1)
                return
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
                return
            }
        }
        handler.sendEmptyMessageDelayed(1, 2000)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty()
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            handler.sendEmptyMessageDelayed(1, 2000)
        } else {
            handler.sendEmptyMessageDelayed(2, 500)
        }
    }
}
