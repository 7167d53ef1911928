package com.google.firebase.database.android;

import com.google.firebase.appcheck.AppCheckTokenResult;
import com.google.firebase.database.core.TokenProvider;

/**
 * The App Check side of Firebase Realtime Database's token requests (firebase-database is not
 * served on Maven Central): what a finished getToken task tells the listener.
 */
public final class AndroidAppCheckTokenProvider {

  public static void e(TokenProvider.GetTokenCompletionListener listener, AppCheckTokenResult result) {
    listener.onSuccess(result.getToken());
  }

  public static void f(TokenProvider.GetTokenCompletionListener listener, Exception e) {
    listener.onError(e.getMessage());
  }
}
