// Small working replacement for the plugin framework's thread and activity-lifecycle helper: the
// app's activity forwards its lifecycle here, and every registered IActivityCallback hears it.
package com.peltetra.framework;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.function.Consumer;

public class PluginWrapper {

    private static final ArrayList<IActivityCallback> sCallbacks = new ArrayList<IActivityCallback>();
    /** Lifecycle calls made before any callback was registered: each new callback hears them. */
    private static final ArrayList<Consumer<IActivityCallback>> sEarlyCalls = new ArrayList<Consumer<IActivityCallback>>();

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
        sEarlyCalls.forEach(call -> call.accept(callback));
    }

    private static void forward(Consumer<IActivityCallback> call) {
        if (sCallbacks.isEmpty()) {
            sEarlyCalls.add(call);
        }
        sCallbacks.forEach(call);
    }

    public static void onStart() {
        forward(IActivityCallback::onStart);
    }

    public static void onResume() {
        forward(IActivityCallback::onResume);
    }

    public static void onPause() {
        forward(IActivityCallback::onPause);
    }

    public static void onStop() {
        forward(IActivityCallback::onStop);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityCallback callback : sCallbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }
}
