// Small working replacement for the plugin framework's thread and activity-lifecycle helper: the
// app's activity forwards its lifecycle here, and every registered IActivityCallback hears it.
package com.peltetra.framework;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class PluginWrapper {

    private static final ArrayList<IActivityCallback> sCallbacks = new ArrayList<IActivityCallback>();

    public static void postOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Runs at once when called on the main thread, else posts. */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            postOnMainThread(runnable);
        }
    }

    public static void setActivityCallback(IActivityCallback callback) {
        sCallbacks.add(callback);
    }

    public static void onStart() {
        for (IActivityCallback callback : sCallbacks) {
            callback.onStart();
        }
    }

    public static void onResume() {
        for (IActivityCallback callback : sCallbacks) {
            callback.onResume();
        }
    }

    public static void onPause() {
        for (IActivityCallback callback : sCallbacks) {
            callback.onPause();
        }
    }

    public static void onStop() {
        for (IActivityCallback callback : sCallbacks) {
            callback.onStop();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityCallback callback : sCallbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }
}
