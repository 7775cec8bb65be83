/*
 * Starts an invite through a named third-party platform and lets the result reach a caller's
 * handler through the engine event bus. requestInvite swaps the registered handler, prepares the
 * activity helper with the context and, if the platform is enabled, stores the request in
 * InviteRequest.InviteRequestHolder and passes it on. When the platform is disabled the method
 * just returns and posts nothing. Subclasses report results with notifyInviteSuccess (code 0) or
 * notifyInviteFailed (code 2).
 */
package com.garnetix.engine.manager.impl;

import android.app.Activity;

import com.garnetix.engine.controller.EngineController;
import com.garnetix.engine.thirdplatform.BaseThirdPlatform;
import com.garnetix.event.InviteEvent;
import com.garnetix.event.handler.InviteHandler;
import com.garnetix.manager.InviteManager;

import java.util.List;

/**
 * 邀请类
 * 
 */
public class InviteManagerImpl implements InviteManager {

	protected InviteHandler lastHandler;

	@Override
	public void requestInvite(Activity context, String platformName,
			InviteRequest request, InviteHandler handler) {
		// The old handler is removed even if the new one is null, so a null handler leaves none
		// registered while lastHandler still refers to the old one.
		if (lastHandler != null) {
			EngineController.getInstance().getEventBus()
					.unregister(lastHandler);
		}

		if (handler != null) {
			EngineController.getInstance().getEventBus()
					.register(handler);
			lastHandler = handler;
		}

		EngineController.getInstance().getActivityHelper()
				.prepare(context);

		BaseThirdPlatform platform;
		if (EngineController.getInstance()
				.getThirdPlatformManager()
				.isThirdPlatformEnabled(platformName)) {
			// The static holder is set before the platform call, so it already holds this request
			// while the platform handles it.
			InviteRequest.InviteRequestHolder.request = request;
			platform = (BaseThirdPlatform) EngineController
					.getInstance().getThirdPlatformManager()
					.getThirdPlatformByName(platformName);
			platform.requestInvite(request);
		}
	}

	@Override
	public List<String> getEnabledPlatformNames() {
		return EngineController.getInstance()
				.getThirdPlatformManager().getEnabledThirdPlatformNames();
	}

	@Override
	public boolean isPlatformEnabled(String platformName) {
		return EngineController.getInstance()
				.getThirdPlatformManager()
				.isThirdPlatformEnabled(platformName);
	}

	protected void notifyInviteFailed() {
		EngineController.getInstance().getEventBus()
				.post(new InviteEvent(2, null));
	}

	protected void notifyInviteSuccess(String result) {
		EngineController
				.getInstance()
				.getEventBus()
				.post(new InviteEvent(0, result));
	}
}
