// Plain stand-in for the plugin framework's pay result callback.
package com.peltetra.framework;

public interface IPayCallback {

    void onSuccessed(int ret, String msg);

    void onFailed(int ret, String msg);
}
