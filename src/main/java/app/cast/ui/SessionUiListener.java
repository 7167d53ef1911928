package app.cast.ui;

import com.google.android.gms.cast.framework.media.uicontroller.UIController;

/**
 * Base of the Cast expanded controller's seek-bar pieces (kept internal by the Cast framework): a
 * {@link UIController} that the seek bar's owner tells its enabled status (true until told
 * otherwise) and each change of the seek bar's progress.
 */
public abstract class SessionUiListener extends UIController {
    public boolean enabled = true;

    public abstract void setEnabledStatus(boolean z);

    public abstract void onSeekBarProgressChanged();
}
