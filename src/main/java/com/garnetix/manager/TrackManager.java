/*
 * Declares event tracking, where a TrackEvent carries a name and a string map that callers fill
 * through addParam or setParams.
 */
package com.garnetix.manager;

import java.util.HashMap;
import java.util.Map;

public interface TrackManager {

	void trackEvent(TrackEvent event);

	class TrackEvent {
		private final String name;
		private final Map<String, String> params = new HashMap<String, String>();

		public TrackEvent(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public Map<String, String> getParams() {
			return params;
		}

		public void setParams(Map<String, String> params) {
			// Merges into the existing map instead of replacing it, so matching keys are
			// overwritten and all other keys are kept.
			this.params.putAll(params);
		}

		public TrackEvent addParam(String key, String value) {
			params.put(key, value);
			return this;
		}
	}
}
