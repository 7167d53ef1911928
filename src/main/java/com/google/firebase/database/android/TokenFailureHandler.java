/*
 * Forwards a failed token request to the provider class chosen by providerType, handing it the
 * stored completion listener and the exception.
 */
package com.google.firebase.database.android;

import com.google.firebase.database.core.TokenProvider;

import com.google.android.gms.tasks.OnFailureListener;

public final class TokenFailureHandler implements OnFailureListener {

  /**
   * This is fixed at construction, so one handler always reports to the same provider class.
   */
  public final int providerType;

  public final TokenProvider.GetTokenCompletionListener listener;

  public TokenFailureHandler(TokenProvider.GetTokenCompletionListener listener, int providerType) {
    this.providerType = providerType;
    this.listener = listener;
  }

  @Override
  public void onFailure(Exception e) {
    // 0 routes to the App Check provider, any other value to the auth provider.
    switch (providerType) {
      case 0:
        AndroidAppCheckTokenProvider.f(this.listener, e);
        return;
      default:
        AndroidAuthTokenProvider.e(this.listener, e);
        return;
    }
  }
}
