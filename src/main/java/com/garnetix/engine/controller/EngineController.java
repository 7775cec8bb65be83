/*
 * Singleton that owns the SDK's shared state: the application context, settings read from the
 * assets file settings.properties, a main-thread Handler, the event bus, and the managers for
 * users, sessions, login, tracking, devices and third platforms. init replaces the instance and
 * must run before other classes call getInstance, since they reach everything through it. UI work
 * goes through runOnUiThread. Login results are stored by saveLoginResult, and login failures are
 * reported by onLoginError as a UserLoginEvent.
 */
package com.garnetix.engine.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.garnetix.R;
import com.garnetix.engine.GarnetixRunConfig;
import com.garnetix.engine.manager.ActivityHelper;
import com.garnetix.engine.manager.DeviceManager;
import com.garnetix.engine.manager.EventDispatcher;
import com.garnetix.engine.manager.LoginManager;
import com.garnetix.engine.manager.SessionManager;
import com.garnetix.engine.manager.UserInfoManager;
import com.garnetix.engine.manager.UserInfoStore;
import com.garnetix.engine.manager.impl.LoginManagerImpl;
import com.garnetix.engine.manager.impl.TrackManagerImpl;
import com.garnetix.engine.manager.impl.UserInfoStoreImpl;
import com.garnetix.engine.manager.impl.UserManagerImpl;
import com.garnetix.engine.thirdplatform.ThirdPlatformManager;
import com.garnetix.entity.User;
import com.garnetix.event.UserLoginEvent;
import com.garnetix.manager.TrackManager;
import com.garnetix.manager.UserManager;
import com.garnetix.utils.LoginLogger;
import com.garnetix.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Holds the SDK's context, its bus and its managers.
 */
public class EngineController {

	/** Whether the login loading dialog offers to switch account. */
	public static boolean switchAccountEnabled = true;

	/**
	 * Set by init; null until then, and replaced by each later init.
	 */
	private static EngineController instance;

	private final Context context;
	private final Properties settings = new Properties();
	/**
	 * Bound to the main looper, so actions posted from any thread run on the UI thread.
	 */
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private final EventDispatcher eventBus = new EventDispatcher();
	private final UserInfoStore userInfoStore = new UserInfoStoreImpl();
	private final UserInfoManager userInfoManager = new UserInfoManager();
	private final ActivityHelper activityHelper = new ActivityHelper();
	private final SessionManager sessionManager = new SessionManager();
	private final LoginManager loginManager = new LoginManagerImpl();
	private final LoginLogger loginLogger = new LoginLogger();
	private final TrackManager trackManager = new TrackManagerImpl();
	private final DeviceManager deviceManager;
	private final ThirdPlatformManager thirdPlatformManager;
	private UserManager.GameUserInfo gameUserInfo;
	private boolean loggingIn;

	private EngineController(GarnetixRunConfig config) {
		context = config.getContext();
		// A missing or unreadable settings file is logged and leaves settings empty. getSetting
		// then returns null and the platform list becomes empty.
		try (InputStream in = context.getAssets().open("settings.properties")) {
			settings.load(in);
		} catch (IOException e) {
			Logger.printException(e);
		}
		// Field initialisers run before the constructor body, so the store and login manager
		// already exist when they get the config here.
		userInfoStore.init(config);
		loginManager.init(config);
		deviceManager = new DeviceManager(context);
		// The default empty string yields no platforms; a value such as "A, B" loads classes A and
		// B from the thirdplatform package.
		thirdPlatformManager = new ThirdPlatformManager(settings.getProperty("garnetix.thirdPlatforms", ""));
	}

	public static EngineController init(GarnetixRunConfig config) {
		// Each call builds a fresh controller, with a new bus and managers; handlers registered on
		// the old bus do not carry over.
		instance = new EngineController(config);
		return instance;
	}

	public static EngineController getInstance() {
		return instance;
	}

	public Context getContext() {
		return context;
	}

	/** A value of the app's settings, e.g. garnetix.server. */
	public String getSetting(String key) {
		return settings.getProperty(key);
	}

