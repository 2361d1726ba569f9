/*
 * Calling init constructs an AdConfig without keeping it, then calls AnalyticsManager.flushEvents.
 */
package com.taltavik.cache;

import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.AdConfig;

public final class CacheInitializer {
	public static void init() {
		new AdConfig();
		AnalyticsManager.flushEvents();
		
	}
}
