/*
 * Shared process-wide state and helpers: the preferences store, one subtitle server session and
 * the current toast, plus theming for setting rows, system-bar control, storage permission and
 * path checks, orientation, and preference-backed settings. WApplication.attachBaseContext must
 * assign preferences before any setting getter runs, and WApplication.onCreate must load the
 * typefaces before getTypefaceByStyle is used. The stream session follows a
 * create-start-stop-clear cycle through ensureStreamSession and closeStreamSession.
 */
package lantevan.download

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.TypedValue
import android.view.Surface
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.ValueCallback
import android.widget.Toast
import application.WApplication
import app.subtitle.VttSubtitleServer
import com.zaltalix.lantevan.R
import com.zaltalix.lantevan.component.LanteVanSettingView
import com.zaltalix.lantevan.service.LanteVanService
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The name StartDownloadCoroutine knows AppUtils by. */
typealias AppEnv = AppUtils

object AppUtils {
    /**
     * Lets Java callers reach the object as a plain field.
     */
    @JvmField
    val instance: AppUtils = this

    /**
     * While false, clearStreamingCache deletes nothing.
     */
    var cleanupEnabled = false
    var encodedUserNo: String = ""
    /**
     * Holds at most one server; ensureStreamSession fills and starts it, closeStreamSession stops
     * it and resets it to null.
     */
    var streamSession: VttSubtitleServer? = null
    @JvmField
    var toast: Toast? = null

    /**
     * Assigned in WApplication.attachBaseContext; every preference getter below throws
     * UninitializedPropertyAccessException before that.
     */
    lateinit var preferences: SharedPreferences
    val preferenceHandler: SharedPreferences get() = preferences

    var filePathCallback: ValueCallback<Array<Uri>>? = null

    object SettingViewStyler {
        @JvmStatic
        fun setSettingViewChecked(settingView: LanteVanSettingView, isChecked: Boolean) {
            settingView.setChecked(isChecked)
        }

        @JvmStatic
        fun applySettingViewTheme(settingView: LanteVanSettingView, isNightMode: Boolean) {
            // Views using the default background only get a background colour; their title, arrow,
            // content text and switch keep their current look.
            if (settingView.defaultBackground) {
                settingView.setBackgroundColor(
                    if (isNightMode) {
                        ContextCompat.getColor(settingView.context, R.color.color_default_background)
                    } else {
                        ContextCompat.getColor(settingView.context, R.color.color_default_background_white_mode)
                    }
                )
            } else {
                settingView.setBackgroundColor(
                    if (isNightMode) {
                        ContextCompat.getColor(settingView.context, R.color.color_setting_view_background)
                    } else {
                        ContextCompat.getColor(settingView.context, R.color.color_setting_view_background_white_mode)
                    }
                )

                // Each child is styled in its own try, so an exception from one part does not skip
                // the parts after it.
                try {
                    settingView.titleView.setTextColor(
                        if (isNightMode) {
                            ContextCompat.getColor(settingView.context, R.color.color_white)
                        } else {
                            ContextCompat.getColor(settingView.context, R.color.color_lantevan_font_default_white_mode)
                        }
                    )
                } catch (_: Exception) {
                }

                try {
                    settingView.imageView.setImageResource(
                        if (isNightMode) R.drawable.icon_arrow_white_right else R.drawable.icon_arrow_black_right
                    )
                } catch (_: Exception) {
                }

                try {
                    settingView.contentView.setTextColor(
                        if (isNightMode) {
                            ContextCompat.getColor(settingView.context, R.color.color_white)
                        } else {
                            ContextCompat.getColor(settingView.context, R.color.color_lantevan_font_default_white_mode)
                        }
                    )
                } catch (_: Exception) {
                }

                try {
                    // Night mode uses fixed ARGB literals for the switch, while day mode uses
                    // resource colours; border and on colour share one value in each mode.
                    settingView.switch.setColorBorder(
                        if (isNightMode) 0xFFB7B7B7.toInt() else ContextCompat.getColor(settingView.context, R.color.color_lantevan_main)
                    )
                    settingView.switch.setColorOff(
                        if (isNightMode) 0xFF333333.toInt() else ContextCompat.getColor(settingView.context, R.color.color_setting_view_background_white_mode)
                    )
                    settingView.switch.setColorOn(
                        if (isNightMode) 0xFFB7B7B7.toInt() else ContextCompat.getColor(settingView.context, R.color.color_lantevan_main)
                    )
                } catch (_: Exception) {
                }
            }
        }
    }

