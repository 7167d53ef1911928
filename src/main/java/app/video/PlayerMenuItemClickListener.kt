/*
 * Responds to picks in the player's popup menu by switching on the item id: cast setup, the
 * picture-in-picture flag, playback speed, control lock, subtitle visibility, size, color and
 * background, resize mode, or a preferred audio language. Subtitle and picture-in-picture choices
 * are saved in AppUtils.preferenceHandler, and the cast branch shares AppUtils.toast and
 * AppUtils.streamSession with other code. Every branch but the 20000..21000 range falls through to
 * one step that rebuilds the subtitle caption style, and the method returns true in every case.
 */
package app.video

import android.content.Context
import android.graphics.Color
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.binding.MainFragmentBinding
import app.subtitle.VttSubtitleServer
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.CaptionStyleCompat
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.common.GoogleApiAvailability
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
                // Casting is attempted only when Play services answer 0 (available); any exception
                // creating the cast context counts as unavailable and shows the other toast.
                val playService = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0
                
                var castContext: CastContext? = null
                
                if (playService) {
                    castContext = try { CastContext.getSharedInstance(context) } catch (e: Exception) { null }
                }

                if (castContext != null) {
                    // The reminder toast waits 4 s inside the view lifecycle scope, so it is
                    // cancelled if the fragment's view is destroyed first.
                    fragment.viewLifecycleOwner.lifecycleScope.launch {
                        delay(4000)
                        val toastMessage = fragment.getString(R.string.fragment_player_6)
                        // Cancelling the shared toast before replacing it keeps an earlier message
                        // from lingering ahead of this one.
                        AppUtils.toast?.cancel()
                        AppUtils.toast = Toast.makeText(application.WApplication.Companion.appContext(), toastMessage, Toast.LENGTH_LONG)
                        AppUtils.toast?.show()
                    }

                    CastButtonFactory.setUpMediaRouteButton(fragment.requireContext(), binding.mediaRouteButton)

                    // This scope is not tied to the fragment, so it keeps running after the view
                    // is gone; exceptions from creating or starting the server are swallowed.
                    CoroutineScope(Dispatchers.IO).launch {
                        // The stored session is closed first and 3 s pass before the null check,
                        // so a server is created or started only after that pause.
                        AppUtils.instance.closeStreamSession()
                        delay(3000)
                        try {
                            // A new VttSubtitleServer is built only when none is stored; otherwise
                            // the stored one is reused.
                            if (AppUtils.streamSession == null) {
                                AppUtils.streamSession = VttSubtitleServer()
                            }
                            // a session that is not listening yet is started
                            val session = AppUtils.streamSession
                            if (session != null && !session.isAlive) {
                                AppUtils.streamSession?.start()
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
                // Flips the checkbox and persists the new state under autoPictureInPicture; no
                // picture-in-picture mode is entered here.
                item.isChecked = !item.isChecked
                val isChecked = item.isChecked
                val editor = AppUtils.preferenceHandler.edit()
                editor.putBoolean("autoPictureInPicture", isChecked)
                editor.apply()
            }

            R.id.btn_rate_0_5 , R.id.btn_rate_0_8 , R.id.btn_rate_1_0 , R.id.btn_rate_1_2 , R.id.btn_rate_1_5 , R.id.btn_rate_1_8 , R.id.btn_rate_2_0 , R.id.btn_rate_2_5 , R.id.btn_rate_3_0 -> {
                val player = fragment.getPlayer()

                // Only the speed changes; the current pitch is carried into the new parameters.
                val paramCurrent: PlaybackParameters = player.playbackParameters
                val rateStr: CharSequence = item.title ?: ""
                // Speed is the title's first three characters plus an f suffix, which float
                // parsing accepts: a title starting "1.5" gives "1.5f", then 1.5. A null title
                // becomes empty, and any title under three characters makes subSequence throw.
                val speedNew = "${rateStr.subSequence(0, 3)}f".toFloat()
                val paramNew =
                    PlaybackParameters(speedNew, paramCurrent.pitch)

                // PlaybackParameters equality compares speed and pitch, so picking the rate
                // already in use makes no player call.
                if (player.playbackParameters != paramNew) {
                    player.setPlaybackParameters(paramNew)
                }
            }

            R.id.btn_lock -> {
                fragment.getVideoViewModel().isLocked.value = true // loc
                fragment.getVideoViewModel().isControllerVisible.value = false // controller
                val toastMessage = fragment.getString(R.string.fragment_player_2)
                AppUtils.toast?.cancel()
                AppUtils.toast = Toast.makeText(application.WApplication.Companion.appContext(), toastMessage, Toast.LENGTH_LONG)
                AppUtils.toast?.show()
            }

            R.id.btn_subtitle_on -> {
                // Visibility is set only on the current view and not saved, unlike size and color;
                // a null subtitleView makes this a no-op.
                binding.playerView.subtitleView?.visibility = View.VISIBLE
            }

            R.id.btn_subtitle_off -> {
                binding.playerView.subtitleView?.visibility = View.GONE
            }

            R.id.btn_subtitle_size_up -> {
                // Size is a fraction of the subtitle view's height, defaulting to 0.057 and rising
                // by 0.005 to a cap of 0.100: 0.097 becomes 0.102, then clamps to 0.100. The true
                // argument ignores the view's padding.
                var textSize = AppUtils.preferenceHandler.getFloat("subtitleTextSize", 0.057f)
                textSize += 0.005f
                if (textSize >= 0.100f) textSize = 0.100f
                val editor = AppUtils.preferenceHandler.edit()
                editor.putFloat("subtitleTextSize", textSize)
                editor.apply()
                binding.playerView.subtitleView?.setFractionalTextSize(textSize, true)
            }
            
            R.id.btn_subtitle_size_down -> {
                // Falls by 0.005 with a floor of 0.010, so from the 0.057 default one press gives
                // 0.052, and 0.012 clamps to 0.010.
                var currentSize = AppUtils.preferenceHandler.getFloat("subtitleTextSize", 0.057f)
                currentSize -= 0.005f
                if (currentSize <= 0.010f) currentSize = 0.010f
                val editor = AppUtils.preferenceHandler.edit()
                editor.putFloat("subtitleTextSize", currentSize)
                editor.apply()
                binding.playerView.subtitleView?.setFractionalTextSize(currentSize, true)
            }

            R.id.btn_subtitle_color_transparent -> {
                // Color branches only write the preference; what reaches the screen is the style
                // rebuilt after the when block, whose edge color comes from getSubtitleColor.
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
                // The rebuild after the when block reads isSubtitleBackgroundUsed to choose
                // between the shadow color and transparent.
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
                // Resize modes go straight to the player view and are not persisted.
                binding.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL)
            }

            R.id.btn_fit -> {
                binding.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT)
            }

            R.id.btn_width -> {
                binding.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH)
            }

            R.id.btn_height -> {
                binding.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT)
            }

            R.id.btn_zoom -> {
                binding.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM)
            }

            in 20000..21000 -> {

                // Takes the text after the title's first character up to its first ")": a title
                // "(abc) x" yields "abc". With no ")" or a ")" first, substring throws and the
                // click is ignored.
                val formatStr: String = item.title.toString()
                
                var formatId: String
                try {
                    formatId = formatStr.substring(1, formatStr.indexOf(")"))
                } catch (e: Exception) {
                    return true
                }
                
                val player = fragment.getPlayer()
                // The format id is the audio track's language, which the player then prefers.
                player.trackSelectionParameters = player.trackSelectionParameters.buildUpon().setPreferredAudioLanguage(formatId).build()
                // Returning here skips the subtitle style rebuild that the other branches fall
                // through to.
                return true
            }
        }
        
        // Reached after every branch but the audio range, including unmatched ids and speed or
        // resize picks, so the caption style is rebuilt on each such click.
        val utils = AppUtils.instance

        val backColor: Int = if (utils.isSubtitleBackgroundUsed()) {
            ContextCompat.getColor(fragment.requireContext(), R.color.color_black_shadow_45)
        } else {
            Color.TRANSPARENT
        }
        // CaptionStyleCompat takes foreground, background, window, edge type, edge color and
        // typeface in that order, so text is always white, the window transparent, and the stored
        // subtitle color becomes the outline color rather than the text color.
        val subtitleStyle = CaptionStyleCompat(
            Color.WHITE,
            backColor,
            Color.TRANSPARENT,
            CaptionStyleCompat.EDGE_TYPE_OUTLINE,
            utils.getSubtitleColor(),
            utils.getTypefaceByStyle("dl")
        )
        binding.playerView.subtitleView?.setStyle(subtitleStyle)
        
        return true
    }
}
