/*
 * Stand-in for the Cast framework's OptionsProvider (play-services-cast-framework is replaced by
 * these stand-ins): the app class named by the manifest meta-data
 * com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME that gives CastContext its options.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.List;

public interface OptionsProvider {
    CastOptions getCastOptions(Context context);

    default List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }
}
