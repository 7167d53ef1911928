package com.google.firebase.appcheck;

/**
 * The result of an App Check token request (firebase-appcheck-interop, not served on Maven
 * Central): the token it carries.
 */
public abstract class AppCheckTokenResult {
  public abstract String getToken();
}
