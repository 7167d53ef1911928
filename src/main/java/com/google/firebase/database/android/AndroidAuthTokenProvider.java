package com.google.firebase.database.android;

import com.google.firebase.FirebaseApiNotAvailableException;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.database.core.TokenProvider;
import com.google.firebase.internal.api.FirebaseNoSignedInUserException;

/**
 * The Firebase Auth side of Firebase Realtime Database's token requests (firebase-database is not
 * served on Maven Central): what a finished getToken task tells the listener.
 */
public final class AndroidAuthTokenProvider {

  public static void b(TokenProvider.GetTokenCompletionListener listener, GetTokenResult result) {
    listener.onSuccess(result.getToken());
  }

  // Without Auth in the app, or with no user signed in, the request goes on unauthenticated.
  public static void e(TokenProvider.GetTokenCompletionListener listener, Exception e) {
    if (e instanceof FirebaseApiNotAvailableException || e instanceof FirebaseNoSignedInUserException) {
      listener.onSuccess(null);
    } else {
      listener.onError(e.getMessage());
    }
  }
}
