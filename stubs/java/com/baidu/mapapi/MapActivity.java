// Stand-in for the map SDK's MapActivity: a plain Activity that keeps the BMapManager given to
// initMapActivity, so MyLocationOverlay can find it.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	private BMapManager mapManager;

	public boolean initMapActivity(BMapManager manager) {
		mapManager = manager;
		return manager != null;
	}

	protected abstract boolean isRouteDisplayed();

	BMapManager getMapManager() {
		return mapManager;
	}
}
