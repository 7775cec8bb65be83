// Plain stand-in for the plugin framework's login/init result callback.
package com.peltetra.framework;

public interface ILoginCallback {

    void onSuccessed(int ret, String msg);

    void onFailed(int ret, String msg);
}
