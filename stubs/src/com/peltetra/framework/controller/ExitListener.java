// Plain stand-in for the plugin framework's exit listener.
package com.peltetra.framework.controller;

public interface ExitListener {

    void onSdkExit();

    void onGameExit();
}
