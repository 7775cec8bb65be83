/*
 * Subscribes one handler to the given dispatcher at construction, turning successful logins and
 * registrations into tracking events sent through EngineController's track manager.
 */
package com.garnetix.engine.tracking;

import com.garnetix.engine.controller.EngineController;
import com.garnetix.engine.manager.EventDispatcher;
import com.garnetix.event.Handle;
import com.garnetix.event.UserLoginEvent;
import com.garnetix.event.UserRegisterEvent;
import com.garnetix.event.handler.EventHandler;
import com.garnetix.manager.TrackManager;
import com.garnetix.utils.Logger;

/**
 * 统计用户信息事件
 */
public final class RegisterUserHandler {
	public RegisterUserHandler(EventDispatcher dispatcher) {
		registerHandlers(dispatcher);
	}

	/**
	 * The constructor already calls this; another call adds a second handler, and each event is
	 * then tracked twice.
	 */
	public void registerHandlers(EventDispatcher dispatcher) {
		Logger.log("RegisterUserHandler - init--");
		dispatcher.register(new EventHandler() {
			@Handle(UserLoginEvent.class)
			private void onLogin(UserLoginEvent event) {
				Logger.log("RegisterUserHandler - --login" + event.getResult());
				// Only a result of 0 is tracked. Without a third-party name the event is LOGIN,
				// otherwise LOGIN_TP; tpName carries that name and is null for LOGIN.
				if (event.getResult() == 0) {
					String eventName = event.getUser().getThirdPlatformName() == null ? "LOGIN"
							: "LOGIN_TP";
					EngineController
							.getInstance()
							.getTrackManager()
							.trackEvent(
									new TrackManager.TrackEvent(eventName)
											.addParam("userId",
													event.getUser().getUserId())
											.addParam("tpName",
													event.getUser()
															.getThirdPlatformName()));
				}
			}

			@Handle(UserRegisterEvent.class)
			private void onRegister(UserRegisterEvent event) {
				// REGISTER is sent with no parameters, whatever the event holds.
				EngineController.getInstance().getTrackManager()
						.trackEvent(new TrackManager.TrackEvent("REGISTER"));
			}
		});
	}

}
