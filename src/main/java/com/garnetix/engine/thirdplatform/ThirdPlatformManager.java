/*
 * Builds platform objects by reflection from a comma-separated name list and keys them by name in
 * list order.
 */
package com.garnetix.engine.thirdplatform;

import com.garnetix.utils.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The platforms the settings enable (garnetix.thirdPlatforms), by name.
 */
public class ThirdPlatformManager {

	private final Map<String, ThirdPlatform> platforms = new LinkedHashMap<String, ThirdPlatform>();

	public ThirdPlatformManager(String enabledNames) {
		for (String name : enabledNames.split(",")) {
			name = name.trim();
			if (name.isEmpty()) {
				continue;
			}
			try {
				// Each name is a class in this package, created with its no-argument constructor.
				// For " Foo , ,Bar" the keys are Foo and Bar; a repeated name replaces the earlier
				// instance.
				platforms.put(name, (ThirdPlatform) Class.forName(
						ThirdPlatform.class.getPackage().getName() + "." + name).newInstance());
			} catch (Exception e) {
				// A name whose class is missing, is not a ThirdPlatform or fails to construct is
				// logged and skipped.
				Logger.printException(e);
			}
		}
	}

	public boolean isThirdPlatformEnabled(String name) {
		return platforms.containsKey(name);
	}

	public ThirdPlatform getThirdPlatformByName(String name) {
		return platforms.get(name);
	}

	public List<String> getEnabledThirdPlatformNames() {
		// A new list, so callers can change it without touching the map.
		return new ArrayList<String>(platforms.keySet());
	}
}