	public Context getCurrentActivity() {
		return activityHelper.getActivity();
	}

	public Context getUiContext() {
		return activityHelper.getActivity();
	}

	public int getScreenOrientation() {
		// Reads the activity last given to the activity helper.
		return activityHelper.getActivity().getRequestedOrientation();
	}

	public void runOnUiThread(Runnable action) {
		// On the main thread the action runs inline and finishes before this returns; on any other
		// thread it is queued and runs later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			action.run();
		} else {
			uiHandler.post(action);
		}
	}

	public void postDelayed(Runnable action, long delayMillis) {
		// Always queued, even when called on the main thread.
		uiHandler.postDelayed(action, delayMillis);
	}

	public void showMessage(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Uses the application context, so the toast does not depend on the current
				// activity.
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Runs the action at once when the user agreed to the privacy terms, else after the user
	 * agrees in a dialog.
	 */
	public void runWhenReady(final UserManagerImpl.ReadyCallback callback) {
		// Each call reads the agreement flag through its own new store instance.
		final UserInfoStoreImpl store = new UserInfoStoreImpl();
		// When the user agreed earlier, the callback runs on the caller's thread and no dialog is
		// shown.
		if (store.isPrivacyAgreed()) {
			callback.onReady();
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog is built on the activity from the activity helper. It is not
				// cancelable and has only the agree button, so it closes only by agreeing.
				new AlertDialog.Builder((Activity) getUiContext())
						.setTitle(R.string.garnetix_privacy_title)
						.setMessage(R.string.garnetix_privacy_message)
						.setCancelable(false)
						.setPositiveButton(R.string.garnetix_privacy_agree, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The flag is saved before the callback, so a later call skips the
								// dialog.
								store.savePrivacyAgreed();
								callback.onReady();
							}
						}).show();
			}
		});
	}

	public EventDispatcher getEventBus() {
		return eventBus;
	}

	public UserInfoStore getUserInfoStore() {
		return userInfoStore;
	}

	public UserInfoManager getUserInfoManager() {
		return userInfoManager;
	}

	public ActivityHelper getActivityHelper() {
		return activityHelper;
	}

	public SessionManager getSessionManager() {
		return sessionManager;
	}

	public LoginManager getLoginManager() {
		return loginManager;
	}

	public LoginLogger getLoginLogger() {
		return loginLogger;
	}

	public TrackManager getTrackManager() {
		return trackManager;
	}

	public DeviceManager getDeviceManager() {
		return deviceManager;
	}

	public ThirdPlatformManager getThirdPlatformManager() {
		return thirdPlatformManager;
	}

	public UserManager.GameUserInfo getGameUserInfo() {
		return gameUserInfo;
	}

	public void setGameUserInfo(UserManager.GameUserInfo gameUserInfo) {
		this.gameUserInfo = gameUserInfo;
	}

	public void setLoggingIn(boolean loggingIn) {
		this.loggingIn = loggingIn;
	}

	/**
	 * Keeps the logged in user; a guest's tourist id and token are kept for its next login.
	 */
	public void saveLoginResult(String userId, String loginToken, String touristUserId, String displayName,
			String touristLoginToken, String displayEmail, String userType) {
		userInfoStore.saveLoginToken(userId, displayName, loginToken);
		userInfoStore.saveUserType(userType);
		// A null or empty tourist id leaves the stored tourist token unchanged.
		if (touristUserId != null && !touristUserId.isEmpty()) {
			saveTouristToken(touristUserId, touristLoginToken);
		}
		// The in-memory user is set after the store writes and holds the email, not the display
		// name.
		userInfoManager.setUserInfo(new User(userId, loginToken, displayEmail, userType));
	}

	public void saveTouristToken(String touristUserId, String touristLoginToken) {
		userInfoStore.saveTouristToken(touristUserId, touristLoginToken);
	}

	public void onLoginError(String message) {
		// The login flag is cleared first, then handlers get result 2 (failure) with no user, then
		// the message is shown.
		setLoggingIn(false);
		eventBus.post(new UserLoginEvent(2, null));
		showMessage(message);
	}
}
