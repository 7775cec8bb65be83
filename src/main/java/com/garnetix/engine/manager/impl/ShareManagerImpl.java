package com.garnetix.engine.manager.impl;

import android.app.Activity;

import com.garnetix.engine.controller.EngineController;
import com.garnetix.engine.thirdplatform.BaseThirdPlatform;
import com.garnetix.event.ThiredPlatFormEvent;
import com.garnetix.event.handler.ThiredPlatFormHandler;
import com.garnetix.manager.ShareManager;

import java.util.List;

/**
 * 分享类
 * 
 */
public class ShareManagerImpl implements ShareManager {

	protected ThiredPlatFormHandler lastHandler;

	@Override
	public void requestShare(Activity context, String platformName,
			ShareRequest request, ThiredPlatFormHandler handler) {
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
			// The request goes into the static holder before the platform runs, so code reading
			// the holder sees this request.
			ShareRequest.ShareRequestHolder.request = request;
			platform = (BaseThirdPlatform) EngineController
					.getInstance().getThirdPlatformManager()
					.getThirdPlatformByName(platformName);
			platform.requestShare(request);
		} else {
			// A disabled platform still produces an event, code 2, so the handler hears back at
			// once and no platform is called.
			notifyPlatformDisabled();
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

	protected void notifyPlatformDisabled() {
		EngineController.getInstance().getEventBus()
				.post(new ThiredPlatFormEvent(2, null));
	}

	/**
	 * Event codes in this class are 0 success, 1 share failed, 2 platform disabled and 3 not
	 * supported; failure and unsupported carry no text.
	 */
	protected void notifyPlatformNotSupport() {
		EngineController.getInstance().getEventBus()
				.post(new ThiredPlatFormEvent(3, null));
	}

	protected void notifyShareFailed() {
		EngineController.getInstance().getEventBus()
				.post(new ThiredPlatFormEvent(1, null));
	}

	protected void notifyShareSuccess(String result) {
		EngineController
				.getInstance()
				.getEventBus()
				.post(new ThiredPlatFormEvent(0, result));
	}
}
