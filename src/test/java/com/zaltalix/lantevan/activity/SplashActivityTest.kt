/*
 * Checks the splash's storage permission flow: with the permission held it asks nothing, and when
 * it asks it waits for the answer. In each case it finishes after a set delay with a result code.
 */
package com.zaltalix.lantevan.activity

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val permission = Manifest.permission.READ_EXTERNAL_STORAGE

    /**
     * Pins the delay exactly: at delayMs - 1, for example 1999 of 2000 ms, the splash is still
     * open, and one more millisecond finishes it with the given code.
     */
    private fun closesWith(activity: SplashActivity, delayMs: Long, result: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delayMs - 1))
        assertFalse(activity.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertTrue(activity.isFinishing)
        assertEquals(result, shadowOf(activity).resultCode)
    }

    @Test
    fun permissionHeldClosesWith1000After2s() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission)
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        // When the permission is already held, no request is made.
        assertEquals(null, shadowOf(activity).lastRequestedPermission)
        closesWith(activity, 2000, 1000)
    }

    @Test
    fun permissionGrantedClosesWith1000After2s() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val request = shadowOf(activity).lastRequestedPermission

        assertEquals(permission, request.requestedPermissions[0])
        // The grant answer is delivered by hand, because Robolectric shows no permission dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        closesWith(activity, 2000, 1000)
    }

    @Test
    fun permissionDeniedClosesWithMinus1After500ms() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val request = shadowOf(activity).lastRequestedPermission

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // A denial closes sooner, after 500 ms, with -1.
        closesWith(activity, 500, -1)
    }
}
