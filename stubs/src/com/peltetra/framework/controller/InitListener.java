// Plain stand-in for the plugin framework's init listener.
package com.peltetra.framework.controller;

public interface InitListener {

    void onInitSuccess(String msg);

    void onInitFail(String msg);
}
