// Plain stand-in for the Facebook SDK: sign-in. There is no Facebook account here, so a login
// grants the asked permissions at once: it sets the current AccessToken and answers the
// registered callback's onSuccess.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        AccessToken token = new AccessToken(permissions);
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token));
    }
}
