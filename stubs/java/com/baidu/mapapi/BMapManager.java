// Stand-in for the map SDK's BMapManager. While started (start() called, stop() not since) it
// listens to the device's GPS_PROVIDER fixes through android.location.LocationManager on the main
// looper and hands each fix to the listeners registered with its MKLocationManager.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

public class BMapManager {
	private static final String TAG = "BMapManager";

	private final Context context;
	private final MKLocationManager locationManager = new MKLocationManager(this);
	private boolean started;
	private final android.location.LocationListener deviceListener = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			locationManager.dispatch(location);
		}
	};

	public BMapManager(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	/** Starts listening to the device's GPS fixes. Calling it again while started does nothing. */
	public boolean start() {
		synchronized (this) {
			if (started) {
				return true;
			}
			started = true;
		}
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, deviceListener,
					Looper.getMainLooper());
		} catch (RuntimeException e) {
			// No permission or no GPS provider: the manager counts as started but gets no fixes.
			Log.w(TAG, "cannot listen to GPS fixes: " + e);
		}
		return true;
	}

	/** Stops listening to the device. Registered app listeners stay registered for the next start. */
	public boolean stop() {
		synchronized (this) {
			if (!started) {
				return true;
			}
			started = false;
		}
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			lm.removeUpdates(deviceListener);
		} catch (RuntimeException e) {
			Log.w(TAG, "cannot stop listening to GPS fixes: " + e);
		}
		return true;
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}

	synchronized boolean isStarted() {
		return started;
	}
}
