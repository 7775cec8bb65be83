package com.garnetix.engine.thirdplatform;

import com.garnetix.manager.InviteManager;
import com.garnetix.manager.ShareManager;

/**
 * A platform the user can sign in, share or invite through. Outcomes go out on the event bus.
 */
public abstract class BaseThirdPlatform implements ThirdPlatform {

	public abstract void requestShare(ShareManager.ShareRequest request);

	public abstract void requestInvite(InviteManager.InviteRequest request);
}
