package com.peltetra.framework.broadCastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peltetra.framework.GarnetixWrapper;

/**
 * Registered by GarnetixWrapper.initSDK for configuration changes. Once one is heard, GarnetixWrapper
 * holds back the platform's lifecycle calls, and a later initSDK ends the process.
 */
public class MyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
            GarnetixWrapper.isConfigChange = true;
        }
    }
}
