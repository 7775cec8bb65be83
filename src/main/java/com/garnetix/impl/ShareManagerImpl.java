/*
 * Starts shares through a named third-party platform and reports outcomes on the engine event bus
 * as ThiredPlatFormEvent codes: 0 success, 1 failure, 2 platform disabled, 3 platform not
 * supporting sharing. requestShare swaps the registered handler for the new callback before
 * anything else, so the disabled-platform event posted in the same call already reaches that
 * callback. An enabled platform gets the request after it is stored in a static holder.
 */
package com.garnetix.impl;

import android.app.Activity;

import com.garnetix.engine.controller.EngineController;
import com.garnetix.engine.thirdplatform.BaseThirdPlatform;
import com.garnetix.event.ThiredPlatFormEvent;
import com.garnetix.event.handler.ThiredPlatFormHandler;
import com.garnetix.manager.ShareManager;

import java.util.List;

public class ShareManagerImpl implements ShareManager {

	/** 最近使用的Handler */
	protected ThiredPlatFormHandler	lastHandler;

	@Override
	public void requestShare(Activity activity, String platformName, ShareRequest request, ThiredPlatFormHandler callback) {

		// 清除上一次的注册
		if (lastHandler != null) {
			// Unregistering first means only the latest callback hears share events.
			EngineController.getInstance().getEventBus().unregister(lastHandler);
		}
		// 注册最新的
		if (callback != null) {
			EngineController.getInstance().getEventBus().register(callback);
			lastHandler = callback;
		}

		// 准备，初始化平台SDK
		EngineController.getInstance().getActivityHelper().prepare(activity);

		// 如果平台可用，则发起分享
		if (EngineController.getInstance().getThirdPlatformManager().isThirdPlatformEnabled(platformName)) {
			// 记录当前请求
			ShareRequest.ShareRequestHolder.request = request;
			BaseThirdPlatform platform = (BaseThirdPlatform) EngineController.getInstance().getThirdPlatformManager().getThirdPlatformByName(platformName);
			platform.requestShare(request);
		} else {
			// Posts code 2 to the callback registered just above.
			notifyPlatformDisabled();
		}
	}

	@Override
	public List<String> getEnabledPlatformNames() {
		return EngineController.getInstance().getThirdPlatformManager().getEnabledThirdPlatformNames();
	}

	@Override
	public boolean isPlatformEnabled(String platformName) {
		return EngineController.getInstance().getThirdPlatformManager().isThirdPlatformEnabled(platformName);
	}

	/**
	 * 当前平台不可用
	 */
	protected void notifyPlatformDisabled() {
		EngineController.getInstance().getEventBus()
				.post(new ThiredPlatFormEvent(2, null));
	}

	/**
	 * 当前平台不支持分享
	 */
	protected void notifyPlatformNotSupport() {
		EngineController.getInstance().getEventBus()
				.post(new ThiredPlatFormEvent(3, null));
	}

	/**
	 * 分享失败
	 */
	protected void notifyShareFailed() {
		EngineController.getInstance().getEventBus()
				.post(new ThiredPlatFormEvent(1, null));
	}

	/**
	 * 分享成功
	 */
	protected void notifyShareSuccess(String result) {
		EngineController.getInstance().getEventBus()
				.post(new ThiredPlatFormEvent(0, result));
	}

}
