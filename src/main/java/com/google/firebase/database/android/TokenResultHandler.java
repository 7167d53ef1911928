/*
 * Forwards a successful token result, together with the stored completion listener, to the
 * provider class chosen by providerType.
 */
package com.google.firebase.database.android;

import com.google.firebase.appcheck.AppCheckTokenResult;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.database.core.TokenProvider;

import com.google.android.gms.tasks.OnSuccessListener;

public final class TokenResultHandler implements OnSuccessListener {

  public final int providerType;

  public final TokenProvider.GetTokenCompletionListener listener;

  public TokenResultHandler(TokenProvider.GetTokenCompletionListener listener, int providerType) {
    this.providerType = providerType;
    this.listener = listener;
  }

  @Override
  public void onSuccess(Object result) {
    // 0 routes to the App Check provider, any other value to the auth provider.
    switch (providerType) {
      case 0:
        // Each branch casts the untyped result, here to AppCheckTokenResult and below to
        // GetTokenResult. A result of any other type throws ClassCastException before the provider
        // is called.
        AndroidAppCheckTokenProvider.e(this.listener, (AppCheckTokenResult) result);
        return;
      default:
        AndroidAuthTokenProvider.b(this.listener, (GetTokenResult) result);
        return;
    }
  }
}
