/*
 * Keeps the running Application in a static field set in onCreate, and exposes it and the engine
 * controller through static getters.
 */
package com.garnetix.engine;

import android.app.Application;

import com.garnetix.engine.controller.EngineController;

/**
 * The app's application class.
 */
public class GarnetixApplication extends Application {

	private static GarnetixApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set only here, so getInstance returns null until the system has called onCreate.
		instance = this;
	}

	public static GarnetixApplication getInstance() {
		return instance;
	}

	public static EngineController getGarnetixControllerInstance() {
		return EngineController.getInstance();
	}
}
