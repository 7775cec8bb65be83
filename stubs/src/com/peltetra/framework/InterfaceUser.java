// Plain stand-in for the plugin framework's user plugin type. RSDKPlatform calls the plugin's
// other public methods (accountSwitch, bindAccount, showToolBar, ...) by name.
package com.peltetra.framework;

public interface InterfaceUser {

    boolean isSupportFunction(String functionName);

    void setDebugMode(boolean debug);

    void login();

    boolean isLogined();

    String getUserID();

    String getUserIDPrefix();

    String getUserIDWithPrefix();

    String getLoginUserType();

    void setGameUserInfo(GameUserInfo gameUserInfo);

    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();
}
