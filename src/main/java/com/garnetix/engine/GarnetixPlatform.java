/*
 * Public entry point of the SDK. init builds the engine controller, records the activity with the
 * activity helper, attaches a RegisterUserHandler to the bus, creates the platform object with its
 * managers, then calls back. Activity start and resume show the toolbar, and stop hides it.
 * Activity results and release go out as events on the engine's bus. init must run before
 * getInstance, onActivityResult or release, because they read the statics it sets.
 */
package com.garnetix.engine;

import android.app.Activity;
import android.content.Intent;

import com.garnetix.engine.billing.GooglePaymentManagerImpl;
import com.garnetix.engine.controller.EngineController;
import com.garnetix.engine.manager.impl.AdditionalManagerImpl;
import com.garnetix.engine.manager.impl.ToolBarManagerImpl;
import com.garnetix.engine.manager.impl.UserManagerImpl;
import com.garnetix.engine.tracking.RegisterUserHandler;
import com.garnetix.event.PlatformReleaseEvent;
import com.garnetix.event.exevent.ActivityResultEvent;
import com.garnetix.manager.AdditionalManager;
import com.garnetix.manager.PaymentManager;
import com.garnetix.manager.ToolBarManager;
import com.garnetix.manager.UserManager;

/**
 * Entry point of the Garnetix SDK.
 */
public class GarnetixPlatform {

	public interface PlatformInitCompleteCallback {
		void onPlatformInitComplete(int result);
	}

	private static GarnetixPlatform instance;

	private final UserManager userManager = new UserManagerImpl();
	private final AdditionalManager additionalManager = new AdditionalManagerImpl();
	private final PaymentManager paymentManager = new GooglePaymentManagerImpl();
	private final ToolBarManager toolBarManager;

	private GarnetixPlatform(Activity activity) {
		toolBarManager = new ToolBarManagerImpl(activity);
	}

	/**
	 * Sets up the engine and the managers, and reports 0 before it returns.
	 */
	public static void init(Activity activity, String[] permissions, PlatformInitCompleteCallback callback) {
		// The engine's config gets the application context; the activity itself goes to the
		// activity helper on the next line.
		EngineController controller = EngineController.init(new GarnetixRunConfig(activity.getApplicationContext()));
		controller.getActivityHelper().prepare(activity);
		new RegisterUserHandler(controller.getEventBus());
		// Each init replaces the platform object, so the managers are new and the toolbar manager
		// is bound to this activity.
		instance = new GarnetixPlatform(activity);
		// The result is 0 on every call that gets this far; a failure earlier in init throws
		// instead of reaching the callback.
		callback.onPlatformInitComplete(0);
	}

	public static GarnetixPlatform getInstance() {
		return instance;
	}

	public UserManager getUserManager() {
		return userManager;
	}

	public AdditionalManager getAdditionalManager() {
		return additionalManager;
	}

	public PaymentManager getPaymentManager() {
		return paymentManager;
	}

	public void onActivityStart() {
		toolBarManager.show();
	}

	public void onActivityResume() {
		toolBarManager.show();
	}

	public void onActivityStop() {
		toolBarManager.hide();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		EngineController.getInstance().getEventBus().post(new ActivityResultEvent(requestCode, resultCode, data));
	}

	public static void release() {
		// The release event goes out before the toolbar is released. Off the main thread, the bus
		// queues the event, so handlers may run after this method returns.
		EngineController.getInstance().getEventBus().post(new PlatformReleaseEvent());
		instance.toolBarManager.release();
	}
}
