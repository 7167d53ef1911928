package com.google.firebase.database.core;

/**
 * The token provider contract of Firebase Realtime Database (not served on Maven Central): only
 * the listener that a token request reports to.
 */
public interface TokenProvider {

  interface GetTokenCompletionListener {
    // A null token means the request is to go on without one.
    void onSuccess(String token);

    void onError(String error);
  }
}
