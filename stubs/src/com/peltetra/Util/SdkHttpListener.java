// Plain stand-in for the plugin framework's HTTP answer listener.
package com.peltetra.Util;

public interface SdkHttpListener {

    void onResponse(String response);

    void onError();
}
