// Plain stand-in for the plugin framework's analytics plugin type.
package com.peltetra.framework;

import java.util.Hashtable;

public interface InterfaceAnalytics {

    void startSession();

    void stopSession();

    void setSessionContinueMillis(int millis);

    void setCaptureUncaughtException(boolean capture);

    void setDebugMode(boolean debug);

    void logError(String errorID, String message);

    void logEvent(String eventID);

    void logEvent(String eventID, Hashtable<String, String> params);

    void logTimedEventBegin(String eventID);

    void logTimedEventEnd(String eventID);

    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();
}
