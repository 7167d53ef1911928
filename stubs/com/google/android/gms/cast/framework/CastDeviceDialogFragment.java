/*
 * Part of the Cast framework stand-in: the route dialog that the cast buttons set up by
 * CastButtonFactory open. It lists the stand-in Chromecast device; picking it starts a session
 * with it. While a session is on, it offers to stop casting, which ends the session.
 */
package com.google.android.gms.cast.framework;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.mediarouter.app.MediaRouteChooserDialogFragment;
import androidx.mediarouter.app.MediaRouteDialogFactory;

public class CastDeviceDialogFragment extends MediaRouteChooserDialogFragment {
    static final String DEVICE_NAME = "Living Room TV";

    static final MediaRouteDialogFactory FACTORY = new MediaRouteDialogFactory() {
        @Override
        public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
            return new CastDeviceDialogFragment();
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SessionManager sessionManager = CastContext.getSharedInstance(requireContext()).getSessionManager();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        if (sessionManager.getCurrentCastSession() == null) {
            builder.setTitle("Cast to")
                    .setItems(new CharSequence[]{DEVICE_NAME}, (dialog, which) -> sessionManager.startSession(new Intent()));
        } else {
            builder.setTitle(DEVICE_NAME)
                    .setPositiveButton("Stop casting", (dialog, which) -> sessionManager.endCurrentSession(true));
        }
        return builder.create();
    }
}
