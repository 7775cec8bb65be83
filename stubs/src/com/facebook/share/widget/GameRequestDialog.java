// Plain stand-in for the Facebook SDK: the game request (invite) dialog. Nobody is there to pick
// friends, so show answers the registered callback's onSuccess.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {

    public static final class Result {
        private Result() {
        }
    }

    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(GameRequestContent content) {
        callback.onSuccess(new Result());
    }
}
