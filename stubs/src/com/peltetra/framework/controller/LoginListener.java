// Plain stand-in for the plugin framework's login listener.
package com.peltetra.framework.controller;

import com.peltetra.framework.controller.info.UserInfo;

public interface LoginListener {

    void onLoginSuccess(UserInfo userInfo);

    void onLoginFail(String msg);

    void onLoginCancel(String msg);

    void onAntiAddictionQueryNoCertification(String msg);

    void onAntiAddictionQueryNoAdult(String msg);

    void onAntiAddictionQueryAdult(String msg);

    void onAccountSwitchSuccess(String msg);

    void onAccountSwitchFail(String msg);

    void onAccountSwitchCancel(String msg);
}
