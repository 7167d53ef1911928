/*
 * Feeds token results and failures through TokenResultHandler and TokenFailureHandler, each given
 * the same recording listener, and checks what reaches it.
 */
package com.google.firebase.database.android;

import static org.junit.Assert.assertEquals;

import com.google.firebase.appcheck.AppCheckTokenResult;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.database.core.TokenProvider;
import com.google.firebase.internal.api.FirebaseNoSignedInUserException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class TokenHandlersTest {
    @Test
    public void tokenResultsReachTheListener() {
        final List<String> seen = new ArrayList<>();
        TokenProvider.GetTokenCompletionListener listener = new TokenProvider.GetTokenCompletionListener() {
            public void onSuccess(String token) { seen.add("token " + token); }
            public void onError(String error) { seen.add("error " + error); }
        };
        new TokenResultHandler(listener, 0).onSuccess(new AppCheckTokenResult() {
            public String getToken() { return "app-check"; }
        });
        new TokenResultHandler(listener, 1).onSuccess(new GetTokenResult("auth", Collections.<String, Object>emptyMap()));
        new TokenFailureHandler(listener, 0).onFailure(new Exception("expired"));
        // With 1 as the second argument, a no-signed-in-user failure reaches the listener as a
        // success with a null token rather than as an error; a plain failure with the same
        // argument, on the next line, is still an error.
        new TokenFailureHandler(listener, 1).onFailure(new FirebaseNoSignedInUserException("nobody"));
        new TokenFailureHandler(listener, 1).onFailure(new Exception("denied"));
        // The exact order shows that each handler calls the listener before it returns.
        assertEquals(List.of("token app-check", "token auth", "error expired", "token null", "error denied"), seen);
    }
}
