// Plain stand-in for the Google Play Games platform (sign-in, share, invite). There is no Google
// account on this machine: sign-in always fails (the SDK then logs in as a guest), share is not
// supported and invite fails.
package com.garnetix.engine.thirdplatform;

import com.garnetix.engine.controller.EngineController;
import com.garnetix.event.InviteEvent;
import com.garnetix.event.ThiredPlatFormEvent;
import com.garnetix.manager.InviteManager;
import com.garnetix.manager.ShareManager;

public class GoogleGame extends BaseThirdPlatform {

	@Override
	public boolean isSupportGoogle() {
		return true;
	}

	@Override
	public void requestLogin(LoginCallback callback) {
		callback.onLoginFailed();
	}

	@Override
	public void requestShare(ShareManager.ShareRequest request) {
		EngineController.getInstance().getEventBus().post(new ThiredPlatFormEvent(3, null));
	}

	@Override
	public void requestInvite(InviteManager.InviteRequest request) {
		EngineController.getInstance().getEventBus().post(new InviteEvent(2, null));
	}
}
