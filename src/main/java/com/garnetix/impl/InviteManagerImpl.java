/*
 * Starts invites through a named third-party platform and reports outcomes on the engine event
 * bus. requestInvite replaces the registered handler with the new callback, prepares the activity,
 * and, if the platform is enabled, stores the request in a static holder and forwards it to the
 * platform. The notify helpers post an InviteEvent with code 0 for success or 2 for failure. A
 * disabled platform posts no event at all.
 */
package com.garnetix.impl;

import android.app.Activity;

import com.garnetix.engine.controller.EngineController;
import com.garnetix.engine.thirdplatform.BaseThirdPlatform;
import com.garnetix.event.InviteEvent;
import com.garnetix.event.handler.InviteHandler;
import com.garnetix.manager.InviteManager;

import java.util.List;

public class InviteManagerImpl implements InviteManager {

	/** 最近使用的Handler */
	protected InviteHandler	lastHandler;

	@Override
	public void requestInvite(Activity activity, String platformName, InviteRequest request, InviteHandler callback) {

		// 清除上一次的注册
		if (lastHandler != null) {
			// The old handler is removed even when the new callback is null, but lastHandler still
			// points to it in that case.
			EngineController.getInstance().getEventBus().unregister(lastHandler);
		}
		// 注册最新的
		if (callback != null) {
			EngineController.getInstance().getEventBus().register(callback);
			lastHandler = callback;
		}

		// 准备，初始化平台SDK
		EngineController.getInstance().getActivityHelper().prepare(activity);

		// 如果平台可用，则发起邀请
		if (EngineController.getInstance().getThirdPlatformManager().isThirdPlatformEnabled(platformName)) {
			// 记录当前请求
			InviteRequest.InviteRequestHolder.request = request;
			// The cast throws ClassCastException if the platform found under this name is not a
			// BaseThirdPlatform.
			BaseThirdPlatform platform = (BaseThirdPlatform) EngineController.getInstance().getThirdPlatformManager().getThirdPlatformByName(platformName);
			platform.requestInvite(request);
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
	 * 邀请失败
	 */
	protected void notifyInviteFailed() {
		EngineController.getInstance().getEventBus().post(new InviteEvent(2, null));
	}

	/**
	 * 邀请成功
	 */
	protected void notifyInviteSuccess(String result) {
		EngineController.getInstance().getEventBus().post(new InviteEvent(0, result));
	}

}
