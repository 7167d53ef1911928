/*
 * Stand-in for the Cast framework's SessionProvider: only the type that
 * OptionsProvider.getAdditionalSessionProviders names; the stand-in device has no other sessions.
 */
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
