// Stand-in for the map SDK's MKLocationManager: keeps the app's LocationListeners and passes them
// the device fixes its BMapManager receives while started.
package com.baidu.mapapi;

import android.location.Location;

import java.util.concurrent.CopyOnWriteArrayList;

public class MKLocationManager {
	private final BMapManager manager;
	private final CopyOnWriteArrayList<LocationListener> listeners = new CopyOnWriteArrayList<LocationListener>();

	MKLocationManager(BMapManager manager) {
		this.manager = manager;
	}

	public void requestLocationUpdates(LocationListener listener) {
		if (listener != null) {
			listeners.addIfAbsent(listener);
		}
	}

	public void removeUpdates(LocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Iterates over a snapshot, so a listener may remove itself or stop the manager from inside
	 * onLocationChanged. Listeners removed, or a manager stopped, during the round get no more fixes.
	 */
	void dispatch(Location location) {
		for (LocationListener listener : listeners) {
			if (!manager.isStarted()) {
				return;
			}
			if (listeners.contains(listener)) {
				listener.onLocationChanged(location);
			}
		}
	}
}
