/*
 * Game activity that loads settings.properties from assets, starts SdkUtil, and forwards start,
 * resume, pause, stop and activity results to PluginWrapper. Resume and pause also go to SdkUtil.
 * Its static helpers check the connection type, fire a GET without waiting, and build report URLs
 * and the token from the loaded settings. They read state set in onCreate, so they rely on it
 * having run.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.peltetra.framework.PluginWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's launcher activity. It starts the SDK, forwards its lifecycle to the plugins and
 * SdkUtil, and gives SdkUtil its network and report helpers (settings from settings.properties).
 */
public class AppActivity extends Cocos2dxActivity {

	/**
	 * Saved in onCreate for getResDeviceId. It is null until then, so calling getResDeviceId
	 * earlier throws a NullPointerException.
	 */
	private static Context appContext;
	/**
	 * Shared static settings. A failed load leaves them empty, so getProperty returns null and a
	 * URL head becomes "null?type=step".
	 */
	private static Properties settings = new Properties();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		// Loaded before initSDK so the settings are in place when the SDK starts. A missing file
		// is only printed, and startup continues.
		try (InputStream in = getAssets().open("settings.properties")) {
			settings.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		SdkUtil.initSDK(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		PluginWrapper.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PluginWrapper.onResume();
		SdkUtil.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PluginWrapper.onPause();
		SdkUtil.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		PluginWrapper.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PluginWrapper.onActivityResult(requestCode, resultCode, data);
	}

	public static boolean isWiFi(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	public static boolean isMobile(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	private static boolean isConnected(Context context, int type) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// No active network counts as not connected. Otherwise the active network must be
		// connected and of the asked type, so isWiFi is false while online over mobile data.
		return network != null && network.isConnected() && network.getType() == type;
	}

	/** Sends a GET off the main thread; the answer is ignored. */
	public static void httpGet(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					// getResponseCode sends the request and waits for the status; the body is
					// never read.
					System.out.println("httpGet " + url + " -> " + connection.getResponseCode());
					connection.disconnect();
				} catch (IOException e) {
					System.out.println("httpGet " + url + " failed: " + e);
				}
			}
		}).start();
	}

	/** Head of a step report; callers append "&...". */
	public static String getUrlHead() {
		// A reportUrl of R gives "R?type=step", after which callers add their own "&key=value"
		// pairs.
		return settings.getProperty("game.reportUrl") + "?type=step";
	}

	/** Head of an error report; callers append "&...". */
	public static String getErrorUrlHead() {
		return settings.getProperty("game.reportUrl") + "?type=error";
	}

	/**
	 * Reads ANDROID_ID through the application context saved in onCreate.
	 */
	public static String getResDeviceId() {
		return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getResToken() {
		return settings.getProperty("game.token");
	}
}
