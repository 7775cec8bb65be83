/*
 * Copies the event's params into a new map, adds the game server, name and id when a game user is
 * bound, and sends the result with the event name as a TrackRequest.
 */
package com.garnetix.engine.manager.impl;

import com.garnetix.engine.controller.EngineController;
import com.garnetix.manager.TrackManager;
import com.garnetix.manager.UserManager;
import com.garnetix.network.TrackRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends each tracked event to the Garnetix server, with the game user bound at the time.
 */
public class TrackManagerImpl implements TrackManager {

	@Override
	public void trackEvent(TrackEvent event) {
		Map<String, String> params = new HashMap<String, String>(event.getParams());
		UserManager.GameUserInfo gameUser = EngineController.getInstance().getGameUserInfo();
		if (gameUser != null) {
			// These keys are put after the copy, so they replace any params of the same name from
			// the event.
			params.put("game_server_id", gameUser.getServerId());
			params.put("game_user_name", gameUser.getUsername());
			params.put("game_user_id", gameUser.getUserId());
		}
		new TrackRequest(event.getName(), params).connect();
	}
}
