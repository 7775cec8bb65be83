// Plain stand-in for the Facebook SDK: the result callback of login and the dialogs.
package com.facebook;

public interface FacebookCallback<T> {

    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