    /**
     * Reuses the stored session, or creates and stores a new one, then starts it if not yet
     * started. The session is stored before start, so if start throws, the false result leaves an
     * unstarted session that the next call tries to start again.
     */
    fun ensureStreamSession(): Boolean {
        return try {
            var session = streamSession
            if (session == null) {
                session = VttSubtitleServer()
                streamSession = session
            }

            if (!session.wasStarted()) {
                session.start()
            }

            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Stops the session only while it is alive, and returns true when there is none. The finally
     * block resets streamSession to null even if stop throws, so the next ensureStreamSession
     * builds a fresh server.
     */
    fun closeStreamSession(): Boolean {
        try {
            val session = streamSession
            if (session != null && session.isAlive) {
                streamSession?.let {
                    synchronized(it) {
                        it.stop()
                    }
                }
                streamSession?.stop()
            }

            return true
        } catch (e: Exception) {
            return false
        } finally {
            try {
                streamSession = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * With isLight true, content fits inside the system bars and the bars are shown. With false,
     * content draws edge to edge and the bars hide until a swipe briefly reveals them. A null
     * window changes nothing.
     */
    fun setSystemBarsLight(window: Window?, view: View, isLight: Boolean) {
        if (window == null) return

        if (isLight) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowCompat.setDecorFitsSystemWindows(window, true)
            } else {
                WindowCompat.setDecorFitsSystemWindows(window, true)
            }

            // The controller is fetched only when the view's root carries window-level layout
            // params; otherwise only the fitting change above applies.
            val insetsController =
                if (view.rootView.layoutParams is WindowManager.LayoutParams) WindowCompat.getInsetsController(window, view) else null
            if (insetsController != null) {
                insetsController.show(WindowInsetsCompat.Type.systemBars())
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowCompat.setDecorFitsSystemWindows(window, false)
            } else {
                WindowCompat.setDecorFitsSystemWindows(window, false)
            }

            val insetsController =
                if (view.rootView.layoutParams is WindowManager.LayoutParams) WindowCompat.getInsetsController(window, view) else null
            if (insetsController != null) {
                insetsController.hide(WindowInsetsCompat.Type.systemBars())
                insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }
    }

    /**
     * Returns true at once when access is already granted. Otherwise it runs
     * DownloadFolderCoroutine on the IO dispatcher, waits 200 ms, broadcasts a permission request
     * and returns false, so a false result means a request was sent, not that access is final.
     */
    suspend fun checkFolderAndPermission(context: Context): Boolean {
        // From Q on, access counts as granted when a persisted URI grant's lowercased path matches
        // "/lantevan". Older versions check WRITE_EXTERNAL_STORAGE instead.
        val hasPermission = if (isSdkAtLeast(Build.VERSION_CODES.Q)) {
            context.contentResolver.persistedUriPermissions.any { permission ->
                val path = permission.uri.path
                path != null && path.lowercase(Locale.getDefault()).contains("/lantevan")
            }
        } else {
            ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
        }

        if (hasPermission) {
            return true
        }

        withContext(Dispatchers.IO, DownloadFolderCoroutine(context, null) as suspend CoroutineScope.() -> Boolean)

        delay(200L)

        // The broadcast carries only an action name, so it reaches whichever receiver is
        // registered for "requestWritePermission".
        val intent = Intent("requestWritePermission")
        context.sendBroadcast(intent)

        return false
    }

    /**
     * Deletes only the direct entries of filesDir/Streaming; File.delete leaves non-empty
     * subfolders in place. A missing folder makes listFiles return null, so nothing happens, and
     * exceptions are swallowed.
     */
    fun clearStreamingCache() {
        try {
            if (cleanupEnabled) {
                val streamingPath = StringBuilder()
                    .append(WApplication.context.filesDir.path)
                    .append("/")
                    .append("Streaming")
                    .toString()

                File(streamingPath).listFiles()?.forEach { file ->
                    file.delete()
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Unknown codes fall back to regular; for example "b" matches no branch and yields
     * regularTypeface.
     */
    fun getTypefaceByStyle(style: String): Typeface = when (style) {
        "l" -> WApplication.lightTypeface
        "m" -> WApplication.mediumTypeface
        "r" -> WApplication.regularTypeface
        "t" -> WApplication.thinTypeface
        "bl" -> WApplication.blackTypeface
        "bo" -> WApplication.boldTypeface
        "dl" -> WApplication.demiLightTypeface
        else -> WApplication.regularTypeface
    }

    /**
     * Uses the same "/lantevan" path match as checkFolderAndPermission but on every SDK level,
     * returning the first matching grant's URI or null when none matches.
     */
    fun findLanteVanUri(context: Context): Uri? {
        val permission = context.contentResolver.persistedUriPermissions.firstOrNull { permission ->
            val path = permission.uri.path
            path != null && path.lowercase(Locale.getDefault()).contains("/lantevan")
        }
        return permission?.uri
    }

    fun isSdkAtLeast(sdkInt: Int): Boolean = Build.VERSION.SDK_INT >= sdkInt

    // 1 for portrait-like orientations, 0 for landscape ones; user-controlled modes follow the display rotation.
    fun getOrientationState(activity: Activity): Int = when (activity.requestedOrientation) {
        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
        ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE -> 0

        ActivityInfo.SCREEN_ORIENTATION_USER,
        ActivityInfo.SCREEN_ORIENTATION_FULL_USER -> {
            // On R and later, a null display, as when the activity has no window, counts as
            // rotation 0 and so reports portrait.
            val rotation = if (isSdkAtLeast(Build.VERSION_CODES.R)) {
                activity.display?.rotation ?: 0
            } else {
                @Suppress("DEPRECATION")
                activity.windowManager.defaultDisplay.rotation
            }

            // For example, ROTATION_90 gives 0 (landscape) and ROTATION_180 gives 1.
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                1
            } else {
                0
            }
        }

        else -> 1
    }

    /**
     * Returns everything before the last dot: "movie.final.mp4" gives "movie.final" and ".mp4"
     * gives "". With no dot, lastIndexOf gives -1, substring throws, and the result is "".
     */
    fun getBaseName(input: String): String = try {
        input.substring(0, input.lastIndexOf("."))
    } catch (_: Exception) {
        ""
    }

    /**
     * toInt truncates: 10 dp at density 2.625 is 26.25 px, which returns 26.
     */
    fun dpToPx(dp: Float, context: Context): Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources.displayMetrics
        ).toInt()

    fun isAutoPictureInPictureEnabled(): Boolean = preferences.getBoolean("autoPictureInPicture", true)

    /**
     * True when the key has never been written.
     */
    val isDefaultPlayerEnabled: Boolean get() = preferences.getBoolean("enableDefaultPlayer", true)

    /**
     * Keeps the dot: "movie.final.mp4" gives ".mp4". With no dot, substring(-1) throws and the
     * result is "".
     */
    fun getSuffixAfterDot(input: String): String = try {
        input.substring(input.lastIndexOf("."))
    } catch (_: Exception) {
        ""
    }

    /**
     * The Q-and-later value ends in "/", while the older API path has no trailing slash.
     */
    fun getStoragePath(): String = if (isSdkAtLeast(Build.VERSION_CODES.Q)) {
        "/storage/emulated/0/"
    } else {
        @Suppress("DEPRECATION")
        Environment.getExternalStorageDirectory().absolutePath
    }

    fun getDownloadDirectoryPath(): String {
        // The Q root ends in "/", but File normalises "/storage/emulated/0//Download/lantevan" to
        // "/storage/emulated/0/Download/lantevan".
        val directory = File(getStoragePath() + "/Download/" + "lantevan")
        // mkdir creates only the final "lantevan" level, and the path is returned whether or not
        // creation succeeded.
        if (!directory.exists()) {
            directory.mkdir()
        }

        return directory.path
    }

    /**
     * The four media visibility flags all default to shown when unset.
     */
    fun isAudioDataShown(): Boolean = preferences.getBoolean("showAudioData", true)

    fun isImageDataShown(): Boolean = preferences.getBoolean("showImageData", true)

    fun isVideoDataShown(): Boolean = preferences.getBoolean("showVideoData", true)

    fun isZipDataShown(): Boolean = preferences.getBoolean("showZipData", true)

    /**
     * Reads 1 when unset; the setter writes through setSortOrderPreference.
     */
    var sortOrder: Int
        get() = preferences.getInt("sort", 1)
        set(sort) = setSortOrderPreference(sort)

    /**
     * These subtitle defaults apply until the matching keys are written.
     */
    fun getSubtitleColor(): Int = preferences.getInt("subtitleColor", -12303292)

    fun getSubtitleTextSize(): Float = preferences.getFloat("subtitleTextSize", 0.057f)

    fun isSubtitleBackgroundUsed(): Boolean = preferences.getBoolean("useSubtitleBackground", false)

    /**
     * -1 means no user number has been stored.
     */
    fun getUserNumber(): Int = preferences.getInt("userNo", -1)

    fun isServiceRunning(context: Context): Boolean {
        // Int.MAX_VALUE puts no cap on the returned entries. On newer Android the call lists only
        // the caller's own services, which still covers LanteVanService.
        @Suppress("DEPRECATION")
        return (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            .getRunningServices(Int.MAX_VALUE)
            .any { serviceInfo ->
                LanteVanService::class.java.name == serviceInfo.service.className
            }
    }

    private fun setSortOrderPreference(sort: Int) {
        val editor = preferences.edit()
        editor.putInt("sort", sort)
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the sortOrder getter sees the new value immediately.
        editor.apply()
    }

    /**
     * Uses the application context, so no activity is needed, but Toast.makeText must run on a
     * thread with a Looper, normally the main thread.
     */
    fun showToast(message: String) {
        toast?.cancel()
        toast = Toast.makeText(WApplication.context, message, Toast.LENGTH_LONG)
        toast?.show()
    }

    @JvmStatic
    fun launchTask(taskId: Int): Job {
        // Each call makes a new Default-dispatcher scope that no lifecycle cancels; the returned
        // Job is the only way to cancel the work.
        return CoroutineScope(Dispatchers.Default).launch(block = LogEventCoroutine(taskId, "", null, null) as suspend CoroutineScope.() -> Unit)
    }

    /**
     * Runs block on the main thread once delayMillis has passed, e.g. after the system bars of a
     * video-mode change have settled.
     */
    fun checkHasTransientBarWithDelay(hasTransientBar: Boolean?, delayMillis: Long, block: () -> Unit) {
        // The posted block runs on the main looper whatever thread calls this.
        Handler(Looper.getMainLooper()).postDelayed({ block() }, delayMillis)
    }
}
