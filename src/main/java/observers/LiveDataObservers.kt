package observers

import androidx.lifecycle.Observer
import lantevan.download.AppUtils

/**
 * Observers shared by the screens.
 */
object LiveDataObservers {
    /**
     * Keeps the dark-mode choice (reported by the web page) for the next start.
     */
    @JvmField
    val DARK_MODE = Observer<Boolean> { value ->
        AppUtils.preferenceHandler.edit().putBoolean("useDarkModeTheme", value).apply()
    }
}
