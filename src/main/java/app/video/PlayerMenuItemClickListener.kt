package app.video

import android.content.Context
import android.graphics.Color
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.binding.MainFragmentBinding
import app.subtitle.VttSubtitleServer
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.zaltalix.lantevan.R
import lantevan.download.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PlayerMenuItemClickListener(
    private val binding: MainFragmentBinding,
    private val fragment: VideoPlayerFragment
) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.btn_chromecast_init -> {
                val context: Context = fragment.requireContext()
                // Casting is attempted only when c(context) returns 0; any exception creating the
                // cast context counts as unavailable and shows the other toast.
                val playService = a7.e_2.d.c(context) == 0
                
                var castContext: s6.b_2? = null
                
                if (playService) {
                    castContext = try { s6.b_2.d(context) } catch (e: Exception) { null }
                }

                if (castContext != null) {
                    // The toast appears 4 s later on the view lifecycle scope, so it is dropped if
                    // the view is destroyed first.
                    fragment.viewLifecycleOwner.lifecycleScope.launch {
                        delay(4000)
                        val toastMessage = fragment.getString(R.string.fragment_player_6)
                        // The shared toast is cancelled before being replaced, so only one shows
                        // at a time.
                        AppUtils.toast?.cancel()
                        AppUtils.toast = Toast.makeText(application.WApplication.Companion.appContext(), toastMessage, Toast.LENGTH_LONG)
                        AppUtils.toast?.show()
                    }

                    s6.a_2.a(fragment.requireContext(), binding.mediaRouteButton)

                    // This scope is not tied to the fragment, so it keeps running after the view
                    // is gone; exceptions from creating or stopping the server are swallowed.
                    CoroutineScope(Dispatchers.IO).launch {
                        // Any existing session is closed before a new one is created 3 s later.
                        AppUtils.instance.closeStreamSession()
                        delay(3000)
                        try {
                            if (AppUtils.streamSession == null) {
                                AppUtils.streamSession = VttSubtitleServer()
                            }
                            // a session that has not been started is stopped
                            val session = AppUtils.streamSession
                            if (session == null || (session.serverSocket == null || session.subtitleFile == null)) {
                                AppUtils.streamSession?.stop()
                            }
                        } catch (e: Exception) {
                        }
                        delay(1000)
                    }
                } else {
                    val toastMessage = fragment.getString(R.string.fragment_player_5)
                    AppUtils.toast?.cancel()
                    AppUtils.toast = Toast.makeText(application.WApplication.Companion.appContext(), toastMessage, Toast.LENGTH_LONG)
                    AppUtils.toast?.show()
                }
            }

            R.id.btn_pip -> {
                // Toggled before saving, so the stored flag always matches the check mark.
                item.isChecked = !item.isChecked
                val isChecked = item.isChecked
                val editor = AppUtils.preferenceHandler.edit()
                editor.putBoolean("autoPictureInPicture", isChecked)
                editor.apply()
            }

            R.id.btn_rate_0_5 , R.id.btn_rate_0_8 , R.id.btn_rate_1_0 , R.id.btn_rate_1_2 , R.id.btn_rate_1_5 , R.id.btn_rate_1_8 , R.id.btn_rate_2_0 , R.id.btn_rate_2_5 , R.id.btn_rate_3_0 -> {
                val sel = fragment.getPlayer()

                val paramCurrent: t4.c1_2 = (fragment.getPlayer() as t4.e0_2).c()
                val rateStr: CharSequence = item.title
                // The speed comes from the first three title characters with an "f" appended, e.g.
                // a title starting "1.5" parses as 1.5f; a shorter title or a non-numeric start
                // throws.
                val substring = rateStr.subSequence(0, 3)
                val name = substring.toString()
                val trim = "${name}f"
                val speedNew = trim.toFloat()
                // Only the speed changes; the second field is carried over from the current
                // parameters.
                val paramNew =
                    t4.c1_2(speedNew, paramCurrent.s)

                val player = sel as t4.e0_2
                player.H0()
                if (player.l0.n != paramNew) {
                    val l0b: t4.b1_2 = player.l0.f(paramNew)
                    player.H++
                    (player.k.y.k(4, paramNew) as l6.y_2.a_2).b()
                    // Long.MIN_VALUE + 1 marks an unset time
                    player.F0(l0b, 0, 1, false, false, 5, -9223372036854775807L, -1)
                }
            }

            R.id.btn_lock -> {
                // Locking also hides the controller.
                fragment.getVideoViewModel().isLocked.value = true // loc
                fragment.getVideoViewModel().isControllerVisible.value = false // controller
                val toastMessage = fragment.getString(R.string.fragment_player_2)
                AppUtils.toast?.cancel()
                AppUtils.toast = Toast.makeText(application.WApplication.Companion.appContext(), toastMessage, Toast.LENGTH_LONG)
                AppUtils.toast?.show()
            }

            R.id.btn_subtitle_on -> {
                binding.playerExo.subtitleView?.visibility = View.VISIBLE
            }

            R.id.btn_subtitle_off -> {
                binding.playerExo.subtitleView?.visibility = View.GONE
            }

            R.id.btn_subtitle_size_up -> {
                // Default 0.057, step 0.005, capped at 0.100; e.g. 0.097 gives 0.102, stored as
                // 0.100.
                var textSize = AppUtils.preferenceHandler.getFloat("subtitleTextSize", 0.057f)
                textSize += 0.005f
                if (textSize >= 0.100f) textSize = 0.100f
                val editor = AppUtils.preferenceHandler.edit()
                editor.putFloat("subtitleTextSize", textSize)
                editor.apply()
                binding.playerExo.subtitleView?.C(textSize, true)
            }
            
            R.id.btn_subtitle_size_down -> {
                // Floored at 0.010; e.g. 0.013 gives 0.008, stored as 0.010.
                var currentSize = AppUtils.preferenceHandler.getFloat("subtitleTextSize", 0.057f)
                currentSize -= 0.005f
                if (currentSize <= 0.010f) currentSize = 0.010f
                val editor = AppUtils.preferenceHandler.edit()
                editor.putFloat("subtitleTextSize", currentSize)
                editor.apply()
                binding.playerExo.subtitleView?.C(currentSize, true)
            }

            R.id.btn_subtitle_color_transparent -> {
                val editor = AppUtils.preferenceHandler.edit()
                editor.putInt("subtitleColor", Color.TRANSPARENT)
                editor.apply()
            }

            R.id.btn_subtitle_color_gray -> {
                val editor = AppUtils.preferenceHandler.edit()
                editor.putInt("subtitleColor", Color.DKGRAY)
                editor.apply()
            }

            R.id.btn_subtitle_color_black -> {
                val editor = AppUtils.preferenceHandler.edit()
                editor.putInt("subtitleColor", Color.BLACK)
                editor.apply()
            }

            R.id.btn_subtitle_color_blue -> {
                val editor = AppUtils.preferenceHandler.edit()
                editor.putInt("subtitleColor", Color.BLUE)
                editor.apply()
            }

            R.id.btn_subtitle_color_red -> {
                val editor = AppUtils.preferenceHandler.edit()
                editor.putInt("subtitleColor", Color.RED)
                editor.apply()
            }

            R.id.btn_subtitle_background_on -> {
                val editor = AppUtils.preferenceHandler.edit()
                editor.putBoolean("useSubtitleBackground", true)
                editor.apply()
            }

            R.id.btn_subtitle_background_off -> {
                val editor = AppUtils.preferenceHandler.edit()
                editor.putBoolean("useSubtitleBackground", false)
                editor.apply()
            }


            R.id.btn_fill -> {
                binding.playerExo.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL)
            }

            R.id.btn_fit -> {
                binding.playerExo.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT)
            }

            R.id.btn_width -> {
                binding.playerExo.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH)
            }

            R.id.btn_height -> {
                binding.playerExo.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT)
            }

            R.id.btn_zoom -> {
                binding.playerExo.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM)
            }

            in 20000..21000 -> {

                // Ids 20000..21000 carry the format id between the first character and the first
                // ')', e.g. "(x1) label" gives "x1". With no ')' or ')' first, substring throws
                // and the item is consumed without any change.
                val formatStr: String = item.title.toString()
                
                var formatId: String
                try {
                    formatId = formatStr.substring(1, formatStr.indexOf(")"))
                } catch (e: Exception) {
                    return true
                }
                
                val playerTemp = fragment.getPlayer() as t4.e0_2
                playerTemp.H0()
                // If h is null, or any step yields null, no parameters are applied.
                val currentParameters = playerTemp.h?.a()
                val builderTemp = currentParameters?.b()
               
                val parametersTemp = builderTemp?.d(formatId)?.a()

                if (parametersTemp != null) {
                    val playerTemp2 = fragment.getPlayer() as t4.e0_2
                    playerTemp2.H0()
                    playerTemp2.h?.d(parametersTemp)
                }
                // Returns before the subtitle restyle below.
                return true
            }
        }
        
        // Every branch that does not return early reaches this point, so the subtitle style is
        // rebuilt from stored preferences after any menu action; the colour and background items
        // above take effect only through this.
        val utils = AppUtils.instance

        val backColor: Int = if (utils.isSubtitleBackgroundUsed()) {
            a1.a_2.b(fragment.requireContext(), R.color.color_black_shadow_45)
        } else {
            Color.TRANSPARENT
        }
        val subtitleStyle = j6.b_2(
            Color.WHITE,
            backColor,
            Color.TRANSPARENT,
            1,
            utils.getSubtitleColor(),
            utils.getTypefaceByStyle("dl")
        )
        binding.playerExo.subtitleView?.setStyle(subtitleStyle)
        
        return true
    }
}
